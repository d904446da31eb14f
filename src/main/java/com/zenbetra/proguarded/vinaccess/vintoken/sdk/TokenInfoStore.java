/*
 * Keeps a token's PIN in the info storage under its serial. store encodes the PIN as UTF-8,
 * encrypts it with AES/CBC/PKCS5Padding using the repository id as key material, and saves the
 * Base64 text. load reverses these steps. Failures to write or delete give PinException 3501, and
 * failures to find or read give 3502, with the cause's message in the text.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.repository.Repository;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/**
 * Keeps the PIN the SDK made for a token, under the token's serial in the info storage, encrypted
 * with a key of the storage's id.
 */
public class TokenInfoStore {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private final Repository infoStorage;

    public TokenInfoStore(Repository infoStorage) {
        this.infoStorage = infoStorage;
    }

    public void store(String serial, PinInfo pinInfo) throws PinException {
        try {
            ByteBuffer clear = StandardCharsets.UTF_8.encode(CharBuffer.wrap(pinInfo.getPin()));
            // The buffer's backing array can be longer than the encoded data, so only the first
            // limit bytes are kept.
            byte[] bytes = Arrays.copyOf(clear.array(), clear.limit());
            infoStorage.store(serial, EncodingUtil.encodeBytes(CryptoUtil.encrypt(bytes, infoStorage.getRepoId(), TRANSFORMATION)));
            // The clear bytes are wiped after storing; clearing the PinInfo itself is left to the
            // caller.
            Arrays.fill(bytes, (byte) 0);
        } catch (RepositoryException2 | CryptoException2 e) {
            throw new PinException(3501, "Could not store the info of token [" + serial + "]: " + e.getMessage());
        }
    }

    public PinInfo load(String serial) throws PinException {
        // A missing entry is reported as 3502 before any decryption is tried.
        if (!contains(serial)) {
            throw new PinException(3502, "Token Info associed with token [" + serial + "] does not exist.");
        }
        try {
            // Bad Base64 raises IllegalArgumentException, which the catch below also turns into
            // 3502.
            byte[] bytes = CryptoUtil.decrypt(Base64.getDecoder().decode(infoStorage.load(serial)), infoStorage.getRepoId(), TRANSFORMATION);
            char[] pin = StandardCharsets.UTF_8.decode(ByteBuffer.wrap(bytes)).toString().toCharArray();
            Arrays.fill(bytes, (byte) 0);
            return new PinInfo(pin);
        } catch (RepositoryException2 | CryptoException2 | IllegalArgumentException e) {
            throw new PinException(3502, "Could not read the info of token [" + serial + "]: " + e.getMessage());
        }
    }

    public boolean contains(String serial) {
        return infoStorage.contains(serial);
    }

    public void delete(String serial) throws PinException {
        try {
            // Deleting a serial that has no entry does nothing and raises no error.
            if (contains(serial)) {
                infoStorage.remove(serial);
            }
        } catch (RepositoryException2 e) {
            throw new PinException(3501, "Could not delete the info of token [" + serial + "]: " + e.getMessage());
        }
    }
}

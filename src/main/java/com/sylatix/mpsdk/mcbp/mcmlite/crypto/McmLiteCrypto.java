package com.sylatix.mpsdk.mcbp.mcmlite.crypto;

import com.sylatix.mpsdk.mcbp.mcmlite.credentials.TransactionCredentials;
import com.sylatix.mpsdk.mcbp.mcmlite.exceptions.McmLiteUncheckedException;
import com.sylatix.mpsdk.mcbp.mcmlite.utils.McmLiteUtils;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The kernel's cryptography: application cryptograms (ARQC, AAC) and CVC3 with the session key
 * of the transaction credentials.
 */
public class McmLiteCrypto {

    /**
     * The application cryptogram: the retail MAC of transaction data (the terminal's amount
     * authorised, amount other, country, TVR, currency, date, type and unpredictable number),
     * AIP, ATC and CVR.
     */
    public byte[] computeApplicationCryptogram(final TransactionCredentials credentials, final byte[] transactionData,
                                               final byte[] aip, final byte[] cvr) {
        return computeMac(credentials.getSessionKey(),
                McmLiteUtils.concat(transactionData, aip, credentials.getAtc(), cvr));
    }

    /**
     * The track 2 CVC3: the two rightmost bytes of the triple DES encryption of IVCVC3 (2 bytes),
     * the unpredictable number (4 bytes) and the ATC (2 bytes).
     */
    public byte[] computeCvc3(final TransactionCredentials credentials, final byte[] ivCvc3, final byte[] unpredictableNumber) {
        final byte[] block = encryptBlock(credentials.getSessionKey(),
                McmLiteUtils.concat(ivCvc3, unpredictableNumber, credentials.getAtc()));
        return Arrays.copyOfRange(block, 6, 8);
    }

    /**
     * ISO/IEC 9797-1 MAC algorithm 3 with padding method 2 (retail MAC): single DES CBC with the
     * left key half, then the last block decrypted with the right half and encrypted with the
     * left half. 8 bytes.
     */
    public byte[] computeMac(final byte[] key, final byte[] data) {
        final byte[] padded = Arrays.copyOf(data, (data.length / 8 + 1) * 8);
        padded[data.length] = (byte) 0x80;
        try {
            final SecretKeySpec left = new SecretKeySpec(Arrays.copyOfRange(key, 0, 8), "DES");
            final SecretKeySpec right = new SecretKeySpec(Arrays.copyOfRange(key, 8, 16), "DES");
            final Cipher cbc = Cipher.getInstance("DES/CBC/NoPadding");
            cbc.init(Cipher.ENCRYPT_MODE, left, new IvParameterSpec(new byte[8]));
            final byte[] chained = cbc.doFinal(padded);
            byte[] mac = Arrays.copyOfRange(chained, chained.length - 8, chained.length);
            final Cipher ecb = Cipher.getInstance("DES/ECB/NoPadding");
            ecb.init(Cipher.DECRYPT_MODE, right);
            mac = ecb.doFinal(mac);
            ecb.init(Cipher.ENCRYPT_MODE, left);
            return ecb.doFinal(mac);
        } catch (GeneralSecurityException e) {
            throw new McmLiteUncheckedException("Unable to compute the MAC", e);
        }
    }

    /**
     * Two-key triple DES encryption of one 8-byte block.
     */
    public byte[] encryptBlock(final byte[] key, final byte[] block) {
        try {
            final byte[] tripleKey = McmLiteUtils.concat(key, Arrays.copyOfRange(key, 0, 8));
            final Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(tripleKey, "DESede"));
            final byte[] result = cipher.doFinal(block);
            McmLiteUtils.clearByteArray(tripleKey);
            return result;
        } catch (GeneralSecurityException e) {
            throw new McmLiteUncheckedException("Unable to encrypt", e);
        }
    }
}

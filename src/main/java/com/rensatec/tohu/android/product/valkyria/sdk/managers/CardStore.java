package com.rensatec.tohu.android.product.valkyria.sdk.managers;

import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rensatec.tohu.android.core.crypto.ProductSecureStorage;
import com.rensatec.tohu.android.core.exceptions.CryptoException;
import com.rensatec.tohu.android.core.utils.HexUtils;
import com.sylatix.mpsdk.mcbp.mcmlite.credentials.TransactionCredentials;
import com.sylatix.mpsdk.mcbp.mcmlite.profile.McmLiteProfile;
import com.sylatix.mpsdk.mcbp.mcmlite.profile.McmLiteProfileBuilder;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;

import javax.crypto.Cipher;

/**
 * The cards provisioned to the device, in the platform's secure storage: each card's profile (the
 * data of its contactless application, as the backend sends it) and its single-use payment keys
 * (ATC and session key), which the backend sends wrapped with a key pair made for the request.
 */
public class CardStore {

    private static final String PROFILE = "profile#";
    private static final String KEYS = "keys#";
    private static final String WRAP_TRANSFORMATION = "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";

    private final ProductSecureStorage storage;

    public CardStore(ProductSecureStorage storage) {
        this.storage = storage;
    }

    /** A key pair to receive payment keys with; its public half goes to the backend (X.509, Base64). */
    public static KeyPair newTransportKeyPair() throws GeneralSecurityException {
        final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    public static String encodePublicKey(KeyPair keyPair) {
        return Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    public synchronized void saveProfile(String cardUniqueReference, JsonObject profile) throws CryptoException {
        storage.putEntry(PROFILE + cardUniqueReference, profile.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Adds the keys of the backend's answer ([{"atc": hex, "key": Base64 of the wrapped key}]),
     * unwrapped with the request's private key.
     */
    public synchronized void addKeys(String cardUniqueReference, JsonArray wrappedKeys, PrivateKey privateKey)
            throws CryptoException, GeneralSecurityException {
        final JsonArray keys = keys(cardUniqueReference);
        final Cipher cipher = Cipher.getInstance(WRAP_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        for (JsonElement element : wrappedKeys) {
            final JsonObject wrapped = element.getAsJsonObject();
            final JsonObject key = new JsonObject();
            key.addProperty("atc", wrapped.get("atc").getAsString());
            key.addProperty("key", Base64.encodeToString(
                    cipher.doFinal(Base64.decode(wrapped.get("key").getAsString(), Base64.NO_WRAP)), Base64.NO_WRAP));
            keys.add(key);
        }
        storage.putEntry(KEYS + cardUniqueReference, keys.toString().getBytes(StandardCharsets.UTF_8));
    }

    public synchronized int countKeys(String cardUniqueReference) throws CryptoException {
        return keys(cardUniqueReference).size();
    }

    /**
     * Hands out the card's next payment key and forgets it, so that no key serves twice; null when
     * none is left.
     */
    public synchronized TransactionCredentials takeCredentials(String cardUniqueReference) throws CryptoException {
        final JsonArray keys = keys(cardUniqueReference);
        if (keys.size() == 0) {
            return null;
        }
        final JsonObject key = keys.remove(0).getAsJsonObject();
        storage.putEntry(KEYS + cardUniqueReference, keys.toString().getBytes(StandardCharsets.UTF_8));
        return new TransactionCredentials(HexUtils.byteArrayFromHexString(key.get("atc").getAsString()),
                Base64.decode(key.get("key").getAsString(), Base64.NO_WRAP));
    }

    public synchronized void remove(String cardUniqueReference) throws CryptoException {
        storage.removeEntry(PROFILE + cardUniqueReference);
        storage.removeEntry(KEYS + cardUniqueReference);
    }

    /** The card's profile for the payment kernel, or null when the card is not provisioned. */
    public synchronized McmLiteProfile getProfile(String cardUniqueReference) throws CryptoException {
        final byte[] stored = storage.getEntry(PROFILE + cardUniqueReference);
        if (stored == null) {
            return null;
        }
        final JsonObject p = JsonParser.parseString(new String(stored, StandardCharsets.UTF_8)).getAsJsonObject();
        final McmLiteProfileBuilder builder = new McmLiteProfileBuilder()
                .withContactlessPaymentData(hex(p, "issuerApplicationData"), hex(p, "gpoResponse"),
                        p.get("cdol1RelatedDataLength").getAsInt(), hex(p, "ciacDecline"), hex(p, "ciacDeclineOnPpms"),
                        hex(p, "paymentFci"), hex(p, "ppseFci"), hex(p, "cvrMaskAnd"), hex(p, "aid"),
                        hex(p, "pinIvCvc3Track2"))
                .withRemotePaymentData(hex(p, "pan"), hex(p, "issuerApplicationData"), hex(p, "cvrMaskAnd"),
                        hex(p, "applicationExpiryDate"), hex(p, "track2EquivalentData"), hex(p, "panSequenceNumber"),
                        hex(p, "ciacDecline"), hex(p, "aip"))
                .withCardRiskManagementData(hex(p, "additionalCheckTable"), hex(p, "crmCountryCode"));
        final JsonObject icc = p.getAsJsonObject("iccPrivateKey");
        builder.withIccPrivateKeyComponents(hex(icc, "p"), hex(icc, "q"), hex(icc, "dp"), hex(icc, "dq"), hex(icc, "u"));
        for (JsonElement element : p.getAsJsonArray("records")) {
            final JsonObject record = element.getAsJsonObject();
            builder.withRecord((byte) record.get("recordNumber").getAsInt(), (byte) record.get("sfi").getAsInt(),
                    hex(record, "value"));
        }
        return builder.build();
    }

    private static byte[] hex(JsonObject object, String name) {
        return HexUtils.byteArrayFromHexString(object.get(name).getAsString());
    }

    private JsonArray keys(String cardUniqueReference) throws CryptoException {
        final byte[] stored = storage.getEntry(KEYS + cardUniqueReference);
        return stored == null ? new JsonArray()
                : JsonParser.parseString(new String(stored, StandardCharsets.UTF_8)).getAsJsonArray();
    }
}

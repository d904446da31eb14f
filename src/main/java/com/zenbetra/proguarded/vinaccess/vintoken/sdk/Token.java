package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.token.TokenPub;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenType;

import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Random;

/**
 * Token class represents a token with all its attributes. It can also be
 * constructed locally from Strings containing it.
 *
 */
public class Token implements SerializableToken {

    /**
     * Separates key=value entries in the trailing properties field. A key or value that contains
     * "," or "=" will not split back the same way in TokenFieldParser.parseProperties.
     */
    private static final String LIST_SEPARATOR =  ",";

    private static final String PROPERTY_SEPARATOR = "=";

    // Version 1
    private static final int DEFAULT_VERSION = 1;

    private static final String FIELD_SEPARATOR = ";";

    /**
     * serialize writes fields 0 to 14 in this order, then an optional properties field.
     * ExtendedTokenParser reads the same positions, so keep the indices of the two classes in
     * step.
     */
    private static final int FIELD_COUNT = 15;
    private static final int INDEX_TYPE = 0;
    private static final int INDEX_STATE = 1;
    private static final int INDEX_SERIAL = 2;
    private static final int INDEX_UUID = 3;
    private static final int INDEX_SEED = 4;
    private static final int INDEX_SEED_LENGTH = 5;
    private static final int INDEX_COUNTER = 6;
    private static final int INDEX_APP_ID = 7;
    private static final int INDEX_USE_PIN = 8;
    private static final int INDEX_USE_UUID = 9;
    private static final int INDEX_VALID_FROM = 10;
    private static final int INDEX_VALID_UNTIL = 11;
    private static final int INDEX_CREATED_AT = 12;
    private static final int INDEX_VERSION = 13;
    private static final int INDEX_OATH_PARAMS = 14;

    private Properties properties;
    private String serial;
    private String uuid;
    private String appId;
    private long counter;
    private TokenType type;
    private TokenState state;
    private byte[] seed;
    private int seedLength;
    private boolean usePin;
    private boolean useUuid;
    private Date createdAt;
    private Date validUntil;
    private Date validFrom;
    private int version;
    private OathParams oathParams;

    /** Default constructor */
    public Token() {
    }

    /**
     * Creates an active token, encrypting the given seed with the PIN and the UUID secret.
     * @param type Token type
     * @param serial Token serial
     * @param uuid Token UUID
     * @param seed Token seed (in HEX)
     * @param pin Token PIN
     * @param uuidSecret Application UUID for OTP encryption
     * @param appId Application id
     * @param createdAt Token creation date
     * @param validFrom Token valid from date
     * @param validUntil Token valid until date
     * @param usePin Token uses PIN
     * @param useUuid Token uses UUID
     * @param oathParams Token OATH params
     *
     * @throws ExtendedTokenException If an error occurs during the construction of token
     */
    public Token(
        TokenType type, String serial, String uuid, String seed, String pin, String uuidSecret,
        String appId, long createdAt, long validFrom, long validUntil, boolean usePin, boolean useUuid,
        OathParams oathParams) throws ExtendedTokenException {
        this.type = type;
        this.serial = serial;
        this.uuid = uuid;
        // The seed string is decoded with Base64Codec and encrypted with pin first, then
        // uuidSecret. seedLength keeps the unpadded length.
        setSeedFromHex(seed, pin, uuidSecret);
        this.appId = appId;
        // Properties are reset before setCrcs runs at the end. setCrcs then creates a fresh
        // Properties holding the CRCs and the SDK version, so the two lines must stay in this
        // order.
        this.properties = null;
        this.usePin = usePin;
        this.useUuid = useUuid;
        this.counter = 0;
        this.state = TokenState.ACTIVE;
        this.createdAt = new Date(createdAt);
        this.validFrom = new Date(validFrom);
        this.validUntil = new Date(validUntil);
        this.version = DEFAULT_VERSION;
        this.oathParams = oathParams;
        TokenMetadata.setCrcs(this, pin, uuidSecret);
    }

    /**
     * Creates an active token, encrypting the given seed with the PIN and the UUID secret,
     * and adds the given properties.
     * @param type Token type
     * @param serial Token serial
     * @param uuid Token UUID
     * @param seed Token seed (in HEX)
     * @param pin Token PIN
     * @param uuidSecret Application UUID for OTP encryption
     * @param appId Application id
     * @param createdAt Token creation date
     * @param validFrom Token valid from date
     * @param validUntil Token valid until date
     * @param usePin Token uses PIN
     * @param useUuid Token uses UUID
     * @param oathParams Token OATH params
     * @param properties Additional token properties
     *
     * @throws ExtendedTokenException If an error occurs during the construction of token
     */
    public Token(
        TokenType type, String serial, String uuid, String seed, String pin, String uuidSecret,
        String appId, long createdAt, long validFrom, long validUntil, boolean usePin, boolean useUuid,
        OathParams oathParams, Properties properties) throws ExtendedTokenException {
        // After this() the properties already hold the CRC and SDK version entries, so putAll
        // works on a non-null map. Caller entries with the same keys overwrite them.
        this(
            type, serial, uuid, seed, pin, uuidSecret,
            appId, createdAt, validFrom, validUntil,
            usePin, useUuid, oathParams
        );
        if (properties != null && !properties.isEmpty()) {
            this.properties.putAll(properties);
        }
    }

    /**
     * Rounds up n to the next multiple of multi.
     *
     * @param n Number to round-up
     * @param multi Multiple to be used
     * @return Next multiple of multi that is greater than n
     */
    private static int roundUp(int n, int multi) {
        // Returns n unchanged when it is already a multiple. For example, roundUp(20, 16) = 32,
        // roundUp(32, 16) = 32 and roundUp(0, 16) = 0.
        int nmulti = n / multi;
        if (n % multi > 0) {
            nmulti++;
        }
        return nmulti * multi;
    }

    /**
     * Pads the given seed up to the block size and encrypts it with each of
     * the given layer passwords in order.
     *
     * @param cipherText Seed to encrypt
     * @param layerPwds Layer passwords (keys)
     * @return Encrypted seed
     * @throws CryptoException2 If an error occurs during encryption process
     */
    private static byte[] encryptLayers(byte[] cipherText, String... layerPwds)
        throws CryptoException2 {
        // AES/CBC/NoPadding only accepts input whose length is a multiple of 16 bytes. A 20-byte
        // seed becomes 32 bytes with 12 padding bytes, and an empty seed stays empty.
        int blockSize = 16;
        byte[] paddedCipherText = cipherText;
        int paddedSize = roundUp(cipherText.length, blockSize);
        if (paddedSize != cipherText.length) {
            // Pad up to the block size with random bytes.
            paddedCipherText = new byte[paddedSize];
            int extraLength = paddedCipherText.length - cipherText.length;
            byte[] extra = new byte[extraLength];
            // The padding bytes are cut off again by decryptSeedWith through seedLength, so their
            // values never reach its callers.
            Random rnd = new Random(System.currentTimeMillis());
            rnd.nextBytes(extra);
            System.arraycopy(cipherText, 0, paddedCipherText, 0, cipherText.length);
            System.arraycopy(extra, 0, paddedCipherText, cipherText.length, extraLength);
        }
        // Each password wraps the previous result. decryptLayers undoes them in reverse, so
        // callers must pass the same passwords in the same order.
        for (String layerPwd : layerPwds) {
            paddedCipherText = CryptoUtil.encrypt(paddedCipherText, layerPwd, "AES/CBC/NoPadding");
        }
        return paddedCipherText;
    }

    /**
     * Takes the given encrypted seed and decrypts it with the given layer
     * passwords in reverse order.
     *
     * @param cipherText Encrypted seed
     * @param layerPwds Layer passwords (keys)
     * @return Decrypted seed
     * @throws CryptoException2 If an error occurs during decryption process
     */
    private static byte[] decryptLayers(byte[] cipherText, String... layerPwds) throws CryptoException2 {
        byte[] clearText = cipherText;
        // Walks the passwords from last to first, the reverse of encryptLayers.
        for (int i = layerPwds.length - 1; i >= 0; --i) {
            clearText = CryptoUtil.decrypt(clearText, layerPwds[i], "AES/CBC/NoPadding");
        }
        return clearText;
    }

    /**
     * Serializes this token to its encoded string form.
     */
    @Override
    public String serialize() {
        // type and state must be non-null here, because name() is called on them. A null uuid is
        // written as "", null dates as "0" and null OATH params as "".
        String[] fields = new String[FIELD_COUNT];
        fields[INDEX_TYPE] = type.name();
        fields[INDEX_STATE] = getState().name();
        fields[INDEX_SERIAL] = serial;
        fields[INDEX_UUID] = uuid != null ? EncodingUtil.encode(uuid) : "";
        fields[INDEX_SEED] = Base64Codec.encode(seed);
        fields[INDEX_SEED_LENGTH] = Integer.toString(seedLength);
        fields[INDEX_COUNTER] = Long.toString(counter);
        fields[INDEX_APP_ID] = appId;
        fields[INDEX_USE_PIN] = Boolean.toString(usePin);
        fields[INDEX_USE_UUID] = Boolean.toString(useUuid);
        fields[INDEX_VALID_FROM] = validFrom != null ? Long.toString(validFrom.getTime()) : "0";
        fields[INDEX_VALID_UNTIL] = validUntil != null ? Long.toString(validUntil.getTime()) : "0";
        fields[INDEX_CREATED_AT] = createdAt != null ? Long.toString(createdAt.getTime()) : "0";
        fields[INDEX_VERSION] = Integer.toString(version);
        fields[INDEX_OATH_PARAMS] = oathParams != null ? oathParams.serialize() : "";

        // Build the token String
        DelimitedStringBuilder sb = new DelimitedStringBuilder();
        for (int i = 0; i < FIELD_COUNT; ++i) {
            // Puts ";" before every field except the first, since the type name is never empty.
            sb.appendIf(!sb.isEmpty(), FIELD_SEPARATOR).append(fields[i]);
        }
        // Properties become a 16th field, with entries joined by "," and written as key=value.
        // Parsers accept exactly FIELD_COUNT or FIELD_COUNT+1 parts.
        if (getProperties() != null) {
            DelimitedStringBuilder sbProp = new DelimitedStringBuilder();
            Properties p = getProperties();
            Enumeration<Object> keys = p.keys();
            while (keys.hasMoreElements()) {
                String key = (String)keys.nextElement();
                sbProp.appendIf(!sbProp.isEmpty(), LIST_SEPARATOR).
                    append(new StringBuilder().append(key).append(PROPERTY_SEPARATOR).append(p.getProperty(key)).toString());
            }
            sb.append(FIELD_SEPARATOR).append(sbProp.build());
        }
        // The whole string is encoded. Parsers decode their input only when it contains no ";".
        return EncodingUtil.encode(sb.toString());
    }

    /**
     * Returns the value the OATH params give for the given param, or null
     * if this token has no OATH params.
     *
     * @param oathParam Param to look up
     */
    public String generateCode(OathParam oathParam) throws OathException  {
        // A token without OATH params yields null instead of throwing.
        if (oathParams == null) {
            return null;
        }

        return oathParams.generateCode(oathParam);
    }

    public void setVersion(int version) {
        this.version = version;
    }


    public void setCounter(long counter) {
        this.counter = counter;
    }

    /**
     * Set an OTP Param
     * @param param Param to set
     * @param value New param value
     */
    public void setOathParam(OathParam param, String value) throws OathException {
        // OATH params are created on first use, so this setter also works on tokens parsed without
        // them.
        if (oathParams == null) {
            oathParams = new OathParams();
        }
        oathParams.setOathParam(param, value);
    }

    public void setOathParams(OathParams oathParams) {
        this.oathParams = oathParams;
    }

    public void setState(TokenState state) {
        this.state = state;
    }

    public void setType(TokenType type) {
        this.type = type;
    }

    public void setSeedFromHex(String hexSeed, String pin, String uuid)
        throws ExtendedTokenException {
        try {
            // Decoding failures that surface as NumberFormatException are reported as code 3001,
            // sub code 1, with the raw seed in the message.
            byte[] seed = Base64Codec.decode(hexSeed);
            this.setEncryptedSeedWith(seed, pin, uuid);
        } catch (NumberFormatException ex) {
            throw new ExtendedTokenException(
                    3001,
                    1,
                    "Invalid seed format: [" + hexSeed + "]",
                    ex);
        }
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    public void setUsePin(boolean usePin) {
        this.usePin = usePin;
    }

    /**
     * Stores the bytes as given, without encrypting them. length must be the unpadded seed length,
     * because decryptSeedWith trims to it.
     */
    public void setSeed(byte[] seed, int length) {
        this.seed = seed;
        this.seedLength = length;
    }

    /**
     * Applies a single PIN layer and leaves seedLength unchanged. It pairs with decryptSeed, not
     * decryptSeedWith.
     */
    public void setEncryptedSeed(byte[] seed, String pin)
        throws ExtendedTokenException {
        try {
            this.seed = encryptLayers(seed, pin);
        } catch (CryptoException2 ex) {
            throw new ExtendedTokenException(ex.getRc(), 2, ex.getMessage(), ex);
        }
    }

    public void setEncryptedSeedWith(byte[] seed, String pin, String secret)
        throws ExtendedTokenException {
        try {
            // Records the length before padding; for example, a 20-byte seed keeps 20 while the
            // stored seed is 32 bytes.
            this.seedLength = seed.length;
            this.seed = encryptLayers(seed, pin, secret);
        } catch (CryptoException2 ex) {
            throw new ExtendedTokenException(ex.getRc(), 2, ex.getMessage(), ex);
        }
    }

    /**
     * Returns the full padded block and does not trim it to seedLength.
     */
    public byte[] decryptSeed(String pin) throws ExtendedTokenException  {
        try {
            return decryptLayers(this.seed, pin);
        } catch (CryptoException2 ex) {
            throw new ExtendedTokenException(ex);
        }
    }

    public byte[] decryptSeedWith(String pin, String secret) throws ExtendedTokenException  {
        try {
            final byte[] decryptedSeed = decryptLayers(this.seed, pin, secret);
            // With a 20-byte seed stored as 32 bytes, the first 20 bytes are returned. If
            // seedLength exceeds the decrypted length, arraycopy throws IndexOutOfBoundsException.
            byte[] trimmedKey = new byte[seedLength];
            System.arraycopy(decryptedSeed, 0, trimmedKey, 0, seedLength);
            return trimmedKey;
        } catch (CryptoException2 ex) {
            throw new ExtendedTokenException(ex);
        }
    }

    /**
     * Gets the token serial number of this token
     */
    @Override
    public String getSerial() {
        return serial;
    }

    /**
     * Sets the token serial number
     */
    public void setSerial(String serial) {
        this.serial = serial;
    }

    /**
     * Changes the pin of the given token. The original pin must be provided in
     * order to decrypt the internal seed with the old pin.
     *
     * @param oldPin Old PIN of the token
     * @param newPin New PIN of the token
     * @throws ExtendedTokenException If there was an error with the pin change.
     */
    public void changePin(String oldPin, String newPin) throws ExtendedTokenException {
        // Works on the single PIN layer through decryptSeed and setEncryptedSeed.
        byte[] extracted = decryptSeed(oldPin);
        setEncryptedSeed(extracted, newPin);
        if (TokenMetadata.hasPinCrc(this)) {
            TokenMetadata.setPinCrc(this, newPin);
        }
    }

    /**
     * Re-encrypts the seed with the given PIN and UUID. The old PIN and UUID must
     * be provided in order to decrypt the internal seed with the old pin.
     *
     * @param oldPin Old PIN of the token
     * @param newPin New PIN of the token
     * @param uuid UUID of the token
     * @throws ExtendedTokenException If there was an error with the pin change.
     */
    public void reencryptSeed(String oldPin, String newPin, String uuid) throws ExtendedTokenException {
        // Removes both layers, then applies them again with the new PIN and the same uuid.
        byte[] extracted = decryptSeedWith(oldPin, uuid);
        setEncryptedSeedWith(extracted, newPin, uuid);
        if (TokenMetadata.hasPinCrc(this)) {
            TokenMetadata.setPinCrc(this, newPin);
        }
        // Clears the plain seed copy once it has been re-encrypted.
        Arrays.fill(extracted, (byte)0);
    }

    /**
     * Sets the token start date
     */
    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }


    public void setUseUuid(boolean useUuid) {
        this.useUuid = useUuid;
    }


    public TokenPub toPublic() {
        return new TokenPub(this);
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Sets the token expiration date
     */
    public void setValidUntil(Date validUntil) {
        this.validUntil = validUntil;
    }

    public TokenType getType() {
        return this.type;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public TokenState getState() {
        return state;
    }

    public String getSerialValue() {
        return serial;

    }

    public String getUuid() {
        return uuid;
    }

    public long getCounter() {
        return counter;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isUsePin() {
        return usePin;
    }

    public boolean isUseUuid() {
        return useUuid;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public Date getValidUntil() {
        return validUntil;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Properties getProperties() {
        return properties;
    }

    public int getVersion() {
        return version;
    }

    public OathParams getOathParams() {
        return oathParams;
    }

    /**
     * Sets the date to the current time.
     */
    public void resetValidFrom() {
        this.validFrom = new Date();
    }

    public void resetValidUntil() {
        this.validUntil = new Date();
    }

    @Override
    public String toString() {
        DelimitedStringBuilder sb = new DelimitedStringBuilder(serial);
        // createdAt must be non-null here. CRC, UUID type and SDK version entries appear only when
        // the property exists.
        sb.append(new StringBuilder(" [createdAt=").append(Base64Codec.encode(createdAt.getTime())).toString())
            .appendIf(appId != null, new StringBuilder(", appId=").append(appId).toString())
            .append(new StringBuilder(", usePin=").append(usePin).toString())
            .appendIf(TokenMetadata.hasPinCrc(this), new StringBuilder(", PIN CRC=")
            .append(TokenMetadata.getPinCrc(this)).toString())
            .appendIf(TokenMetadata.hasUuidCrc(this), new StringBuilder(", UUID CRC=")
            .append(TokenMetadata.getUuidCrc(this)).toString())
            .appendIf(TokenMetadata.hasUuidType(this), new StringBuilder(", UUID TYPE=")
            .append(TokenMetadata.getUuidType(this)).toString())
            .appendIf(TokenMetadata.hasSdkVersion(this), new StringBuilder(", INSTALLED ON=")
            .append(TokenMetadata.getSdkVersion(this)).toString())
            .append(new StringBuilder(", oathParams= ").append(oathParams).toString())
            .append("]");
        return sb.toString();
    }

}

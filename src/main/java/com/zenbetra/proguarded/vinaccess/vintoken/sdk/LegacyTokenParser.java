/*
 * Converts the semicolon-delimited token string into a Token from 13 fixed fields plus an optional
 * properties field, without the version and OATH params that ExtendedTokenParser also reads. Each
 * field goes through the TokenFieldParser helpers, and the results are copied into a new Token
 * through its setters. Version and oathParams keep the defaults of the no-argument Token
 * constructor.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.token.TokenType;

import java.util.Date;
import java.util.Properties;

/**
 * Basic Token Parser for token (Legacy)
 */
public class LegacyTokenParser extends TokenFieldParser implements TokenFactory {

    /**
     * ExtendedTokenParser also reads this separator and the public index constants below.
     */
    public static final String FIELD_SEPARATOR = ";";

    /**
     * Minimum field quantity to endure
     */
    private static final int MIN_FIELD_COUNT = 13;

    /**
     * Each index is a field's position after splitting; positions 0 to 12 match the order
     * Token.serialize writes.
     */
    public static final int INDEX_TYPE = 0;
    public static final int INDEX_STATE = 1;
    public static final int INDEX_SERIAL = 2;
    public static final int INDEX_UUID = 3;
    public static final int INDEX_SEED = 4;
    public static final int INDEX_SEED_LENGTH = 5;
    public static final int INDEX_COUNTER = 6;
    public static final int INDEX_APP_ID = 7;
    public static final int INDEX_USE_PIN = 8;
    public static final int INDEX_USE_UUID = 9;
    public static final int INDEX_VALID_FROM = 10;
    public static final int INDEX_VALID_UNTIL = 11;
    public static final int INDEX_CREATED_AT = 12;
    private static final int INDEX_PROPERTIES = 13;

    @Override
    public Token parse(String token) throws ExtendedTokenException {
        if (token == null || token.trim().length() == 0) {
            throw new ExtendedTokenException(
                    3001,
                    "Null or empty token string representation.");
        }
        // A string without ';' is taken to be in encoded form and decoded once. If the decoded
        // result still lacks ';', it splits into one part and fails the count check.
        if (token.indexOf(FIELD_SEPARATOR) == -1) {
            token = EncodingUtil.decode(token);
        }
        // Without a limit, split drops trailing empty strings. A string ending in an empty 14th
        // field yields 13 parts, so properties stays null. An empty trailing required field leaves
        // too few parts and throws.
        String[] parts = token.split(FIELD_SEPARATOR);
        if (parts.length < MIN_FIELD_COUNT || parts.length > MIN_FIELD_COUNT+1) {
            throw new ExtendedTokenException(
                    3001,
                    "Incorrect token string representation.");
        }

        TokenType type = TokenType.fromString(unwrap(parts[INDEX_TYPE]));
        TokenState state = TokenState.fromString(unwrap(parts[INDEX_STATE]));
        String serial = unwrap(parts[INDEX_SERIAL]);
        String uuid = unwrap(EncodingUtil.decode(parts[INDEX_UUID]));
        byte[] seed = parseBytes(parts[INDEX_SEED]);
        int seedLength = parseInteger(parts[INDEX_SEED_LENGTH]);
        long counter = parseLong(parts[INDEX_COUNTER]);
        String appId = unwrap(parts[INDEX_APP_ID]);
        boolean usePin = parseBoolean(parts[INDEX_USE_PIN]);
        boolean useUuid = parseBoolean(parts[INDEX_USE_UUID]);
        Date createdAt = parseDate(parts[INDEX_CREATED_AT]);
        Date validFrom = parseDate(parts[INDEX_VALID_FROM]);
        Date validUntil = parseDate(parts[INDEX_VALID_UNTIL]);
        // Properties are parsed only when a 14th part exists; otherwise the token's properties are
        // set to null.
        Properties properties = (parts.length == MIN_FIELD_COUNT+1)?parseProperties(parts[INDEX_PROPERTIES]):null;
        Token tok = new Token();
        tok.setType(type);
        tok.setState(state);
        tok.setSerial(serial);
        tok.setUuid(uuid);
        tok.setSeed(seed, seedLength);
        tok.setCounter(counter);
        tok.setAppId(appId);
        tok.setUsePin(usePin);
        tok.setUseUuid(useUuid);
        tok.setCreatedAt(createdAt);
        tok.setValidFrom(validFrom);
        tok.setValidUntil(validUntil);
        tok.setProperties(properties);
        return tok;
    }
}

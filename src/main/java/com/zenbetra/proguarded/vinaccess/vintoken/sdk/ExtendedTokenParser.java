/*
 * Turns the semicolon-delimited token string into a Token from the 13 base fields shared with
 * LegacyTokenParser, two more fields at positions 13 and 14, and an optional properties field at
 * position 15. It overrides parse entirely rather than delegating to the parent. It checks the
 * field count, converts each field through the static helpers inherited from TokenFieldParser, and
 * copies the results into a new Token through its setters. The positions line up with the order
 * Token.serialize writes.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.token.TokenType;

import java.util.Date;
import java.util.Properties;

/**
 * Extended Token Parser for OTP tokens.
 */
public class ExtendedTokenParser extends LegacyTokenParser {

    /**
     * Minimum field quantity to endure
     */
    private static final int MIN_FIELD_COUNT = LegacyTokenParser.INDEX_CREATED_AT+3;

    /**
     * These positions follow the legacy fields 0 to 12, so a valid string has 15 parts, or 16 with
     * properties.
     */
    private static final int INDEX_UUID_TYPE = LegacyTokenParser.INDEX_CREATED_AT+1;
    private static final int INDEX_OATH_PARAMS = LegacyTokenParser.INDEX_CREATED_AT+2;
    private static final int INDEX_PROPERTIES = LegacyTokenParser.INDEX_CREATED_AT+3;

    @Override
    public Token parse(String token) throws ExtendedTokenException {
        if (token == null || token.trim().length() == 0) {
            throw new ExtendedTokenException(
                    3001,
                    "Null or empty token string representation.");
        }
        if (token.indexOf(FIELD_SEPARATOR) == -1) {
            token = EncodingUtil.decode(token);
        }
        // The -1 limit keeps trailing empty fields, so a string ending in an empty OATH-params
        // field still splits to 15 parts instead of dropping to 14 and failing the count check.
        String[] parts = token.split(FIELD_SEPARATOR, -1);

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
        // Field 13 is read as an int and stored through setVersion, the slot that Token.serialize
        // fills with its version.
        int uuidType = parseInteger(parts[INDEX_UUID_TYPE]);
        OathParams oathParams = OathParams.fromString(parts[INDEX_OATH_PARAMS]);
        // Properties are parsed only when a 16th part exists; with 15 parts the token's properties
        // are set to null.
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
        tok.setOathParams(oathParams);
        tok.setVersion(uuidType);
        return tok;
    }
}

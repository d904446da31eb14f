/*
 * Lists the JSON module's error codes and builds the messages for refused arguments.
 */
package com.rensatec.sl.ar.keymng.common.error;

/**
 * Error codes of the JSON management module.
 */
public enum ErrorCode {
    ERROR_NOTSET,
    ERROR_JSONMAN_PARSE_BAD_FORMAT,
    ERROR_JSONMAN_PARSE_JSON_EMPTY_ARG,
    ERROR_JSONMAN_PARSE_MAPPING_INVALID,
    ERROR_JSONMAN_PARSE_UNEXPECTED_IO,
    ERROR_JSONMAN_SERIALIZE_CONTENT_INVALID,
    ERROR_JSONMAN_SERIALIZE_VALUE_NULL_ARG;

    /**
     * The name is inserted as given, e.g. "jwk" gives "Argument [jwk] is null or empty".
     */
    public static String emptyArgumentMessage(String parameterName) {
        return "Argument [" + parameterName + "] is null or empty";
    }

    public static String nullArgumentMessage(String parameterName) {
        return "Argument [" + parameterName + "] is null";
    }
}

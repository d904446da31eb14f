package com.rensatec.proguarded.android.keymng;

import javax.net.ssl.HttpsURLConnection;

/**
 * Representation of check logical agents result.
 *
 */
public final class CheckResult {
    /**
     * All fields are public and mutable, and merge overwrites them in place.
     */
    public ResultLevel level;
    public int code;
    public String description;
    public HttpsURLConnection connection;
    public Throwable cause;

    /**
     * Constructor
     *
     * @param level Resulting Level
     * @param code  Error Code
     * @param description Additional descriptive text
     */
    public CheckResult(ResultLevel level, int code, String description) {
        this.level = level;
        this.code = code;
        this.description = description;
        this.connection = null;
        this.cause = null;
    }

    /**
     *  Constructor
     * @param level Resulting Level
     * @param code  Error Code
     * @param description Additional descriptive text
     * @param cause cause of the result
     * @param marker unused
     */
    public CheckResult(ResultLevel level, int code, String description, Throwable cause, byte marker) {
        this.level = level;
        this.code = code;
        this.description = description;
        this.connection = null;
        this.cause = cause;
    }

    public CheckResult(ResultLevel level, int code, String description, Throwable cause) {
        this(level, code, description, cause, (byte) 0);
    }

    /**
     * Success result
     *
     * @return default success result
     */
    public static CheckResult success() {
        // Each call builds a new instance, so merging into one never affects another.
        return new CheckResult(ResultLevel.SUCCESS, 0, "Success");
    }

    /**
     * Adds other result and keeps worse level of both.
     *
     * @param other result to merge
     * @return merged result
     */
    public final CheckResult merge(CheckResult other) {
        // Only a strictly worse level replaces this result, and then every field is copied. On
        // equal levels the earlier result stays; for example WARNING 702 followed by WARNING 703
        // keeps 702. A null other is ignored.
        if (other != null && other.level.isWorseThan(this.level)) {
            this.level = other.level;
            this.code = other.code;
            this.description = other.description;
            this.connection = other.connection;
            this.cause = other.cause;
        }
        // Returns this so calls can be chained. The caller's own object is changed.
        return this;
    }

    /**
     * Check if result level is for a failed process
     *
     * @return true if the result is failed
     */
    public final boolean isFailed() {
        // WARNING counts as neither failed nor success.
        return this.level == ResultLevel.FAILED;
    }

    /**
     * Check if this result represents a successful process
     *
     * @return true if the result is a success
     */
    public final boolean isSuccess() {
        return this.level == ResultLevel.SUCCESS;
    }

    /**
     * @return the result level
     */
    public final ResultLevel getLevel() {
        return level;
    }

    /**
     * @return the result code
     */
    public final int getCode() {
        return code;
    }

    /**
     * @return the result description
     */
    public final String getDescription() {
        return description;
    }

    /**
     * @return the result cause
     */
    public final Throwable getCause() {
        return this.cause;
    }

    @Override
    public final String toString() {
        return "Check result level: [" + this.level + "] result code: [" + this.code + "]. Description: " + this.description;
    }
}

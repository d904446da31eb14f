/*
 * Abstract checked exception that carries a numeric code beside its message. Subclasses only
 * supply the error name through getErrorName, and getMessage combines the name, the code and the
 * ordinary message.
 */
package com.rensatec.proguarded.android.keymng;

public abstract class CodedException extends Exception {
    public int code = -1;

    public CodedException() {
        this.code = -1;
    }

    public CodedException(final int code, final String message) {
        super(message);
        this.code = code;
    }

    public CodedException(final int code, final String message, final Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    /**
     * A cause-only failure gets code 402. Throwable's cause constructor sets the message to
     * cause.toString(), so getMessage shows it in brackets.
     */
    public CodedException(final Throwable cause) {
        super(cause);
        this.code = 402;
    }

    /**
     * The byte only selects this overload. The code is copied from a CodedException cause;
     * otherwise the field initializer leaves it at -1.
     */
    public CodedException(final Throwable cause, final byte b) {
        super(cause);
        if (cause instanceof CodedException) {
            this.code = ((CodedException)cause).getCode();
        }
    }

    public abstract String getErrorName();

    public int getCode() {
        return this.code;
    }

    @Override
    public String getMessage() {
        // Example: name CRYPT_ERR, code 402 and message x give CRYPT_ERR [402]: [x]; with a null
        // message the trailing part is dropped.
        return String.valueOf(this.getErrorName()) + " [" + this.code + "]" + ((super.getMessage() != null) ? (": [" + super.getMessage() + "]") : "");
    }
}

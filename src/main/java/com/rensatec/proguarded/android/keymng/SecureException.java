/*
 * Exception carrying a numeric code, reported under the error name "SSLP_ERR".
 */
package com.rensatec.proguarded.android.keymng;

/**
 * Exception raised by the secure connection verifiers.
 */
public class SecureException extends CodedException
{
    public SecureException(int errorCode, String message)
    {
        super(errorCode, message);
    }

    public SecureException(int errorCode, String message, Throwable cause)
    {
        super(errorCode, message, cause);
    }

    public SecureException(Throwable cause)
    {
        // The byte marker only selects the two-argument superclass constructor; the marker-taking
        // constructor below calls the one-argument form instead.
        super(cause, (byte) 0);
    }

    public SecureException(Throwable cause, byte marker)
    {
        super(cause);
    }

    @Override
    public String getErrorName()
    {
        return "SSLP_ERR";
    }

    /**
     * @return errorCode
     */
    @Override
    public final int getCode()
    {
        // Returns the code field inherited from CodedException.
        return code;
    }
}

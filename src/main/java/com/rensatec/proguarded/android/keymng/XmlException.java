package com.rensatec.proguarded.android.keymng;

/**
 * Error parsing or serializing the configuration XML (codes 13x).
 */
public final class XmlException extends CatalogException {

    public XmlException(int errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}

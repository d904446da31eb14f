package com.rensatec.wallet.ui;

public class UIConstants {

    /**
     * Static constant for whatnew accept webview regex
     */
    public static final String REGEX_WHATNEW_ACCEPT_WEBVIEW = "wallet://aceptarWN";
    /**
     * These are literal strings with no regex metacharacters, so as patterns each would match only
     * itself.
     */
    public static final String REGEX_TEL_TO_WEBVIEW = "tel://";
    public static final String REGEX_MAILTO_TO_WEBVIEW = "mailto:";

}

package com.rensatec.wallet.ui.utils;

import android.text.TextUtils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ToolBox;

/**
 * Checks of the login form before the credentials are sent.
 */
public class LoginUtils {

    /**
     * True when the user, the password and the document type are all given.
     */
    public static boolean isLoginSuitable(String user, String password, String documentType, ToolBox toolBox) {
        return getLoginErrorMessageId(user, password, documentType) == -1;
    }

    /**
     * The message for the first missing field of the form, or null when none is missing.
     */
    public static String getLoginErrorMessage(String user, String password, String documentType, ToolBox toolBox) {
        int messageId = getLoginErrorMessageId(user, password, documentType);
        return messageId == -1 ? null : toolBox.getApplication().getString(messageId);
    }

    private static int getLoginErrorMessageId(String user, String password, String documentType) {
        if (TextUtils.isEmpty(documentType)) {
            return R.string.login_error_document_type;
        }
        if (user == null || TextUtils.isEmpty(user.trim())) {
            return R.string.login_error_user;
        }
        if (TextUtils.isEmpty(password)) {
            return R.string.login_error_password;
        }
        return -1;
    }
}

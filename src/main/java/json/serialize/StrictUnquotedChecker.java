/*
 * Strict quoting rule. A non-null string may stay bare only if it is non-empty, starts with
 * neither a digit nor a minus sign, and is not a keyword. It also must hold no whitespace,
 * structural or quote character, or control character. Null returns false.
 */
package json.serialize;

import com.rensatec.proguarded.android.keymng.EscapeCheck;

public final class StrictUnquotedChecker implements EscapeCheck {
    public StrictUnquotedChecker(byte b) {
    }

    @Override
    public final boolean needsQuotes(String string) {
        if (string == null) {
            return false;
        }
        int length = string.length();
        if (length == 0) {
            return true;
        }
        if (string.trim() != string) {
            return true;
        }
        char first = string.charAt(0);
        // Any leading digit or minus sign forces quotes, so 1abc is quoted even though it is not a
        // number.
        if ((first >= '0' && first <= '9') || first == '-') {
            return true;
        }
        for (int i = 0; i < length; i++) {
            char ch = string.charAt(i);
            if (ch == '\r' || ch == '\n' || ch == '\t' || ch == ' ') {
                return true;
            }
            if (JsonTokens.isSpecialChar(ch)) {
                return true;
            }
            if (ch == '\b' || ch == '\f' || ch == '\n') {
                return true;
            }
            if (JsonTokens.isControlChar(ch)) {
                return true;
            }
        }
        if (JsonTokens.isKeyword(string)) {
            return true;
        }
        return false;
    }
}

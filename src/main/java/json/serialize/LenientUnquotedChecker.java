/*
 * Decides whether a string needs quotes under a lenient rule that lets most plain words stay bare.
 * Null needs no quotes. Quotes are needed for the empty string, whitespace at either end, a
 * structural, quote or control character first, or a closing bracket, comma, colon or control
 * character later. Keywords and text that reads as a number need quotes too.
 */
package json.serialize;

import com.rensatec.proguarded.android.keymng.EscapeCheck;

public final class LenientUnquotedChecker implements EscapeCheck {
    public LenientUnquotedChecker(byte b) {
    }

    @Override
    public final boolean needsQuotes(String string) {
        boolean z;
        if (string == null) {
            return false;
        }
        int length = string.length();
        if (length == 0) {
            return true;
        }
        // trim returns the same instance when there is nothing to cut, so this reference test is
        // true only when characters up to a space were removed from an end.
        if (string.trim() != string) {
            return true;
        }
        char first = string.charAt(0);
        if (JsonTokens.isSpecialChar(first) || JsonTokens.isControlChar(first)) {
            return true;
        }
        int i = 1;
        while (i < length) {
            char ch = string.charAt(i);
            // After the first position only these four characters break a bare value, so a{b or
            // it's can stay unquoted.
            if (ch == '}' || ch == ']' || ch == ',' || ch == ':') {
                z = true;
            } else {
                z = false;
            }
            if (z) {
                return true;
            }
            if (JsonTokens.isControlChar(ch)) {
                return true;
            }
            i++;
        }
        if (JsonTokens.isKeyword(string)) {
            return true;
        }
        // Strings that read as numbers must be quoted
        char ch2 = string.charAt(0);
        // From here the string is matched against a number shape: digits, an optional dot and
        // digits, then an optional exponent with a sign and digits. Quotes are needed only when
        // the whole string fits that shape.
        if ((ch2 < '0' || ch2 > '9') && ch2 != '-') {
            return false;
        }
        int i2;
        for (i2 = 1; i2 < length; i2++) {
            ch2 = string.charAt(i2);
            if (ch2 < '0' || ch2 > '9') {
                break;
            }
        }
        // For example, 42 ends here and returns true, and so does a lone minus sign.
        if (i2 == length) {
            return true;
        }
        if (ch2 == '.') {
            i2++;
        }
        for (; i2 < length; i2++) {
            ch2 = string.charAt(i2);
            if (ch2 < '0' || ch2 > '9') {
                break;
            }
        }
        if (i2 == length) {
            return true;
        }
        // 1e and 1e+ return false because nothing follows the exponent. 1.5e-3 uses up every part
        // and returns true. 12ab stops at the a and returns false.
        if (ch2 == 'E' || ch2 == 'e') {
            if (++i2 == length) {
                return false;
            }
            char sign = string.charAt(i2);
            if (sign == '+' || sign == '-') {
                i2++;
            }
        }
        if (i2 == length) {
            return false;
        }
        for (; i2 < length; i2++) {
            char digit = string.charAt(i2);
            if (digit < '0' || digit > '9') {
                break;
            }
        }
        return i2 == length;
    }
}

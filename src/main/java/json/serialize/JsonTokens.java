/*
 * Holds one shared instance of each of the two string escapers and the three quote checkers. It
 * also has the character and keyword tests that the checkers use to decide whether a string must
 * be quoted.
 */
package json.serialize;

public final class JsonTokens {
    public static final JsonStringEscaper STRING_ESCAPER = new JsonStringEscaper((byte) 0);
    public static final SlashEscapingStringEscaper SLASH_ESCAPER = new SlashEscapingStringEscaper((byte) 0);
    public static final StrictUnquotedChecker STRICT_CHECKER = new StrictUnquotedChecker((byte) 0);
    public static final LenientUnquotedChecker LENIENT_CHECKER = new LenientUnquotedChecker((byte) 0);
    public static final AlwaysQuoteChecker ALWAYS_CHECKER = new AlwaysQuoteChecker((byte) 0);

    public static boolean isSpecialChar(char c) {
        // The JSON structural characters, plus both single and double quotes.
        return c == '{' || c == '[' || c == ',' || c == '}' || c == ']' || c == ':' || c == '\'' || c == '\"';
    }

    public static boolean isControlChar(char c) {
        // Covers 0–31, DEL together with 128–159, and 0x2000–0x20FF.
        return (c >= 0 && c <= 31) || (c >= 127 && c <= 159) || (c >= 8192 && c <= 8447);
    }

    public static boolean isKeyword(String string) {
        String keyword;
        // Strings shorter than 3 characters can't be a keyword. Otherwise the first character
        // picks one candidate and the match is exact and case-sensitive, so nul and Null both
        // return false.
        if (string.length() >= 3) {
            switch (string.charAt(0)) {
                case 'N':
                    keyword = "NaN";
                    break;
                case 'f':
                    keyword = "false";
                    break;
                case 'n':
                    keyword = "null";
                    break;
                case 't':
                    keyword = "true";
                    break;
                default:
                    return false;
            }
            return string.equals(keyword);
        }
        return false;
    }
}

package json.serialize;

import com.rensatec.proguarded.android.keymng.UnicodeEscaper;

import java.io.IOException;

public final class SlashEscapingStringEscaper implements UnicodeEscaper {
    public SlashEscapingStringEscaper(byte b) {
    }

    @Override
    public final void escape(String string, Appendable dest) {
        try {
            int length = string.length();
            int len = length;
            for (int offset = 0; offset < len; offset++) {
                char escape = string.charAt(offset);
                switch (escape) {
                    case '\b':
                        dest.append("\\b");
                        break;
                    case '\t':
                        dest.append("\\t");
                        break;
                    case '\n':
                        dest.append("\\n");
                        break;
                    case '\f':
                        dest.append("\\f");
                        break;
                    case '\r':
                        dest.append("\\r");
                        break;
                    case '\"':
                        dest.append("\\\"");
                        break;
                    case '/':
                        dest.append("\\/");
                        break;
                    case '\\':
                        dest.append("\\\\");
                        break;
                    default:
                        // Control and special characters are written as \\uXXXX
                        if ((escape < 0 || escape > 31) && ((escape < 127 || escape > 159) && (escape < 8192 || escape > 8447))) {
                            dest.append(escape);
                        } else {
                            dest.append("\\u");
                            dest.append("0123456789ABCDEF".charAt((escape >> 12) & 15));
                            dest.append("0123456789ABCDEF".charAt((escape >> 8) & 15));
                            dest.append("0123456789ABCDEF".charAt((escape >> 4) & 15));
                            dest.append("0123456789ABCDEF".charAt(escape & 15));
                        }
                        break;
                }
            }
        } catch (IOException impossible) {
            // An IOException from the Appendable is rethrown unchecked, so escape declares no
            // checked exception.
            throw new RuntimeException("Impossible Error");
        }
    }
}

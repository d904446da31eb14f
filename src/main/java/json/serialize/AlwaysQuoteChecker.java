/*
 * Quote rule under which every string, null included, must be written in quotes.
 */
package json.serialize;

import com.rensatec.proguarded.android.keymng.EscapeCheck;

public final class AlwaysQuoteChecker implements EscapeCheck {
    public AlwaysQuoteChecker(byte b) {
    }

    @Override
    public final boolean needsQuotes(String str) {
        return true;
    }
}

package json.serialize;

import com.rensatec.proguarded.android.keymng.JsonWriterConfig;
import com.rensatec.proguarded.android.keymng.ValueSerializer;

import java.io.IOException;

/**
 * Writes a short array as a JSON array of decimal numbers, using the static JsonWriterConfig
 * helpers for the brackets and separators.
 */
public final class ShortArraySerializer implements ValueSerializer<short[]> {
    @Override
    public final void writeValue(Object o, Appendable dest, JsonWriterConfig cfg) throws IOException {
        short[] shorts = (short[]) o;
        // Separators go before every element except the first, so three elements get two
        // separators and an empty array gets none.
        boolean first = true;
        JsonWriterConfig.beginArray(dest);
        for (short s : shorts) {
            if (first) {
                first = false;
            } else {
                JsonWriterConfig.appendComma(dest);
            }
            dest.append(Short.toString(s));
        }
        JsonWriterConfig.endArray(dest);
    }
}

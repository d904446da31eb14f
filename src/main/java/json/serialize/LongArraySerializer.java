package json.serialize;

import com.rensatec.proguarded.android.keymng.JsonWriterConfig;
import com.rensatec.proguarded.android.keymng.ValueSerializer;

import java.io.IOException;

/**
 * Writes a long array as a JSON array of decimal numbers, using the static JsonWriterConfig
 * helpers for the brackets and separators.
 */
public final class LongArraySerializer implements ValueSerializer<long[]> {
    @Override
    public final void writeValue(Object o, Appendable dest, JsonWriterConfig cfg) throws IOException {
        long[] longs = (long[]) o;
        // Separators go before every element except the first, so an empty array gets only the
        // open and close calls.
        boolean first = true;
        JsonWriterConfig.beginArray(dest);
        for (long l : longs) {
            if (first) {
                first = false;
            } else {
                JsonWriterConfig.appendComma(dest);
            }
            dest.append(Long.toString(l));
        }
        JsonWriterConfig.endArray(dest);
    }
}

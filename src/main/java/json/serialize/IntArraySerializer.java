/*
 * Writes an int array as a JSON array of decimal numbers, using the static JsonWriterConfig
 * helpers for the brackets and separators.
 */
package json.serialize;

import com.rensatec.proguarded.android.keymng.JsonWriterConfig;
import com.rensatec.proguarded.android.keymng.ValueSerializer;

import java.io.IOException;

public final class IntArraySerializer implements ValueSerializer<int[]> {
    @Override
    public final void writeValue(Object o, Appendable dest, JsonWriterConfig cfg) throws IOException {
        int[] ints = (int[]) o;
        // A separator goes before every element except the first, so three elements get two
        // separators and an empty array gets only the open and close calls.
        boolean first = true;
        JsonWriterConfig.beginArray(dest);
        for (int i : ints) {
            if (first) {
                first = false;
            } else {
                JsonWriterConfig.appendComma(dest);
            }
            dest.append(Integer.toString(i));
        }
        JsonWriterConfig.endArray(dest);
    }
}

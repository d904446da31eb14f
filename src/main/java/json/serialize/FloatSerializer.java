package json.serialize;

import com.rensatec.proguarded.android.keymng.JsonWriterConfig;
import com.rensatec.proguarded.android.keymng.ValueSerializer;

import java.io.IOException;

/**
 * Writes a Float as its Float.toString digits. An infinite or NaN value is written as the null
 * literal, because JSON has no way to spell those values.
 */
public final class FloatSerializer implements ValueSerializer<Float> {
    @Override
    public final void writeValue(Object o, Appendable dest, JsonWriterConfig cfg) throws IOException {
        Float f = (Float) o;
        float value = f.floatValue();
        if (!Float.isInfinite(value) && !Float.isNaN(value)) {
            dest.append(Float.toString(value));
        } else {
            dest.append("null");
        }
    }
}

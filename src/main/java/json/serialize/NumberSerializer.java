package json.serialize;

import com.rensatec.proguarded.android.keymng.JsonWriterConfig;
import com.rensatec.proguarded.android.keymng.ValueSerializer;

import java.io.IOException;

/**
 * Writes any Number by appending its toString text unquoted, so the output is exactly what that
 * Number subclass prints.
 */
public final class NumberSerializer implements ValueSerializer<Number> {
    @Override
    public final void writeValue(Object o, Appendable dest, JsonWriterConfig cfg) throws IOException {
        dest.append(((Number) o).toString());
    }
}

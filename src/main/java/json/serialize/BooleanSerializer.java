/*
 * Writes a Boolean as the bare JSON literal true or false, taken from its toString, and ignores
 * the writer config.
 */
package json.serialize;

import com.rensatec.proguarded.android.keymng.JsonWriterConfig;
import com.rensatec.proguarded.android.keymng.ValueSerializer;

import java.io.IOException;

public final class BooleanSerializer implements ValueSerializer<Boolean> {
    @Override
    public final void writeValue(Object o, Appendable dest, JsonWriterConfig cfg) throws IOException {
        dest.append(((Boolean) o).toString());
    }
}

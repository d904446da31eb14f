/*
 * Appends a Boolean as the unquoted literal true or false from its toString, giving the same
 * output as BooleanSerializer and not using the config.
 */
package json.serialize;

import com.rensatec.proguarded.android.keymng.JsonWriterConfig;
import com.rensatec.proguarded.android.keymng.ValueSerializer;

import java.io.IOException;

public final class BooleanValueSerializer implements ValueSerializer<Boolean> {
    @Override
    public final void writeValue(Object o, Appendable dest, JsonWriterConfig cfg) throws IOException {
        dest.append(((Boolean) o).toString());
    }
}

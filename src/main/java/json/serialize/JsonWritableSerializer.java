/*
 * Lets objects that write their own JSON do so: the value is cast to JsonStreamable and its
 * writeTo gets the same destination and config.
 */
package json.serialize;

import com.rensatec.proguarded.android.keymng.JsonStreamable;
import com.rensatec.proguarded.android.keymng.JsonWriterConfig;
import com.rensatec.proguarded.android.keymng.ValueSerializer;

import java.io.IOException;

public final class JsonWritableSerializer implements ValueSerializer<JsonStreamable> {
    @Override
    public final void writeValue(Object o, Appendable dest, JsonWriterConfig cfg) throws IOException {
        JsonStreamable writable = (JsonStreamable) o;
        writable.writeTo(dest, cfg);
    }
}

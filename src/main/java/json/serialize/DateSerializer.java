/*
 * Writes a Date as a JSON string. Its toString text is escaped by JsonSerializer.writeString under
 * the writer config and placed between double quotes, so the date format is whatever Date.toString
 * produces.
 */
package json.serialize;

import com.rensatec.proguarded.android.keymng.JsonSerializer;
import com.rensatec.proguarded.android.keymng.JsonWriterConfig;
import com.rensatec.proguarded.android.keymng.ValueSerializer;

import java.io.IOException;
import java.util.Date;

public final class DateSerializer implements ValueSerializer<Date> {
    @Override
    public final void writeValue(Object o, Appendable dest, JsonWriterConfig cfg) throws IOException {
        Date d = (Date) o;
        dest.append('\"');
        JsonSerializer.writeString(d.toString(), dest, cfg);
        dest.append('\"');
    }
}

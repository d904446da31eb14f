package json.serialize;

import com.rensatec.proguarded.android.keymng.JsonWriterConfig;
import com.rensatec.proguarded.android.keymng.ValueSerializer;

import java.io.IOException;

public final class DoubleSerializer implements ValueSerializer<Double> {
    @Override
    public final void writeValue(Object o, Appendable dest, JsonWriterConfig cfg) throws IOException {
        Double d = (Double) o;
        double value = d.doubleValue();
        // Infinities and NaN have no JSON literal, so they are written as null.
        if (!Double.isInfinite(value) && !Double.isNaN(value)) {
            dest.append(Double.toString(value));
        } else {
            dest.append("null");
        }
    }
}

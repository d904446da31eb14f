package com.rensatec.proguarded.android.keymng;

/**
 * Created once by {@link JsonSerializer}'s static initializer, before the writers. The default
 * writers themselves are registered by {@link JsonSerializers}; this tree reads no JSON through
 * this writer, so there are no reading defaults to set up.
 */
public final class ConverterDefaults {
}

package com.rensatec.proguarded.android.keymng;

/**
 * An object that gives its JSON text.
 */
public interface JsonSerializable {

	String toJSONString();

	String serialize(JsonWriterConfig options);
}

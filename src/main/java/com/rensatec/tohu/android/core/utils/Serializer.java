/*
 * Thin wrapper that delegates JSON conversion to Gson. getInstance creates a default Gson for each
 * instance.
 */
package com.rensatec.tohu.android.core.utils;

import com.google.gson.Gson;

public class Serializer {

    private final Gson gson;

    public Serializer(Gson gson) {
        this.gson = gson;
    }

    public static Serializer getInstance() {
        final Gson gson = new Gson();

        return new Serializer(gson);
    }

    public <T> T deserialize(String data, Class<T> clazz) {
        return gson.fromJson(data, clazz);
    }

    public String serialize(Object object) {

        return gson.toJson(object);
    }
}

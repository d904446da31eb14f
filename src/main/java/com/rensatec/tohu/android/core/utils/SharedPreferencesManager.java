/*
 * Abstract base that reads and writes typed values in a given SharedPreferences. Every write uses
 * apply(), which commits in memory immediately and persists to disk asynchronously. store writes a
 * batch of key/value pairs through one editor, and buildTuple wraps a single pair in that input
 * shape.
 */
package com.rensatec.tohu.android.core.utils;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import androidx.core.util.Pair;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public abstract class SharedPreferencesManager {
    private SharedPreferences sharedPreferences;

    public SharedPreferencesManager(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * Arrays.asList gives a fixed-size one-element list, so callers cannot add further pairs to
     * it.
     */
    public <T> List<Pair<String, T>> buildTuple(String key, T value) {
        return Arrays.asList(Pair.create(key, value));
    }

    public void deleteAll() {
        sharedPreferences.edit().clear().apply();
    }

    public void removeEntryByKey(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

    /**
     * Missing keys return false, 0 and null for the boolean, int and string getters respectively.
     */
    public Boolean retrieveBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public int retrieveInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public String retrieveString(String key) {
        return sharedPreferences.getString(key, null);
    }

    public String retrieveString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public Set<String> retrieveStringSet(String key) {
        return sharedPreferences.getStringSet(key, null);
    }

    @SuppressLint("CommitPrefEdits")
    public <T> void store(List<Pair<String, T>> properties) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        for (Pair<String, T> property : properties) {
            String key = property.first;
            T value = property.second;

            if (value == null) {
                editor.putString(key, null);
            } else if (value.getClass().isAssignableFrom(String.class)) {
                editor.putString(key, (String) value);
            } else if (value.getClass().isAssignableFrom(Integer.class)) {
                editor.putInt(key, (Integer) value);
            } else if (value.getClass().isAssignableFrom(Boolean.class)) {
                editor.putBoolean(key, (Boolean) value);
            } else {
                throw new TypeNotPresentException(value.getClass().getName(),
                        new RuntimeException("Not implemented sharedProperties storage for class "));
            }
        }

        editor.apply();
    }

    public void storeSetString(String key, Set<String> value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(key, value);
        editor.apply();
    }

    public void storeString(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(key, value);
        editor.apply();
    }
}

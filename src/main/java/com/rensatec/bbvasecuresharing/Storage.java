package com.rensatec.bbvasecuresharing;

import java.util.HashMap;

/**
 * The map kept in a secure sharing file. SecureSharingStorageConceal writes it as its toString()
 * text, "{key=value, key2=value2}", and reads it back with fromRaw.
 */
public class Storage extends HashMap<String, String> {

    public Storage() {
    }

    /**
     * Parses the toString() text of a map. Each entry is split at its first '=', so values may hold
     * '=' and line breaks (Base64); entries are separated by ", ", which no Base64 value holds.
     */
    public static Storage fromRaw(String raw) {
        Storage storage = new Storage();
        String body = raw.substring(raw.indexOf('{') + 1, raw.lastIndexOf('}'));
        if (body.isEmpty()) {
            return storage;
        }
        for (String entry : body.split(", ")) {
            int separator = entry.indexOf('=');
            storage.put(entry.substring(0, separator), entry.substring(separator + 1));
        }
        return storage;
    }
}

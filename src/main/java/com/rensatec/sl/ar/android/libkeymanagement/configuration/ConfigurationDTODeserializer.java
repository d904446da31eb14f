/*
 * Builds a ConfigurationDto from a JSON configuration tree by scanning its top-level fields. The
 * originsConfig object goes to parseOrigins, the generalConfig object goes to parseGeneralConfig,
 * and any other field is ignored. Each sub-tree is turned back into JSON text and read again
 * through JsonManager. JsonManagementException is wrapped in IOException so failures fit the
 * Jackson deserializer contract.
 */
package com.rensatec.sl.ar.android.libkeymanagement.configuration;

import com.rensatec.proguarded.android.keymng.JsonManagementException;
import com.rensatec.proguarded.android.keymng.JsonManager;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigurationDTODeserializer extends JsonDeserializer<ConfigurationDto> {

    /**
     * Reads each field of the origins object as one OriginConfig, keyed by the field name. The
     * LinkedHashMap keeps the JSON field order, so iterating getOrigins later follows the file
     * order. An object with no fields yields an empty map.
     */
    private static Map<String, OriginConfig> parseOrigins(JsonNode originsNode) throws IOException {
        Map<String, OriginConfig> origins = new LinkedHashMap();
        Iterator it = originsNode.fieldNames();
        while (it.hasNext()) {
            String id = (String) it.next();
            String oritinsStr = originsNode.get(id).toString();
            try {
                origins.put(id, new JsonManager().readValue(oritinsStr, OriginConfig.class));
            } catch (JsonManagementException e) {
                throw new IOException(e);
            }
        }
        return origins;
    }

    /**
     * Reads the generalConfig object as a flat string-to-string map through
     * StringMapTypeReference. Any conversion failure surfaces as IOException.
     */
    private static Map<String, String> parseGeneralConfig(JsonNode generalNode) throws IOException {
        String str = generalNode.toString();
        try {
            return new JsonManager().readValue(str, new StringMapTypeReference());
        } catch (JsonManagementException e) {
            throw new IOException(e);
        }
    }


    @Override
    public ConfigurationDto deserialize(JsonParser jp, DeserializationContext ctxt)
            throws IOException {
        // Both maps start empty, so a document lacking either section still yields a
        // ConfigurationDto whose map is empty rather than null.
        Map<String, OriginConfig> origins = new LinkedHashMap();
        Map<String, String> general = new LinkedHashMap();
        JsonNode confNode = (JsonNode) jp.getCodec().readTree(jp);
        Iterator it = confNode.fieldNames();
        while (it.hasNext()) {
            String str = (String) it.next();
            if (str.equals("originsConfig")) {
                origins = parseOrigins(confNode.get(str));
            } else if (str.equals("generalConfig")) {
                general = parseGeneralConfig(confNode.get(str));
            }
        }
        return new ConfigurationDto(origins, general);
    }
}

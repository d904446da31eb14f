/*
 * Holds the parsed configuration: a map from origin id to OriginConfig and a flat map of general
 * string settings. Jackson builds it through ConfigurationDTODeserializer whenever it reads this
 * type.
 */
package com.rensatec.sl.ar.android.libkeymanagement.configuration;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Map;

@JsonDeserialize(using = ConfigurationDTODeserializer.class)
public class ConfigurationDto {

    private Map<String, OriginConfig> origins;

    private Map<String, String> generalConfig;

    public ConfigurationDto(Map<String, OriginConfig> origins, Map<String, String> generalConfig) {
        this.origins = origins;
        this.generalConfig = generalConfig;
    }

    public final Map<String, OriginConfig> getOrigins() {
        return origins;
    }

    public final Map<String, String> getGeneralConfig() {
        return generalConfig;
    }
}

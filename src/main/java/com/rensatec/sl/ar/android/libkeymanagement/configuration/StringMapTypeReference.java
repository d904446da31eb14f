/*
 * Carries the full Map<String, String> type to Jackson so generalConfig is read as a string map.
 */
package com.rensatec.sl.ar.android.libkeymanagement.configuration;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Map;

public final class StringMapTypeReference extends TypeReference<Map<String, String>> {
}

package com.rensatec.sl.ar.android.libkeymanagement.configuration;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

/**
 * Keeps the generic List<String> type available at runtime for Jackson.
 */
public final class StringListTypeReference extends TypeReference<List<String>> {
}

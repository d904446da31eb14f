/*
 * Captures the generic type List<JsonWebKey> so that a JSON array can be read into typed keys.
 */
package com.rensatec.sl.ar.android.libkeymanagement.management;

import com.rensatec.sl.ar.keymng.common.key.JsonWebKey;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

public final class KeyListTypeReference extends TypeReference<List<JsonWebKey>> {
}

/*
 * Subclasses become request bodies through toJsonString, which serializes the whole object with a
 * new JsonManager and rewraps any JsonManagementException as a KeyManagementException coded
 * ERR_GENERAL_JSON_SERIALIZING, keeping the cause.
 */
package com.rensatec.sl.ar.android.libkeymanagement.communication.dto;

import com.rensatec.proguarded.android.keymng.JsonManagementException;
import com.rensatec.proguarded.android.keymng.JsonManager;
import com.rensatec.sl.ar.android.libkeymanagement.exception.ErrorCodeEnum;
import com.rensatec.sl.ar.android.libkeymanagement.exception.KeyManagementException;

/**
 * A request body written as JSON with Jackson.
 */
public abstract class JsonDTO {

    public final String toJsonString() throws KeyManagementException {
        try {
            return new JsonManager().serialize(this);
        } catch (JsonManagementException e) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_GENERAL_JSON_SERIALIZING, e);
        }
    }
}

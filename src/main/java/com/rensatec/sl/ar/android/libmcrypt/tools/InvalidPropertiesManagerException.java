package com.rensatec.sl.ar.android.libmcrypt.tools;

import com.rensatec.sl.ar.core.libmcrypt.exception.LibMCryptException;

/**
 * The library's properties could not be loaded.
 */
public class InvalidPropertiesManagerException extends LibMCryptException {

    public InvalidPropertiesManagerException(int code, String message) {
        super(code, message);
    }
}

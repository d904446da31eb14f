package com.rensatec.sl.ar.android.libkeymanagement.management;

import com.rensatec.sl.ar.android.libkeymanagement.exception.KeyManagementException;

import java.util.Map;

/**
 * Key life cycle with the key-management server: load, check and renew. Each call answers the
 * headers of the server's last answer.
 */
public interface IManagement {

    Map<String, AuthenticationObject> load(Map<String, AuthenticationObject> authObjects) throws KeyManagementException;

    boolean needsLoad() throws KeyManagementException;

    Map<String, AuthenticationObject> renew(Map<String, AuthenticationObject> authObjects, boolean force) throws KeyManagementException;
}

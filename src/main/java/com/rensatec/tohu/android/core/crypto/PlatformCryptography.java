/*
 * Owns the lazily created key-management library instance and the management and crypto interfaces
 * taken from it. SecureStorage and PaymentCryptography reach the same library through
 * initializeKeyManagerIfNeeded and getLibKeyManagement. Keys are loaded with a jwt-based
 * Authorization footprint, only while the device is online, and only when the library reports a
 * load is needed or forceLoadKeys is set. loadKeysNeeded and renewKeysNeeded set that flag so the
 * next createKeysIfNeeded forces a load, and library errors reach callers as CryptoException.
 */
package com.rensatec.tohu.android.core.crypto;

import android.content.Context;

import com.rensatec.sl.ar.android.libkeymanagement.LibKeyManagement;
import com.rensatec.sl.ar.android.libkeymanagement.configuration.id.DeviceIdentificator;
import com.rensatec.sl.ar.android.libkeymanagement.crypto.EncryptedData;
import com.rensatec.sl.ar.android.libkeymanagement.crypto.ICrypto;
import com.rensatec.sl.ar.android.libkeymanagement.exception.InitializationException;
import com.rensatec.sl.ar.android.libkeymanagement.exception.KeyManagementException;
import com.rensatec.sl.ar.android.libkeymanagement.management.AuthenticationObject;
import com.rensatec.sl.ar.android.libkeymanagement.management.IManagement;
import com.rensatec.tohu.android.core.exceptions.CryptoException;
import com.rensatec.tohu.android.core.managers.NetworkManager;
import com.rensatec.tohu.android.core.utils.DeviceInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlatformCryptography {

    public static final String DERIVATION_ID_KEY = "derivationId";
    public static final String AUTHORIZATION_HEADER = "Authorization";
    public static final String JWT_HEADER = "jwt ";
    public static final int MAX_LOAD_RETRIES = 3;
    /**
     * These two renew error codes are not treated as failures; see renewIgnorableErrorsArray.
     */
    public static final String ERROR_NO_RENEW_IS_NEEDED_ALLOWED = "1803";
    public static final String ERROR_NO_RENEW_RETRY = "1807";

    private DeviceInfo deviceInfo;
    private NetworkManager networkManager;

    private LibKeyManagement libKeyManagement;
    private IManagement management;
    private ICrypto crypto;
    private Context ctx;
    private String did;
    private String kmConfig;

    /**
     * Error codes for which renewKeysNeeded drops the exception and leaves forceLoadKeys
     * unchanged.
     */
    private List<String> renewIgnorableErrorsArray = Arrays.asList(ERROR_NO_RENEW_IS_NEEDED_ALLOWED, ERROR_NO_RENEW_RETRY);

    /**
     * Set by loadKeysNeeded, renewKeysNeeded or setForceLoadKeys. Cleared after a successful load
     * in createKeysIfNeeded, or through setForceLoadKeys.
     */
    private boolean forceLoadKeys =false;

    public PlatformCryptography(String didString, NetworkManager networkManager, DeviceInfo deviceInfo, Context context, String keyConfigValues) {
        this.ctx = context;
        this.did = didString;
        this.networkManager = networkManager;
        this.deviceInfo = deviceInfo;
        this.kmConfig = keyConfigValues;
    }

    /**
     * Builds a footprint with one entry under Authorization whose value is the jwt after the jwt
     * prefix with its trailing space; token abc gives "jwt abc". The three true arguments go to
     * AuthenticationObject as they stand.
     */
    private Map<String, AuthenticationObject> getAuthObject(String jwt) {
        AuthenticationObject authenticationObject = new AuthenticationObject(JWT_HEADER + jwt, true, true, true);
        Map<String, AuthenticationObject> friendlyAppIds = new HashMap<>();
        friendlyAppIds.put(AUTHORIZATION_HEADER, (authenticationObject));

        return friendlyAppIds;
    }

    public static PlatformCryptography getInstance(Context ctx, String didString, String keyConfigValues) {
        return new PlatformCryptography(didString, NetworkManager.getInstance(ctx), DeviceInfo.getInstance(ctx), ctx, keyConfigValues);
    }

    private void initializeCryptoIfNeeded() throws KeyManagementException, CryptoException {
        if(crypto ==null){
            initializeLibKeyManagerIfNeeded();
            crypto = libKeyManagement.getCrypto();
        }
    }

    /**
     * A non-null did is required; it becomes the single derivationId entry. Without it a
     * CryptoException is thrown and nothing is cached. The device identificator is registered
     * before getInstance is called, and a failed getInstance leaves libKeyManagement null for a
     * later retry.
     */
    private void initializeLibKeyManagerIfNeeded() throws KeyManagementException, CryptoException {
        if(libKeyManagement ==null){
            if (did != null) {
                final Map<String, String> derivationIdMap = new HashMap<>();
                derivationIdMap.put(PlatformCryptography.DERIVATION_ID_KEY, did);

                setDeviceIdentificatorInLibKeyManagement();

                libKeyManagement = LibKeyManagement.getInstance(derivationIdMap, kmConfig, ctx, null);

            } else {
                throw new CryptoException("Derivation id null on initializeLibKeyManagerIfNeeded");
            }
        }
    }

    /**
     * Calls load up to MAX_LOAD_RETRIES times. With 3, the first two failures are swallowed and
     * the loop repeats at once with no delay, and the third is rethrown. A success on any attempt
     * ends the loop. management must already be set.
     */
    private void managementLoadWithRetries(final Map<String, AuthenticationObject> footprint) throws KeyManagementException {
        int loadRetries = MAX_LOAD_RETRIES;
        boolean loaded = false;
        do {
            try {
                management.load(footprint);
                loaded = true;
            } catch (KeyManagementException e){
                if(--loadRetries == 0) {
                    throw e;
                }
            }

        } while (!loaded);

    }

    /**
     * The anonymous identificator calls deviceInfo.getDeviceCode on every getId call instead of
     * capturing the code once.
     */
    private void setDeviceIdentificatorInLibKeyManagement() throws InitializationException {
        LibKeyManagement.setDeviceIdentificator(new DeviceIdentificator() {
            @Override
            public String getId() {
                return deviceInfo.getDeviceCode();
            }
        });
    }
    public void clearData(Context context) throws CryptoException {
        try {
            LibKeyManagement.clearData(context);

        } catch (KeyManagementException e) {
            throw new CryptoException(e);
        }
    }

    /**
     * Offline, or when no load is needed and none is forced, this returns without doing anything,
     * and forceLoadKeys keeps its value for a later call. If all load attempts fail, the flag also
     * stays as it was and the error is wrapped.
     */
    public void createKeysIfNeeded(String jwt) throws CryptoException {
        try {
            initializeKeyManagerIfNeeded();
            if ((management.needsLoad() || forceLoadKeys) && networkManager.isOnline()) {
                managementLoadWithRetries(getAuthObject(jwt));
                forceLoadKeys = false;
            }
        } catch (KeyManagementException e) {
            throw new CryptoException(e);
        }

    }

    /**
     * The four crypto methods share one pattern: create the crypto handle on first use, delegate
     * with the given keyId, and wrap library errors.
     */
    public byte[] decryptJWE(String jweString, String keyId) throws CryptoException {
        try {
            initializeCryptoIfNeeded();
            return crypto.decrypt(jweString,keyId);

        } catch (KeyManagementException e) {
            throw new CryptoException(e);
        }
    }

    public byte[] decryptRaw(byte[] bytes, String keyId) throws CryptoException {
        try {
            initializeCryptoIfNeeded();
            return crypto.decryptRaw(bytes, keyId);

        } catch (KeyManagementException e) {
            throw new CryptoException(e);
        }
    }

    public EncryptedData encryptJWE(byte[] data, String keyId) throws CryptoException {
        try {
            initializeCryptoIfNeeded();
            return crypto.encrypt(data, keyId);

        } catch (KeyManagementException e) {
            throw new CryptoException(e);
        }
    }

    public byte[] encryptRaw(byte[] data, String keyId) throws CryptoException {
        try {
            initializeCryptoIfNeeded();
            return crypto.encryptRaw(data, keyId);

        } catch (KeyManagementException e) {
            throw new CryptoException(e);
        }
    }

    /**
     * Returns null until one of the initialize methods has created the library instance.
     */
    public LibKeyManagement getLibKeyManagement() {
        return libKeyManagement;
    }

    /**
     * SecureStorage and PaymentCryptography call this before getLibKeyManagement. It goes through
     * initializeLibKeyManagerIfNeeded, so it also creates the library instance, and management is
     * assigned only on success.
     */
    public void initializeKeyManagerIfNeeded() throws KeyManagementException, CryptoException {
        if(management ==null){
            initializeLibKeyManagerIfNeeded();
            management = libKeyManagement.getManagement();
        }
    }

    /**
     * Check if it is necessary a forced load and throw an exception
     *
     * @throws CryptoException in case load keys needed
     */
    public void loadKeysNeeded() throws CryptoException {
        try {
            initializeKeyManagerIfNeeded();
            // Both a pending load, after setting forceLoadKeys, and a failed check end in
            // CryptoException; a normal return means no load is pending.
            if(management.needsLoad()){
                forceLoadKeys= true;
                throw new CryptoException("Its necessary forceLoadKey");
            }
        } catch (KeyManagementException e) {
            throw new CryptoException(e);
        }
    }

    /**
     * While online, tries a renew with an empty footprint and false. A KeyManagementException with
     * code 1803 or 1807 is dropped, and the method returns normally. Any other code, including
     * null and setup failures, sets forceLoadKeys and is rethrown as CryptoException.
     */
    public void renewKeysNeeded() throws CryptoException{
        try {
            initializeKeyManagerIfNeeded();
            if(networkManager.isOnline()){
                final Map<String, AuthenticationObject> footprint = new HashMap<>();
                management.renew(footprint, false);
            }
        }catch(KeyManagementException e){
            if(!renewIgnorableErrorsArray.contains(e.getErrorCode())){
                forceLoadKeys = true;
                throw new CryptoException(e);
            }
        }
    }

    public void setForceLoadKeys(boolean forceLoadKeys) {
        this.forceLoadKeys = forceLoadKeys;
    }
}

package com.rensatec.sl.ar.android.libkeymanagement.management;

import android.content.Context;

import com.rensatec.proguarded.android.keymng.AuthResponse2;
import com.rensatec.proguarded.android.keymng.CryptoUtil;
import com.rensatec.proguarded.android.keymng.JsonManager;
import com.rensatec.proguarded.android.keymng.JsonManagementException;
import com.rensatec.proguarded.android.keymng.JweService;
import com.rensatec.proguarded.android.keymng.JwkKey;
import com.rensatec.proguarded.android.keymng.KeyManager;
import com.rensatec.proguarded.android.keymng.LabeledResult;
import com.rensatec.sl.ar.android.libkeymanagement.communication.dto.LoadResponseDTO;
import com.rensatec.sl.ar.android.libkeymanagement.communication.dto.PublicRSAKeyManJWK;
import com.rensatec.sl.ar.android.libkeymanagement.communication.dto.RenewResponseDTO;
import com.rensatec.sl.ar.android.libkeymanagement.communication.dto.ResponseErrorDTO;
import com.rensatec.sl.ar.android.libkeymanagement.communication.dto.ResponseWrapperDTO;
import com.rensatec.sl.ar.android.libkeymanagement.configuration.ConfigurationLoader;
import com.rensatec.sl.ar.android.libkeymanagement.exception.ErrorCodeEnum;
import com.rensatec.sl.ar.android.libkeymanagement.exception.InitializationException;
import com.rensatec.sl.ar.android.libkeymanagement.exception.KeyManagementException;
import com.rensatec.sl.ar.android.libkeymanagement.exception.KeyManagementServerException;
import com.rensatec.sl.ar.android.libkeymanagement.repository.KeyRepository;
import com.rensatec.sl.ar.android.libkeymanagement.repository.KeyStorage;
import com.rensatec.sl.ar.keymng.common.key.JsonWebKey;

import java.security.KeyPair;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * Implementation of {@link IManagement}
 *
 */
public final class KeyManagementImpl implements IManagement {

    /**
     * Map containing the parameters for the requests
     */
    private Map<String, String> parameters;

    /**
     * Initializator class
     */
    private ConfigurationLoader configuration;

    /**
     * Repository access
     */
    private KeyStorage repository;

    /**
     * Underlying key manager
     */
    private KeyManager transport;

    /**
     * List of key types that are rewrapped with the unwrapping key after a load or renew operation.
     */
    private static final String[] keyTypes = {"SEC_KEYS", "keyType06", "keyType07"};

    /**
     * Constructor method.
     *
     * @param parameters    parameters that will be sent for the requests
     * @param configuration object containing the setup applied on the library
     * @param repository    provided implementation of {@link KeyRepository}
     * @param context       application context
     * @throws InitializationException on error initializing the transport layer or repository
     */
    public KeyManagementImpl(final Map<String, String> parameters, final ConfigurationLoader configuration,
                      final KeyRepository repository, final Context context) throws InitializationException {
        // The caller's repository is wrapped in KeyStorage, and every later storage call goes
        // through that wrapper. The transport comes from KeyManager.getInstance with the same
        // context and configuration.
        this.parameters = parameters;
        this.configuration = configuration;
        this.repository = new KeyStorage(repository);
        this.transport = KeyManager.getInstance(context, configuration);
    }

    /**
     * Performs the confirmation call to the service that receives the new key.
     *
     * @param authobjects authentication object required by the backend
     * @param newKey      key to send on the request
     * @return            map of authentication objects returned
     * @throws KeyManagementException error on the operation
     */
    private Map<String, AuthenticationObject> postKeyRequest(final Map<String, AuthenticationObject> authobjects, final JsonWebKey newKey) throws KeyManagementException {

        // Serializes the key to JSON and sends it with the auth objects from the preceding load or
        // renew response. On success it returns the auth objects of the confirm response.
        final JsonManager jsonManager = new JsonManager();
        String json;

        // Serialize key
        try {
            json = jsonManager.serialize(newKey);
        } catch (final JsonManagementException e) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_GENERAL_JSON_SERIALIZING, e);
        }
        final AuthResponse2 res = this.transport.confirm(this.parameters, json, authobjects);

        if (!res.isSuccess()) {
            // A not-found response gets its own error code before the body is parsed, so only
            // other failures reach ResponseErrorDTO.parse.
            if(res.isNotFound()){
                throw new KeyManagementException(ErrorCodeEnum.ERR_MNGT_CONFIRM_SERVER_NOT_FOUND);
            }
            final ResponseErrorDTO responseError = ResponseErrorDTO.parse(res.getBody());
            throw new KeyManagementServerException(responseError);
        }

        return res.getAuthObjects();
    }

    /**
     * On this method, the library performs the load call sending a freshly generated RSA communication key.
     *
     * The keys contained in the server response are decrypted with the communication key, the unwrapping key is
     * unwrapped and used to rewrap the other keys, the renew key is confirmed and finally all the keys are stored.
     *
     * @param  authObjects    Contains the authentication elements configured for the operation
     * @return                List of AuthenticationObjects returned from the service
     * @throws KeyManagementException error on the KMLoad step or the confirmation.
     */
    @Override
    public final Map<String, AuthenticationObject> load(final Map<String, AuthenticationObject> authObjects) throws KeyManagementException {
        // KeyGeneration, KeyPair, CommunicationMechanism
        final KeyPair commKeyPair = CryptoUtil.generateRsaKeyPair();
        // Only the public half of the fresh pair is sent. The private half stays in memory and is
        // the only way to decrypt the JWE in the reply.
        final PublicRSAKeyManJWK jwk = new PublicRSAKeyManJWK("", (RSAPublicKey) commKeyPair.getPublic());

        final AuthResponse2 res = this.transport.load(this.parameters, authObjects, jwk);

        if (!res.isSuccess()) {
            // As in postKeyRequest, not-found is checked before the body is parsed as a server
            // error.
            if(res.isNotFound()){
                throw new KeyManagementException(ErrorCodeEnum.ERR_MNGT_LOAD_SERVER_NOT_FOUND);
            }
            final ResponseErrorDTO responseError = ResponseErrorDTO.parse(res.getBody());
            throw new KeyManagementServerException(responseError);
        }

        // AuthObjects that will be sent to confirm
        final Map<String, AuthenticationObject> newAuthObjects = res.getAuthObjects();

        // Load response object
        final ResponseWrapperDTO<LoadResponseDTO> dto;
        try {
            dto = new JsonManager().readValue(res.getBody(), new LoadResponseTypeReference());
        } catch (final JsonManagementException e) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_GENERAL_JSON_PARSING, e);
        }
        final LoadResponseDTO loadResponseDTO = dto.getData();

        // Communication key
        final JwkKey commKey = new JwkKey("commKey", (RSAPublicKey) commKeyPair.getPublic(), (RSAPrivateKey) commKeyPair.getPrivate());

        // JWE decryption
        final LabeledResult result = JweService.decryptJwe(loadResponseDTO.getMsg(), commKey);
        // A failed decryption is thrown as the LabeledResult itself, with no error code of its
        // own.
        if (!result.isSuccess()) {
            throw new KeyManagementException(result);
        }

        // The fully qualified name is needed because KeyManager alone already refers to the
        // imported transport class.
        final com.rensatec.sl.ar.android.libkeymanagement.management.KeyManager keyManager = new com.rensatec.sl.ar.android.libkeymanagement.management.KeyManager(
                result.getLabel());

        // KeyChecks
        if (!keyManager.hasKeyType("SEC_CHANNEL_RENEW_KEYS")) {
            // Both key types are checked before anything is unwrapped, confirmed or stored. A
            // reply missing either one leaves the repository untouched.
            throw new KeyManagementException(ErrorCodeEnum.ERR_MNGT_NO_RENEW_KEY_FOUND);
        }
        if (!keyManager.hasKeyType("SEC_KEYS")) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_MNGT_UNWRAPPING_KEY_NOT_FOUND);
        }

        // Key unwrapping and rewrapping
        keyManager.unwrapAndStore("SEC_KEYS", commKey, "RSA/ECB/PKCS1Padding");
        // SEC_KEYS must be unwrapped with the RSA private key before it is read here. The keyTypes
        // list includes SEC_KEYS itself, so it is also rewrapped.
        final JsonWebKey unwrappingKey = keyManager.getKey("SEC_KEYS");
        keyManager.rewrapKeys(unwrappingKey, Arrays.asList(keyTypes)); // Rewrapping
        final JsonWebKey confirmationKey = keyManager.getKey("SEC_CHANNEL_RENEW_KEYS");

        // Post confirmKey
        final Map<String, AuthenticationObject> resultAuthObjects = this.postKeyRequest(newAuthObjects, confirmationKey);

        this.repository.store(keyManager.getAllKeys());

        return resultAuthObjects;
    }

    /**
     * On this method, the library checks if the repository holds keys, and checks the expiration date of
     * the stored key.
     *
     * @return  true if a load is needed
     * @throws KeyManagementException on error checking the repository.
     */
    @Override
    public final boolean needsLoad() throws KeyManagementException {
        // Without stored keys a load is always needed. Otherwise a load is needed only once the
        // expiration date is strictly before now.
        if (!this.repository.isAvailable()) {
            return true;
        }

        final JsonWebKey key = this.repository.getJsonWebKey();
        return key.getKeyInfo().getExpirationDate().before(new Date());
    }

    /**
     * On this method, the library performs the renew call with the stored key, decrypts and rewraps the keys
     * received, confirms the renew key and stores the keys.
     *
     * @param authObjects the authentication objects to send to the server.
     * @param force       if this parameter is false, the stored keys are checked to verify if a renew is needed
     * @return            Returns the authentication objects contained on the server response.
     * @throws KeyManagementException on error during parsing the response or storing the keys received
     */
    @Override
    public final Map<String, AuthenticationObject> renew(final Map<String, AuthenticationObject> authObjects, final boolean force) throws KeyManagementException {
        // The stored key is read before the repository is cleared further down. This in-memory
        // copy is what decrypts the renew reply.
        final JsonWebKey key = this.repository.getJsonWebKey();

        // Key expired?
        if (key.getKeyInfo().getExpirationDate().before(new Date())) {
            // An expired key is never used to renew; the caller has to load again.
            throw new KeyManagementException(ErrorCodeEnum.ERR_MNGT_RENEW_KEY_EXPIRED);
        }

        // Retry period to renew?
        final long renewPeriod = this.configuration.getOriginConfig().getRenewPeriod();
        // A renew period of 0 turns off the retry wait. The comparison is in seconds, e.g.
        // timestamp 1000 and period 300 are refused while now <= 1300.
        if (renewPeriod != 0) {
            final long now = Calendar.getInstance().getTimeInMillis() / 1000;
            final long timestamp = this.repository.getTimestamp();
            if (now <= (timestamp + renewPeriod)) {
                throw new KeyManagementException(ErrorCodeEnum.ERR_MNGT_NO_RENEW_RETRY);
            }
        }

        // Renew required?
        if (!force) {
            // Without force, a renew goes ahead only when a key of the stored set has passed its
            // allowRenewDate.
            final String label = this.repository.getStoredLabel();
            final com.rensatec.sl.ar.android.libkeymanagement.management.KeyManager keymgmt = new com.rensatec.sl.ar.android.libkeymanagement.management.KeyManager(label);
            if (!keymgmt.needsRenewal()) {
                throw new KeyManagementException(ErrorCodeEnum.ERR_MNGT_NO_RENEW_NEEDED);
            }
        }

        // Renew request, then clear storage
        final AuthResponse2 res = this.transport.renew(this.parameters, authObjects, key);
        // The storage is cleared as soon as the renew call returns, before success is checked.
        // Every later failure in this method therefore leaves it cleared.
        this.repository.clear();

        if (!res.isSuccess()) {
            if(res.isNotFound()){
                throw new KeyManagementException(ErrorCodeEnum.ERR_MNGT_RENEW_SERVER_NOT_FOUND);
            }
            final ResponseErrorDTO responseError = ResponseErrorDTO.parse(res.getBody());
            throw new KeyManagementServerException(responseError);
        }

        // AuthObjects that will be sent to confirm
        final Map<String, AuthenticationObject> resultAuthObjects = res.getAuthObjects();

        // Renew response object
        final ResponseWrapperDTO<RenewResponseDTO> dto;
        try {
            dto = new JsonManager().readValue(res.getBody(), new RenewResponseTypeReference());
        } catch (final JsonManagementException e) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_GENERAL_JSON_PARSING, e);
        }
        final RenewResponseDTO renewResponseDTO = dto.getData();

        final LabeledResult lres = JweService.decryptJwe(renewResponseDTO.getMsg(), key);
        if (!lres.isSuccess()) {
            throw new KeyManagementException(lres);
        }

        final com.rensatec.sl.ar.android.libkeymanagement.management.KeyManager keyManager = new com.rensatec.sl.ar.android.libkeymanagement.management.KeyManager(lres.getLabel());

        // As in load, both key types must be present before any rewrap, confirm or store.
        if (!keyManager.hasKeyType("SEC_CHANNEL_RENEW_KEYS")) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_MNGT_NO_RENEW_KEY_FOUND);
        }

        if (!keyManager.hasKeyType("SEC_KEYS")) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_MNGT_UNWRAPPING_KEY_NOT_FOUND);
        }

        // Here SEC_KEYS is handled with AES/CBC/PKCS5Padding, not with the RSA transformation used
        // in load.
        keyManager.rewrapAndStore("SEC_KEYS", this.repository.getJwkKey(), "AES/CBC/PKCS5Padding");
        final JsonWebKey key2 = keyManager.getKey("SEC_KEYS");
        keyManager.rewrapKeys(key2, Arrays.asList(keyTypes));
        final JsonWebKey key3 = keyManager.getKey("SEC_CHANNEL_RENEW_KEYS");

        // Confirm comes before store, as in load, so a failed confirmation stores nothing.
        final Map<String, AuthenticationObject> authObjectArray = this.postKeyRequest(resultAuthObjects, key3);

        this.repository.store(keyManager.getAllKeys());

        return authObjectArray;
    }
}

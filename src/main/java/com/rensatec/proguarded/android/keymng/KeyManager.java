/*
 * Runs the confirm, load and renew key-management exchanges with a backend and turns each reply
 * into an AuthResponse2. Each operation builds a request DTO, encrypts it as a JWE for confirm and
 * renew, and hands it to send, which picks a plain or pinned HTTPS connector from the endpoint
 * scheme. Authentication objects flagged for confirm requests go out as headers via confirmValues,
 * and mergeOverrides rebuilds them from the response headers. getInstance caches one shared
 * instance configured from the SSL pinning resource.
 */
package com.rensatec.proguarded.android.keymng;

import android.content.Context;

import com.rensatec.sl.ar.android.libkeymanagement.communication.dto.ConfirmEncryptedDTO;
import com.rensatec.sl.ar.android.libkeymanagement.communication.dto.ConfirmRequestDTO;
import com.rensatec.sl.ar.android.libkeymanagement.communication.dto.LoadRequestDTO;
import com.rensatec.sl.ar.android.libkeymanagement.communication.dto.PublicRSAKeyManJWK;
import com.rensatec.sl.ar.android.libkeymanagement.communication.dto.RenewEncryptedDTO;
import com.rensatec.sl.ar.android.libkeymanagement.communication.dto.RenewRequestDTO;
import com.rensatec.sl.ar.android.libkeymanagement.configuration.ConfigurationLoader;
import com.rensatec.sl.ar.android.libkeymanagement.configuration.ResourceIdResolver;
import com.rensatec.sl.ar.android.libkeymanagement.exception.ErrorCodeEnum;
import com.rensatec.sl.ar.android.libkeymanagement.exception.InitializationException;
import com.rensatec.sl.ar.android.libkeymanagement.exception.KeyManagementException;
import com.rensatec.sl.ar.android.libkeymanagement.management.AuthenticationObject;
import com.rensatec.sl.ar.keymng.common.key.JsonWebKey;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public final class KeyManager {

	/**
	 * Set by the first successful getInstance call and returned by every later one.
	 */
	public static KeyManager instance;
	public Context context;
	public ConfigurationLoader config;
	/**
	 * Resolved resource id of the SSL config file, handed to HttpsConnector as its pin count.
	 */
	public int pinCount;

	public KeyManager(Context context, ConfigurationLoader config, int pinCount) {
		this.context = context;
		this.config = config;
		this.pinCount = pinCount;
	}

	public static KeyManager getInstance(Context context, ConfigurationLoader config) throws InitializationException {
		// Only the first call reads the configuration; later calls return the cached instance and
		// ignore their arguments.
		if (instance == null) {
			final String sslConfigFile = config.getGeneralSetting("sslConfigFile");
			final int sslPinCount = new ResourceIdResolver(context, sslConfigFile).getResourceId();
			// A zero resource id is rejected, so no instance is stored and the next call tries
			// again.
			if (0 == sslPinCount) {
				throw new InitializationException(ErrorCodeEnum.ERR_INIT_GENERAL.stringValue(), "Invalid SSLPinning Configuration resource [" + sslConfigFile + "]");
			} else {
				instance = new KeyManager(context, config, sslPinCount);
			}
		}
		return instance;
	}

	/**
	 * Builds a new map holding a fresh copy of each non-null object with its flags kept. The value
	 * is replaced only when the object allows overrides and the response has a header of the same
	 * name; e.g. X-Token with value a and override true, plus a response header X-Token: b, yields
	 * value b. Keys match case-sensitively and header values arrive comma-joined.
	 */
	public static HashMap<String, AuthenticationObject> mergeOverrides(HashMap<String, AuthenticationObject> objects, Map<String, String> overrides) {
		final HashMap<String, AuthenticationObject> ret = new HashMap<>();
		for (final Entry<String, AuthenticationObject> entry : objects.entrySet()) {
			AuthenticationObject ao = objects.get(entry.getKey());
			if (ao != null) {
				if (overrides.containsKey(entry.getKey()) && ao.isOverride()) {
					ao = new AuthenticationObject(overrides.get(entry.getKey()), ao.isMainRequest(), ao.isConfirmRequest(), ao.isOverride());
				} else {
					ao = new AuthenticationObject(ao.getValue(), ao.isMainRequest(), ao.isConfirmRequest(), ao.isOverride());
				}
				ret.put(entry.getKey(), ao);
			}
		}
		return ret;
	}

	public final AuthResponse2 confirm(Map<String, String> data, String jwkJson, Map<String, AuthenticationObject> authenticationObjects) throws KeyManagementException {
		// The JWK supplies both the encryption key and the derivation complement placed in the
		// request.
		final JsonWebKey key = UpdateRequestParams.parseJwk(jwkJson);
		final String derivationComplement = key.getKeyInfo().getDerivationComplement();

		final ConfirmRequestDTO updateRequest = new ConfirmRequestDTO(data, derivationComplement);

		// JWE key wrap A128KW with A128CBC-HS256 content encryption; renew uses the same pair.
		final NameValuePair algorithmTuple = new NameValuePair("A128KW", "A128CBC-HS256");
		final LabeledResultAlt result = JweService.encryptInfo(updateRequest.toJsonString(), key, algorithmTuple);

		if (!result.isSuccess()) {
			// A failed encryption result becomes the exception directly, so no request is sent.
			throw new KeyManagementException(result);
		}

		final ConfirmEncryptedDTO dtoEnc = new ConfirmEncryptedDTO(updateRequest, result.getLabel());

		final HeaderResponse hr = send(confirmValues(authenticationObjects), dtoEnc.toJsonString(), config.getOriginConfig().getConfirmEndpoint(), config.getOriginConfig().getConfirmMethod());

		// The raw cast requires callers to pass a HashMap; any other Map type throws
		// ClassCastException here, after the request was already sent.
		final Map<String, AuthenticationObject> ret = mergeOverrides((HashMap) authenticationObjects, hr.getHeaders());

		return new AuthResponse2(hr.getCode(), hr.getBody(), ret);
	}

	// Obtener las claves confirmadas del header de autenticacion
	public static Map<String, String> confirmValues(Map<String, AuthenticationObject> aos) {
		// Only objects flagged for confirm requests become request headers, under the same names;
		// load and renew use this too.
		final Map<String, String> ret = new HashMap<>();
		for (final Entry<String, AuthenticationObject> entry : aos.entrySet()) {
			final AuthenticationObject ao = entry.getValue();
			if (ao.isConfirmRequest()) {
				ret.put(entry.getKey(), ao.getValue());
			}
		}
		return ret;
	}

	public final AuthResponse2 load(Map<String, String> data, Map<String, AuthenticationObject> authenticationObjects, PublicRSAKeyManJWK publicRsaJwk) throws KeyManagementException {
		// Load sends the public RSA JWK in a JSON body with no JweService step, unlike confirm and
		// renew.
		final LoadRequestDTO updateRequest = new LoadRequestDTO(data, publicRsaJwk);
		final String requestService = updateRequest.toJsonString();

		final HeaderResponse hr = send(confirmValues(authenticationObjects), requestService, config.getOriginConfig().getLoadEndpoint(), config.getOriginConfig().getLoadMethod());

		final Map<String, AuthenticationObject> ret = mergeOverrides((HashMap) authenticationObjects, hr.getHeaders());

		return new AuthResponse2(hr.getCode(), hr.getBody(), ret);
	}

	public final AuthResponse2 renew(Map<String, String> data, Map<String, AuthenticationObject> authenticationObjects, JsonWebKey jwk2) throws KeyManagementException {
		final String derivationComplement = jwk2.getKeyInfo().getDerivationComplement();

		final RenewRequestDTO updateRequest = new RenewRequestDTO(data, derivationComplement);

		final NameValuePair algorithmTuple = new NameValuePair("A128KW", "A128CBC-HS256");
		String jwkJson;
		try {
			// Serialised because encryptJwkInfo takes the JWK as a JSON string, unlike encryptInfo
			// in confirm.
			jwkJson = new JsonManager().serialize(jwk2);
		} catch (final JsonManagementException e) {
			throw new KeyManagementException(ErrorCodeEnum.ERR_GENERAL_JSON_SERIALIZING, e);
		}

		final LabeledResultAlt result = JweService.encryptJwkInfo(updateRequest.toJsonString(), jwkJson, algorithmTuple);

		if (!result.isSuccess()) {
			throw new KeyManagementException(result);
		}

		final RenewEncryptedDTO dtoEnc = new RenewEncryptedDTO(updateRequest, result.getLabel());

		final HeaderResponse hr = send(confirmValues(authenticationObjects), dtoEnc.toJsonString(), config.getOriginConfig().getRenewEndpoint(), config.getOriginConfig().getRenewMethod());

		final Map<String, AuthenticationObject> ret = mergeOverrides((HashMap) authenticationObjects, hr.getHeaders());

		return new AuthResponse2(hr.getCode(), hr.getBody(), ret);
	}

	public final HeaderResponse send(Map<String, String> requestHeaders, String body, String endpoint, String method) throws KeyManagementException {
		URI uri;
		// -Dwallet.backend.url=<scheme://host:port> replaces the scheme and host of the configured endpoint.
		final String backend = System.getProperty("wallet.backend.url");
		if (backend != null && endpoint.indexOf("://") > 0) { final int slash = endpoint.indexOf('/', endpoint.indexOf("://") + 3); endpoint = backend + (slash < 0 ? "" : endpoint.substring(slash)); }
		try {
			// Parsed only to read the scheme; the connector builds its own URL from the same
			// string.
			uri = new URI(endpoint);
		} catch (final URISyntaxException e) {
			throw new KeyManagementException(ErrorCodeEnum.ERR_CONN_MALFORMED_URL, e);
		}

		final HttpConnector connector;
		// Scheme matching ignores case; a relative endpoint has a null scheme and fails with
		// "Invalid scheme [null]".
		if ("http".equalsIgnoreCase(uri.getScheme())) {
			// A new connector is built on every call, so for HTTPS the pinning policy is looked up
			// from SslPinningManager each time.
			connector = new HttpConnector(context);
		} else if ("https".equalsIgnoreCase(uri.getScheme())) {
			connector = new HttpsConnector(context, pinCount);
		} else {
			throw new KeyManagementException(ErrorCodeEnum.ERR_CONN_MALFORMED_URL.stringValue(), "Invalid scheme [" + uri.getScheme() + "]");
		}

		return connector.request(requestHeaders, body, endpoint, method);
	}
}

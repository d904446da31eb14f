/*
 * Holds the endpoint list, application code and certificate mapping that are read from a
 * DeviceInfoProvider. The constructor loads the generic keys, with the app id defaulting to "CASH"
 * and the certificate mapping to 7. configure then overrides these values with the ones stored
 * under service-specific keys, which are built by putting the authcode's service name into the
 * format patterns.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

public class EndpointConfig {

	private static final String ENDPOINTS_KEY_FORMAT = "com.grupobbva.ks.js.servicio.%s.endpoints";
	private static final String APPID_KEY_FORMAT = "com.grupobbva.ks.js.servicio.%s.appid";
	private static final String CERTMAP_KEY_FORMAT = "com.grupobbva.ks.js.servicio.%s.certmap";

	private static final String ENDPOINTS_KEY = "com.grupobbva.ks.js.servicio.endpoints";
	private static final String APPID_KEY = "com.grupobbva.ks.js.servicio.appid";

	// valor por defecto
	private static final String DEFAULT_APP_ID = "CASH";

	private String appId;
	private String endpoints;
	private CertificateMapping certificateMap;

	private DeviceInfoProvider config;

	public EndpointConfig(DeviceInfoProvider config) {
		this.config = config;
		loadConfig(config);
	}

	private void loadConfig(DeviceInfoProvider config) {

		this.endpoints = config.getProperty(ENDPOINTS_KEY);
		// The certificate mapping is not read from configuration at construction time. It starts
		// at 7 and changes only when configure is called.
		this.certificateMap = new CertificateMapping(7);
		this.appId = config.getProperty(APPID_KEY, DEFAULT_APP_ID);

	}

	public String getApplicationCode() {
		return appId;
	}

	/**
	 * Overrides the endpoints and app id with the values configured for the
	 * service of the given authcode, when present, and reloads the certificate
	 * map for that service.
	 * 
	 * @param authcodeDTO authcode whose service name selects the keys
	 */
	public void configure(AuthcodeDto authcodeDTO) {
		if (authcodeDTO == null) {
			throw new IllegalArgumentException("Null param [authcodeDTO]");
		}

		String auxEndpoints;
		String auxAppId;
		int auxCertMapVal;

		// For example, service name "X" gives a key ending in ".X.endpoints". A missing key
		// returns null, so the value loaded by the constructor is kept.
		auxEndpoints = config.getProperty(String.format(ENDPOINTS_KEY_FORMAT, authcodeDTO.getServiceName()));
		if (auxEndpoints != null) {
			this.endpoints = auxEndpoints;
		}

		auxAppId = config.getProperty(String.format(APPID_KEY_FORMAT, authcodeDTO.getServiceName()));
		if (auxAppId != null) {
			this.appId = auxAppId;
		}

		// Unlike the endpoints and the app id, the certificate mapping is always rebuilt. A
		// service with no certmap key therefore goes back to 7, even if an earlier configure call
		// had set a different value.
		auxCertMapVal = config.getIntProperty(String.format(CERTMAP_KEY_FORMAT, authcodeDTO.getServiceName()), 7);
		this.certificateMap = new CertificateMapping(auxCertMapVal);

	}

	public String getEnrollEndpoint() {
		return endpoints;
	}

	public CertificateMapping getSslConfig() {
		return certificateMap;
	}

}

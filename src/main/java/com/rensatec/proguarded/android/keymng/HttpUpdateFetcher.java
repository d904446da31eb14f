/*
 * Downloads a site catalog over HTTPS from one of several configured update URLs, trying them in
 * turn. Each attempt sends the encoded request parameters and optional basic auth, then checks the
 * established connection with the pinning checker, and only after that reads and parses the body.
 * A parsed catalog is accepted only if it still holds a site for the update server that accepts
 * the current connection. Failures become UpdaterException codes, and the last one is thrown once
 * all attempts are used.
 */
package com.rensatec.proguarded.android.keymng;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpUpdateFetcher implements UpdateFetcher {
	public static final Logger LOGGER = Logger.getLogger(HttpUpdateFetcher.class.getName());

	public String[] urls;
	public int requestTimeout;
	public int connectionTimeout;
	public PublicKey publicKey;
	public PinningChecker pinningChecker;
	public String basicAuthUser;
	public String basicAuthPassword;
	public int retries;

	/**
	 * Constructor general
	 * 
	 * @param configLoader
	 *            cargador de las configuraciones de la librería
	 * @param pinningChecker
	 *            checker de verificación de certificados
	 */
	public HttpUpdateFetcher(ConfigLoader configLoader, PinningChecker pinningChecker, PublicKey key) {
		publicKey = key;
		this.pinningChecker = pinningChecker;

		// Obtenemos la información de acceso al servicio de actualización de catálogos
		String url = configLoader.getProperty("com.rensatec.sl.ar.sslpinning.update.url"); //$NON-NLS-1$
		// The url property holds URLs separated by semicolons. Retries defaults to their count, so
		// each URL is tried once.
		this.urls = url.split(";"); //$NON-NLS-1$
		this.retries = configLoader.getIntProperty(
				"com.rensatec.sl.ar.sslpinning.update.retries", //$NON-NLS-1$ 
				this.urls.length);
		this.requestTimeout = configLoader.getIntProperty(
				"com.rensatec.sl.ar.sslpinning.update.readtimeout", //$NON-NLS-1$ 
				10000);
		this.connectionTimeout = configLoader.getIntProperty(
				"com.rensatec.sl.ar.sslpinning.update.conntimeout", //$NON-NLS-1$
				10000);
		this.basicAuthUser = configLoader.getProperty(
				"com.rensatec.sl.ar.sslpinning.update.basicauth.user"); //$NON-NLS-1$ 
		this.basicAuthPassword = configLoader.getProperty(
				"com.rensatec.sl.ar.sslpinning.update.basicauth.pass"); //$NON-NLS-1$ 
	}

	@Override
	public final SiteCatalog fetch(UpdateRequestParams urparams) throws UpdaterException {
        UpdaterException generalException = null;

        // Attempt i uses URL i modulo the count. With two URLs and retries set to three, the order
        // is first, second, first.
        for (int i = 0, currentUrlIndex = 0; i < retries; i++, currentUrlIndex++) {
    		String url = urls[currentUrlIndex % urls.length];
        	LOGGER.finer("Trying to update [" + (i + 1) + "/" + retries + "] at URL: " + url); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        	HttpsURLConnection httpsConnection = null;
	    	try {
	            // Connect to URL
	    		String trimmedUrl = url.trim();
	    		// -Dwallet.backend.url=<scheme://host:port> replaces the scheme and host of the update URL.
	    		final String backend = System.getProperty("wallet.backend.url");
	    		if (backend != null && trimmedUrl.indexOf("://") > 0) { final int slash = trimmedUrl.indexOf('/', trimmedUrl.indexOf("://") + 3); trimmedUrl = backend + (slash < 0 ? "" : trimmedUrl.substring(slash)); }
	            URL u = new URL(trimmedUrl);
	            httpsConnection = (HttpsURLConnection) u.openConnection();
	            
	            SSLContext sslContext = SSLContext.getInstance("TLS"); //$NON-NLS-1$
	            // Null key and trust managers make the context use the platform defaults.
	            sslContext.init(null, null, new SecureRandom());
	            SSLSocketFactory sf = sslContext.getSocketFactory();

	            // aplicar los parámetros del servicio de actualización
	            httpsConnection = urparams.applyExtraParams(httpsConnection);
	            
	            // añadir a la cabecera la autenticación básica si es necesario
	            if (this.basicAuthUser != null && this.basicAuthPassword != null) {
	            	// Added only when both user and password are configured, as the Base64 of
	            	// user:password.
	            	httpsConnection.addRequestProperty(
	            			"Authorization", //$NON-NLS-1$ 
	            			"Basic " + Base64Codec2.encode(this.basicAuthUser + ":" + this.basicAuthPassword)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	            }

	            httpsConnection.setSSLSocketFactory(sf);
				
	            httpsConnection.setReadTimeout(requestTimeout);
	            httpsConnection.setConnectTimeout(connectionTimeout);
	            httpsConnection.setRequestMethod("GET"); //$NON-NLS-1$

	            LOGGER.finer("Establishing connection to update server..."); //$NON-NLS-1$
	            // Verificación de servidor
	            httpsConnection.getResponseCode();

	            LOGGER.fine("Pinning connection to update server [" + url + "]."); //$NON-NLS-1$ //$NON-NLS-2$
	            // getResponseCode above opens the connection, so the pinning checker inspects an
	            // established session. A failed check stores a code 802 error, and the loop moves
	            // on to the next attempt.
	            CheckResult cr = pinningChecker.checkEstablished(new HttpsConnectionAdapter(httpsConnection));

	            if (!cr.isFailed()) {
	            	return readCatalog(httpsConnection);
	            }

	            LOGGER.severe("SSL verification failed for update server: " + cr.toString()); //$NON-NLS-1$
	            generalException = (cr.getCause() != null) 
	            		? new UpdaterException(
	            				802, 
	            				"SSL verification failed for update server: " + cr.toString(), cr.getCause()) //$NON-NLS-1$
	            		: new UpdaterException(
	            				802, 
	            				"SSL verification failed for update server: " + cr.toString()); //$NON-NLS-1$
	    	} catch(UpdaterException ue) {
	    		generalException = ue;
	    	} catch (SecureException se) {
	    		generalException = new UpdaterException(se);
	        } catch (KeyManagementException e) {
	            generalException = new UpdaterException(805, "Updater connection failed. Key error.", e); //$NON-NLS-1$
	        } catch (MalformedURLException e) {
	            // Caught ahead of IOException because it is a subclass of it. Invalid URLs map to
	            // 805, while other I/O errors map to 804.
	            generalException = new UpdaterException(805, "Updater connection failed. Invalid URL.", e); //$NON-NLS-1$
	        } catch (NoSuchAlgorithmException e) {
	            generalException = new UpdaterException(805, "Updater connection failed. No such algorithm", e); //$NON-NLS-1$
	        } catch (IOException e) {
	            generalException = new UpdaterException(804, "Updater connection failed.", e); //$NON-NLS-1$
	        } finally {
	        	// Each attempt's connection is disconnected here, whether it succeeded or failed.
	        	if (httpsConnection != null) {
	        		LOGGER.finer("Disconnecting update server connection..."); //$NON-NLS-1$
	        		httpsConnection.disconnect();
	        	}
	        }

	    	// Every path that reaches here has set generalException, since success returns and
	    	// each failure assigns it.
	    	LOGGER.severe(
    			"Update failed for server [" + url + "] at try [" + (i + 1) + "/" + retries + "]: " + generalException.getMessage());
        }

        if (generalException != null) {
        	throw generalException;
        }
        
        // Reached only when retries is zero or less, so the loop never ran.
        throw new UpdaterException(
				801,
				"General error trying to access update server."); //$NON-NLS-1$
	}

	public final SiteCatalog readCatalog(HttpsURLConnection httpsCon)
			throws CatalogException, UpdaterException {
		try {
            // Any status other than 200 fails with code 803 before the body is read.
            int httpcode = httpsCon.getResponseCode();
            LOGGER.finer("HTTP response to update server: " + httpcode); //$NON-NLS-1$

            if (httpcode != HttpsURLConnection.HTTP_OK) {
            	throw new UpdaterException(803,
                        "Obtained return code [" + httpcode +"] accessing update service.");
            }

            InputStream inStream = httpsCon.getInputStream();
            // The whole body is read into memory and parsed with the configured public key.
            SiteCatalog sc = SiteCatalog.parse(
            		CryptoUtils.readFully(
            				inStream, null), publicKey);

        	// A catalog that would no longer admit the server it came from is rejected with code
        	// 806 instead of being returned.
        	if (!verifySiteInCatalog(sc, httpsCon)) {
        		httpsCon.disconnect();
            	throw new UpdaterException(
            			806, 
            			"Update server becomes invalid in this catalog."); //$NON-NLS-1$
        	}

            httpsCon.disconnect();

            return sc;
        } catch (IOException e) {
            // I/O errors while reading map to code 804 and carry the cause's message.
            throw new UpdaterException(804, "Error accessing the update server: " + e.getMessage(), e);
        }
	}

	public static boolean verifySiteInCatalog(SiteCatalog sc, HttpsURLConnection httpsCon) {
		// Looks up the new catalog's site entry for the connection's URL and verifies the live
		// connection against that entry's configuration. A missing entry, a non-success result or
		// a SecureException all return false. Acceptance here needs isSuccess, not merely the
		// !isFailed test used in fetch.
		PinningSiteConfig psc = sc.findSiteForUrl(httpsCon.getURL());
		if (psc == null) {
			LOGGER.severe("The new catalog doesn't contain a valid site for the current update server."); //$NON-NLS-1$
			return false;
		}

		try {
	        HttpsConnectionAdapter hca = new HttpsConnectionAdapter(httpsCon);

	        CompositeTrustVerifier ctv = new CompositeTrustVerifier(psc);

	        CheckResult result = ctv.verifyConnection(hca);

	        if (!result.isSuccess()) {
				LOGGER.severe("The update server site config doesn't allow access to the service. Error: " +
						result); //$NON-NLS-1$
	        	return false;
	        }

			return true;
		} catch (SecureException e) {
			LOGGER.severe("Error checking validity for the current update server in the new catalog: " + //$NON-NLS-1$
					e.getMessage());
		}

		return false;
	}
}

/*
 * Sends the same JSON requests as HttpConnector but over HTTPS, checking the established TLS
 * connection against a pinning policy before any request body is written. The policy comes from
 * SslPinningManager for the given sslPinCount, and a failed check aborts the request with an SSL
 * verification error code.
 */
package com.rensatec.proguarded.android.keymng;

import android.content.Context;

import com.rensatec.sl.ar.android.libkeymanagement.exception.ErrorCodeEnum;
import com.rensatec.sl.ar.android.libkeymanagement.exception.KeyManagementException;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public final class HttpsConnector extends HttpConnector {

	/**
	 * Despite its name this holds a PinningChecker, not an SSLContext.
	 */
	public PinningChecker sslContext;

	public HttpsConnector(Context context, int sslPinCount) throws KeyManagementException {
		super(context);
		try {
			// A CatalogException while loading the policy becomes ERR_CONN_INIT_SSL, so
			// construction fails rather than yielding a connector without a policy.
			sslContext = SslPinningManager.getInstance(context, sslPinCount).getPolicy();
		} catch (CatalogException e) {
			throw new KeyManagementException(ErrorCodeEnum.ERR_CONN_INIT_SSL, e);
		}
	}

	@Override
	public final HeaderResponse request(Map<String, String> requestHeaders, String requestBody, String endpoint, String method) throws KeyManagementException {

		HttpsURLConnection conn = null;
		OutputStream os = null;

		try {
			URL url = new URL(endpoint);
			conn = (HttpsURLConnection) (url.openConnection());
			conn.setReadTimeout(0);
			conn.setConnectTimeout(0);
			conn.setRequestMethod(method);
			conn.setUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);

			conn.setRequestProperty("Connection", "keep-alive");
			conn.setRequestProperty("Accept", "application/json");

			writeHeaders(conn, requestHeaders);

			if (requestBody != null) {
				conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
				// Fixed-length mode must be set before connect(); the body itself is written only
				// after the pinning check below.
				conn.setFixedLengthStreamingMode(requestBody.getBytes().length);
			}

			// Connecting explicitly completes the TLS handshake, so the checker can inspect the
			// connection before any body bytes are sent.
			conn.connect();

			CheckResult result = sslContext.checkEstablished(new HttpsConnectionAdapter(conn));
			if (result.isFailed()) {
				// The failed check's level, code and description are folded into the message for
				// diagnosis.
				throw new KeyManagementException(ErrorCodeEnum.ERR_CONN_SSL_VERIFICATION_FAILED.stringValue(),
						"SSL connection failed [" + result.getLevel().name() + ", " + result.getCode() + ", " + result.getDescription() + "]");
			}

			if (requestBody != null) {
				os = new BufferedOutputStream(conn.getOutputStream());
				os.write(requestBody.getBytes());
				os.flush();
			}

			int resCode = conn.getResponseCode();
			Map<String, String> resHeaders = readHeaders(conn);

			String resBody = readBody(conn);

			return new HeaderResponse(resCode, resBody, resHeaders);

		} catch (final KeyManagementException e) {
			// Rethrown unchanged so the catch-all below does not rewrap a pinning failure as
			// ERR_CONN_GENERAL.
			throw e;
		} catch (final MalformedURLException e) {
			throw new KeyManagementException(ErrorCodeEnum.ERR_CONN_MALFORMED_URL, e);
		} catch (final ProtocolException e) {
			throw new KeyManagementException(ErrorCodeEnum.ERR_CONN_PROTOCOL, e);
		} catch (final IOException e) {
			throw new KeyManagementException(ErrorCodeEnum.ERR_CONN_IO, e);
		} catch (final Exception e) {
			throw new KeyManagementException(ErrorCodeEnum.ERR_CONN_GENERAL, e);
		} finally {
			if (os != null)
				try {
					os.close();
				} catch (final IOException e) {

				}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

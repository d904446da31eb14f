/*
 * Sends one JSON request over plain HTTP and returns its status, headers and body as a
 * HeaderResponse. request sets the fixed and caller headers through writeHeaders, streams the
 * body, then reads the reply through readHeaders and readBody, wrapping failures in
 * KeyManagementException with a connection error code. HttpsConnector reuses the static helpers
 * and overrides request.
 */
package com.rensatec.proguarded.android.keymng;

import android.content.Context;

import com.rensatec.sl.ar.android.libkeymanagement.exception.ErrorCodeEnum;
import com.rensatec.sl.ar.android.libkeymanagement.exception.KeyManagementException;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Scanner;

public class HttpConnector {

	public HttpConnector() {
	}

	public HttpConnector(Context context) throws KeyManagementException {
		if (context == null) {
			throw new KeyManagementException(ErrorCodeEnum.ERR_CONN_INIT_SSL.stringValue(), "Null context parameter");
		}
	}

	public HeaderResponse request(Map<String, String> requestHeaders, String requestBody, String endpoint, String method) throws KeyManagementException {

		HttpURLConnection conn = null;
		OutputStream os = null;
		try {
			URL url = new URL(endpoint);
			conn = (HttpURLConnection) (url.openConnection());
			// A value of 0 means no timeout, so connect and read wait until the server answers or
			// the connection fails.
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
				// Declares the byte count before the output stream opens; the bytes written below
				// use the same encoding, so the length matches what is sent.
				conn.setFixedLengthStreamingMode(requestBody.getBytes().length);
				// Opening the output stream connects implicitly, so when a body is present the
				// later connect() call has nothing left to do.
				os = new BufferedOutputStream(conn.getOutputStream());
				os.write(requestBody.getBytes());
				os.flush();
			}

			conn.connect();

			int resCode = conn.getResponseCode();
			Map<String, String> resHeaders = readHeaders(conn);

			String resBody = readBody(conn);

			return new HeaderResponse(resCode, resBody, resHeaders);

		} catch (final MalformedURLException e) {
			// MalformedURLException and ProtocolException are subclasses of IOException, so they
			// must be caught before it to keep their own error codes.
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

	/**
	 * Joins each header's values with commas, e.g. two Set-Cookie values a and b become "a,b".
	 * HttpURLConnection reports the status line under a null key, which HashMap keeps.
	 */
	public static Map<String, String> readHeaders(HttpURLConnection con) {
		Map<String, String> rawHeaders = new HashMap<>();
		for (Entry<String, List<String>> entry : con.getHeaderFields().entrySet()) {
			String key = entry.getKey();
			List<String> values = entry.getValue();
			StringBuilder sb = new StringBuilder();
			for (String value : values) {
				if (sb.length() != 0)
					sb.append(",");
				sb.append(value);
			}
			rawHeaders.put(key, sb.toString());
		}
		return rawHeaders;
	}

	/**
	 * Caller headers are set after Accept and Connection, so a caller entry with either name
	 * replaces the default; a null map adds nothing.
	 */
	public static void writeHeaders(HttpURLConnection con, Map<String, String> requestHeaders) {
		if (requestHeaders != null) {
			for (Entry<String, String> header : requestHeaders.entrySet()) {
				con.setRequestProperty(header.getKey(), header.getValue());
			}
		}
	}

	public static String readBody(HttpURLConnection con) throws IOException {
		// Codes of 400 and above are read from the error stream, which can be null when there is
		// no body; the method then returns null.
		boolean isError = con.getResponseCode() >= 400;
		InputStream responseStream = null;
		try {
			if (isError) {
				responseStream = con.getErrorStream();
			} else {
				responseStream = con.getInputStream();
			}
			if (responseStream != null) {
				StringBuilder sb = new StringBuilder();
				@SuppressWarnings("resource")
				Scanner scanner = new Scanner(responseStream);
				// nextLine drops line terminators, so a two-line body of { and } comes back as
				// "{}".
				while (scanner.hasNextLine()) {
					sb.append(scanner.nextLine());
				}
				scanner.close();
				return sb.toString();
			} else {
				return null;
			}
		} finally {
			if (responseStream != null)
				responseStream.close();
		}
	}

}

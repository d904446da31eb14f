/*
 * Wraps a Retrofit instance over a configured OkHttpClient and runs blocking calls to the backend,
 * turning HTTP failures into typed SDK exceptions. The constructor builds the client once, adding
 * body logging in debug builds, a custom socket factory when certificates are supplied, one-minute
 * timeouts and no automatic retry. Callers get the Retrofit from getRetrofit to create service
 * calls, then pass each Call to callBackend, callAso or callArmadillo. All three go through
 * doCall, which checks connectivity and then executes the call on the calling thread. They differ
 * in return type and in how non-2xx responses become exceptions or an AsoResponse.
 */
package com.rensatec.tohu.android.core.impl;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rensatec.tohu.android.core.BuildConfig;
import com.rensatec.tohu.android.core.exceptions.CryptoInitException;
import com.rensatec.tohu.android.core.exceptions.NetworkNotPresentException;
import com.rensatec.tohu.android.core.exceptions.backend.Armadillo401Exception;
import com.rensatec.tohu.android.core.exceptions.backend.Tohu400Exception;
import com.rensatec.tohu.android.core.exceptions.backend.Tohu403Exception;
import com.rensatec.tohu.android.core.exceptions.backend.Tohu404Exception;
import com.rensatec.tohu.android.core.exceptions.backend.Tohu406Exception;
import com.rensatec.tohu.android.core.exceptions.backend.Tohu409Exception;
import com.rensatec.tohu.android.core.exceptions.backend.Tohu412Exception;
import com.rensatec.tohu.android.core.exceptions.backend.Tohu423Exception;
import com.rensatec.tohu.android.core.exceptions.backend.Tohu428Exception;
import com.rensatec.tohu.android.core.exceptions.backend.Tohu429Exception;
import com.rensatec.tohu.android.core.exceptions.backend.Tohu500Exception;
import com.rensatec.tohu.android.core.exceptions.backend.Tohu503Exception;
import com.rensatec.tohu.android.core.exceptions.backend.TohuBackendException;
import com.rensatec.tohu.android.core.managers.NetworkManager;
import com.rensatec.tohu.android.core.response.backend.AuthResponse;
import com.rensatec.tohu.android.core.response.backend.aso.AsoErrorResponse;
import com.rensatec.tohu.android.core.response.backend.aso.AsoResponse;
import com.rensatec.tohu.android.core.utils.HttpsCertificatesUtil;
import com.rensatec.tohu.android.core.utils.LogTohu;
import com.rensatec.tohu.android.core.utils.Serializer;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpClientRetrofitImpl {

	/**
	 * Read as minutes by the builder below, so connect, read and write each get one minute on
	 * their own.
	 */
	private static final long CONNECT_TIMEOUT_IN_MINUTES = 1;
	private static final long READ_TIMEOUT_IN_MINUTES = 1;
	private static final long WRITE_TIMEOUT_IN_MINUTES = 1;

	/** Aso headers */
	private static final String ASO_HEADER_AUTHENTICATION_DATA = "authenticationdata";
	/**
	 * Read only from failed ASO responses; OkHttp header lookup ignores case, so the server's
	 * capitalization does not matter.
	 */
	private static final String ASO_HEADER_AUTHENTICATION_STATE = "authenticationstate";
	private static final String ASO_HEADER_AUTHENTICATION_TYPE = "authenticationtype";

	private NetworkManager networkManager;
	private Retrofit retrofit;
	private Serializer serializer;
	private static final String TAG = HttpClientRetrofitImpl.class.getName();

	/**
	 * Retrofit rejects a base URL whose path does not end in a slash, so a bad baseUrl fails here
	 * rather than at call time.
	 */
	public HttpClientRetrofitImpl(String baseUrl, NetworkManager networkManager, Serializer serializer, Context context,
								  Map<String, Certificate> certificateMap) {

		OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

		if (BuildConfig.DEBUG) {
			HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
			loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
			httpClientBuilder.addInterceptor(loggingInterceptor);
		}

		SSLSocketFactory sslSocketFactory = null;
		// Add auto-signed certificates if we have them
		if (certificateMap != null && !certificateMap.isEmpty()) {
			try {
				sslSocketFactory = HttpsCertificatesUtil.createSocketFactory(context, certificateMap);
				httpClientBuilder.sslSocketFactory(sslSocketFactory);
			} catch (Exception e) {
				LogTohu.e(TAG, "Error creating socket factory for auto-signed certificates: ", e);
			}
		}

		try {
			// Receives the custom factory or null; Play Services exceptions are swallowed so that
			// construction always continues.
			enableTls12OnPreLollipop(sslSocketFactory, context);
		} catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
			//Do nothing
		}

		final OkHttpClient okHttpClient = httpClientBuilder
				.connectTimeout(CONNECT_TIMEOUT_IN_MINUTES, TimeUnit.MINUTES)
				.readTimeout(READ_TIMEOUT_IN_MINUTES, TimeUnit.MINUTES)
				.writeTimeout(WRITE_TIMEOUT_IN_MINUTES, TimeUnit.MINUTES)
				.retryOnConnectionFailure(false)
				.build();

		retrofit = new Retrofit.Builder()
				.baseUrl(baseUrl)
				.client(okHttpClient)
				.addConverterFactory(GsonConverterFactory.create())
				.build();

		this.networkManager = networkManager;
		this.serializer = serializer;
	}

    /**
     * Shared path for the three public call methods. When offline it throws
     * NetworkNotPresentException before touching the network, then executes the call
     * synchronously. Any IOException, such as a timeout or lost connection, becomes
     * TohuBackendException. Non-2xx responses come back untouched for the caller to map. A
     * Retrofit Call can be executed only once, so each attempt needs a fresh or cloned Call.
     */
    private <T> Response<T> doCall(Call<T> call) throws NetworkNotPresentException, TohuBackendException {

        if(!networkManager.isOnline()) {
            throw new NetworkNotPresentException();
        }

        try {
            // Logs only the base URL, not the full request path.
            LogTohu.d(TAG, "Call to: %s", retrofit.baseUrl());
            return call.execute();
        }
        catch (IOException e) {
            throw new TohuBackendException(e);
        }
    }

	/**
	 * You can enable specific protocol versions for SSLSocket on API 21 and up.
	 * On LOLLIPOP minimum supported version, this is true by default;
	 * but on previous versions you have to do it explicitly.
	 */
	private void enableTls12OnPreLollipop(SSLSocketFactory sslSocketFactory, Context context) throws GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			try {
				if(sslSocketFactory == null) { //If sslSocket not defined previously get the default for the platform
					// With no custom certificate factory, the platform default is built for the
					// TLS step.
					sslSocketFactory = HttpsCertificatesUtil.createSocketFactoryDefault(context);
				}
				HttpsCertificatesUtil.enableTls12OnPreLollipop(sslSocketFactory);
			} catch (NoSuchAlgorithmException | KeyManagementException | IOException e) {
				// Failures are only logged, and the client is built with whatever factory it
				// already has.
				LogTohu.w(TAG, "Error at create Socket factory");
			}
		}
	}

	/**
	 * Returns quietly for any 2xx status. Each listed error status has its own exception type; for
	 * example, 503 throws Tohu503Exception. Any other non-2xx code, such as 502, throws a generic
	 * TohuBackendException with the message "Unexpected status code from backend: 502". For an
	 * unsuccessful response it therefore never returns normally.
	 */
	public void validateResponse(Response response) throws TohuBackendException {
		LogTohu.d(TAG, "Backend return code: %s", response.code());

		if (response.isSuccessful()) {
		} else {
			switch (response.code()) {
				case 400:
					throw new Tohu400Exception();
				case 401:
					throw new Armadillo401Exception();
				case 403:
					throw new Tohu403Exception();
				case 404:
					throw new Tohu404Exception();
				case 406:
					throw new Tohu406Exception();
				case 409:
					throw new Tohu409Exception();
				case 412:
					throw new Tohu412Exception();
                case 423:
                    throw new Tohu423Exception();
                case 500:
                    throw new Tohu500Exception();
                case 503:
                	throw new Tohu503Exception();
                case 428:
                    // headers().get returns null when the header is absent, so the exception may
                    // carry a null nonce.
                    throw new Tohu428Exception(response.headers().get("nonce"));
				case 429:
					throw new Tohu429Exception();
				default:
					throw new TohuBackendException("Unexpected status code from backend: " + response.code());
			}
		}
	}

	/**
	 * Call service like ASO.
	 */
	public <T> AsoResponse<T> callAso(Call<T> call) throws NetworkNotPresentException, TohuBackendException {

		final Response response = doCall(call);

		final AsoResponse<T> asoResponse = new AsoResponse<>();
		asoResponse.setResponseStatus(response.code());

		if (response.isSuccessful()) {
			asoResponse.setTohuResponse((T) response.body());
		}
		else {
			// An error body stream can be read only once, so it is pulled into a string before
			// both the ASO check and the deserialization.
			final String body = getErrorBody(response);
			if (isAsoError(body)) {
				asoResponse.setAsoError(getAsoErrorResponse(body));
				asoResponse.setAuthenticationState(response.headers().get(ASO_HEADER_AUTHENTICATION_STATE));
				asoResponse.setAuthenticationData(response.headers().get(ASO_HEADER_AUTHENTICATION_DATA));
				asoResponse.setAuthenticationType(response.headers().get(ASO_HEADER_AUTHENTICATION_TYPE));
			}
			else {
				// Always throws here because the response is not successful, so the return below
				// is reached only with a success body or an ASO error.
				validateResponse(response);
			}
		}

		return asoResponse;
	}

	/**
	 * Returns null when Retrofit has no error body; an I/O failure while reading becomes
	 * TohuBackendException.
	 */
	@Nullable
	private String getErrorBody(@NonNull Response response) throws TohuBackendException{
		String body = null;
		try {
			body = response.errorBody() == null ? null : response.errorBody().string();
		} catch (IOException e) {
			throw new TohuBackendException(e);
		}
		return body;
	}

	/**
	 * A substring test rather than a parse: any body containing both "http-status" and
	 * "error-code", anywhere in its text, counts as an ASO error, and null never does.
	 */
	private boolean isAsoError(String errorBody) {
		return errorBody != null && errorBody.contains("http-status") && errorBody.contains("error-code");
	}

	private AsoErrorResponse getAsoErrorResponse(String errorBody) {
		return serializer.deserialize(errorBody, AsoErrorResponse.class);
	}

	/**
	 * Uses the full validateResponse mapping except that a 409 is rethrown as CryptoInitException
	 * wrapping the Tohu409Exception; every other mapped exception passes through. On success the
	 * whole Response is returned, so callers can read headers as well as the body.
	 */
	public <T> Response<T> callBackend(Call<T> call) throws NetworkNotPresentException, TohuBackendException, CryptoInitException {

        Response returnedResponse = doCall(call);

        try {
            validateResponse(returnedResponse);
        }
        catch (Tohu409Exception e) {
            throw new CryptoInitException(e);
        }

        return returnedResponse;
	}

	/**
	 * Callers create their service interfaces from this to get the Call objects that the methods
	 * here execute.
	 */
	public Retrofit getRetrofit() {
		return retrofit;
	}

	/**
	 * Smaller mapping for Armadillo calls: only 401 and 404 get their own types, and any other
	 * error, including 400 or 500, becomes a generic TohuBackendException.
	 */
	private void validateArmadilloResponse(Response response) throws TohuBackendException {

		LogTohu.d(TAG, "Armadillo return code: %d", response.code());

		if (response.isSuccessful()) {
			return;
		} else {
			switch (response.code()) {
				case 401:
					throw new Armadillo401Exception();

				case 404:
					throw new Tohu404Exception();

				default:
					throw new TohuBackendException("Unexpected status code from backend: " + response.code());
			}
		}
	}

    /**
     * Returns only the body after validation; Retrofit gives a null body for a 204 or 205, so a
     * successful call can still return null.
     */
    public AuthResponse callArmadillo(Call<AuthResponse> call) throws NetworkNotPresentException, TohuBackendException {

	    final Response<AuthResponse> response = doCall(call);

	    validateArmadilloResponse(response);

	    return response.body();
    }
}

/*
 * Builds SSLSocketFactory objects for TLSv1.2 connections. createSocketFactory loads the given
 * certificates into an in-memory KeyStore and turns it into trust managers. Those trust managers
 * go into a fresh TLSv1.2 SSLContext, so only those certificates are used to verify servers.
 * createSocketFactoryDefault builds a TLSv1.2 context with the platform's default trust managers
 * instead. On API levels below Lollipop, both factory builders first ask Google Play services to
 * install an updated security provider.
 */
package com.rensatec.tohu.android.core.utils;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class HttpsCertificatesUtil {
    /**
     * Used both as the SSLContext protocol name (element 0) and as the protocol list set on
     * sockets.
     */
    private static final String[] TLS_V12_ONLY = { "TLSv1.2" };

    /**
     * Reads one X.509 certificate from a raw resource id. The stream is closed by
     * try-with-resources even when parsing throws CertificateException.
     */
    private static Certificate createCertificate(Context context, int certificateResource) throws IOException, CertificateException {
        Certificate ca;
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        try (InputStream caInput = context.getResources().openRawResource(certificateResource)) {
            ca = cf.generateCertificate(caInput);
        }
        return ca;
    }

    @NonNull
    private static KeyStore createKeyStore(Map<String, Certificate> certificates) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore keyStoreTlsPinning = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStoreTlsPinning.load(null, null);
        for (Map.Entry<String, Certificate> certificateEntry : certificates.entrySet()) {
            keyStoreTlsPinning.setCertificateEntry(certificateEntry.getKey(), certificateEntry.getValue());
        }
        return keyStoreTlsPinning;
    }

    /**
     * Order matters: the provider update must happen before SSLContext.getInstance, so the context
     * is taken from the updated provider on older devices. Passing null key managers means no
     * client certificate is offered.
     */
    public static SSLSocketFactory createSocketFactory(Context context, Map<String, Certificate> certificates) throws GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException, IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore keyStoreTlsPinning = createKeyStore(certificates);

        updateProviderSecurityGooglePlayServices(context);

        TrustManager[] trustManagerList = createTrustManager(keyStoreTlsPinning);

        SSLContext sslContext = SSLContext.getInstance(TLS_V12_ONLY[0]);
        sslContext.init(null, trustManagerList, null);

        return sslContext.getSocketFactory();
    }

    /**
     * This also registers the new context as the process-wide SSLContext default. Null trust
     * managers in init make the context use the platform's default trust store.
     */
    public static SSLSocketFactory createSocketFactoryDefault(Context context) throws GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException, KeyManagementException, NoSuchAlgorithmException {
        SSLContext sslContext = SSLContext.getInstance(TLS_V12_ONLY[0]);
        SSLContext.setDefault(sslContext);

        updateProviderSecurityGooglePlayServices(context);

        sslContext.init(null, null, null);

        return sslContext.getSocketFactory();
    }

    @NonNull
    private static TrustManager[] createTrustManager(KeyStore keyStoreTlsPinning) throws KeyStoreException, NoSuchAlgorithmException {
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStoreTlsPinning);
        return tmf.getTrustManagers();
    }

    /**
     * Does nothing on Lollipop and above. On older levels it creates one socket from the factory
     * and restricts it to TLSv1.2, both through setEnabledProtocols and through SSLParameters. It
     * then closes that socket when the try block ends.
     */
    public static void enableTls12OnPreLollipop(SSLSocketFactory socketFactory) throws IOException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try (Socket createdSocket = socketFactory.createSocket()) {
                if (createdSocket instanceof SSLSocket) {
                    SSLSocket socket = (SSLSocket) createdSocket;
                    socket.setEnabledProtocols(TLS_V12_ONLY);
                    SSLParameters sslParams = socket.getSSLParameters();
                    sslParams.setProtocols(TLS_V12_ONLY);
                    socket.setSSLParameters(sslParams);
                }
            }
        }
    }

    /**
     * ProviderInstaller.installIfNeeded blocks until the provider is installed. Its Play-services
     * exceptions propagate to the caller unchanged.
     */
    private static void updateProviderSecurityGooglePlayServices(Context context) throws GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                ProviderInstaller.installIfNeeded(context);
            } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                throw e;
            }
        }
    }
}

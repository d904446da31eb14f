/*
 * Checks each hostname with whatever default verifier HttpsURLConnection holds at the moment of
 * the call; the constructor's module argument is not used.
 */
package app.net;

import com.rensatec.wallet.imagecenter.CustomGlideModule;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Passes each check to the platform's default HttpsURLConnection hostname verifier.
 */
public class PlatformHostnameVerifier implements HostnameVerifier {
    public PlatformHostnameVerifier(CustomGlideModule module) {
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}

/*
 * Checks the application as AppTest sets it up, against the backend replacement: how it is wired
 * at start, how the public configuration loads, how it compares versions, and how it judges its
 * signing certificate. loadConfiguration registers for the loaded notification, sets the launch
 * flag, and runs the main looper until the notification arrives. So every assertion after that
 * call sees the configuration the server returned, or none when the server is down.
 */
package com.rensatec.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.model.ConfigurationApp;
import com.rensatec.wallet.model.utils.ConfigurationUtils;

import org.junit.Test;
import org.robolectric.Shadows;

import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class WalletApplicationTest extends AppTest {

    @Test
    public void startsWiredAndLoadsThePublicConfigurationFromTheServer() {
        assertSame(app, WalletApplication.getInstance());
        assertTrue(app.isInitialized());
        ToolBox toolBox = app.getToolBox();
        // The Updater and the ENPP client are one object, and its notification center is the
        // toolbox's, so listeners registered on the toolbox receive operation results.
        assertSame(toolBox.getUpdater(), toolBox.getEnppClient());
        assertSame(toolBox.getUpdater().getNotificationCenter(), toolBox.getNotificationCenter());
        assertNotNull(app.getSession().getSessionId());
        // Before the load, the app still needs configuring and is not ready; the load flips both.
        assertTrue(app.isNecessaryConfigureApp());
        assertFalse(app.isReady());

        ConfigurationApp configuration = loadConfiguration();
        assertNotNull(configuration);
        assertFalse(app.isNecessaryConfigureApp());
        assertTrue(app.isReady());
        assertEquals("031 5550100", ConfigurationUtils.getLineBbvaPhone());
        // The market URL is built on the replacement's base URL, which shows the configuration
        // really came from the running server.
        assertEquals(server.baseUrl() + "/pages/update", configuration.getURLMarketWallet());
        assertTrue(ConfigurationUtils.isOTPNumberInList("85954"));
        assertFalse(app.updateAppVersion());
    }

    @Test
    public void withoutAServerTheLoadFailsAndTheAppCarriesOn() {
        // With the server stopped the request fails, yet the notification still arrives; otherwise
        // loadConfiguration would time out. The configuration stays null and the app stops asking
        // to be configured.
        server.stop();
        loadConfiguration();
        assertNull(app.getConfigurationApplication());
        assertFalse(app.isNecessaryConfigureApp());
        assertNull(ConfigurationUtils.getCurrencyList());
        assertFalse(app.updateAppVersion());
    }

    @Test
    public void aLaterMinimumVersionAsksForTheUpdate() {
        // A minimum of 3.4.220414 asks for the update and 3.4.220413 does not, so the app's own
        // version is at least 220413 and below 220414.
        loadConfiguration().versionNumber = "3.4.220414";
        assertTrue(app.updateAppVersion());
        app.getConfigurationApplication().versionNumber = "3.4.220413";
        assertFalse(app.updateAppVersion());

        // The first argument is reported as higher. Parts compare as numbers: 10 beats 9 even
        // though "10" sorts before "9". An empty second version loses, and an empty first one
        // never wins.
        assertTrue(app.isTopVersion("3.4.220413-PRO", "3.4"));
        assertTrue(app.isTopVersion("3.10", "3.9.9"));
        assertTrue(app.isTopVersion("3.4", ""));
        // "3.4.0" is not below "3.4": a trailing zero part does not make the first argument
        // higher.
        assertFalse(app.isTopVersion("3.4", "3.4.0"));
        assertFalse(app.isTopVersion("", "3.4"));
    }

    @Test
    public void anAppSignedWithAnotherCertificateIsReportedInDebugModeUntilTheAlertIsSeen() throws Exception {
        // The phone's record of the app's signing certificate: here one that is not the release one
        // (a certificate authority's, from the JVM's trust store).
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the JVM's default trust store.
        factory.init((KeyStore) null);
        X509Certificate other = ((X509TrustManager) factory.getTrustManagers()[0]).getAcceptedIssuers()[0];
        // Changing Robolectric's internal package info changes the signatures the app reads back
        // for its own package.
        PackageInfo info = Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(other.getEncoded())};

        assertEquals(Enums.PHONE_SECURITY_ERROR_SCREEN.DEBUG_MODE_ACTIVATED, app.getPhoneSecurityScreen());
        app.getSession().setShowAlertDebugOrRoot(true);
        // Once the session records that the alert was shown, the check reports no screen.
        assertNull(app.getPhoneSecurityScreen());
    }
}

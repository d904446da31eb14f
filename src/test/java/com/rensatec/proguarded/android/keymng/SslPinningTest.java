/*
 * Starts two local HTTPS servers that share one KeyManagementRoutes object and differ only in
 * their self-signed certificate, both trusted by the JVM, and feeds the pinning code a signed
 * configuration that pins just one of them. Key loads through KeyManagementImpl must succeed
 * against the pinned server and fail against the other. Catalog updates started through
 * SslPinningManager are awaited by joining CatalogStore's private update thread, then checked by
 * revision, first on the running store and again through a new one. Key material and trust
 * settings are built once per JVM in trustBoth, while routes and servers are rebuilt for every
 * test.
 */
package com.rensatec.proguarded.android.keymng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.rensatec.sl.ar.android.libkeymanagement.KmHost;
import com.rensatec.sl.ar.android.libkeymanagement.configuration.ConfigurationLoader;
import com.rensatec.sl.ar.android.libkeymanagement.exception.KeyManagementException;
import com.rensatec.sl.ar.android.libkeymanagement.management.AuthenticationObject;
import com.rensatec.sl.ar.android.libkeymanagement.management.KeyManagementImpl;
import com.rensatec.sl.ar.android.libkeymanagement.repository.SecureKeyRepository;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.security.auth.x500.X500Principal;

import stubs.backend.KeyManagementRoutes;
import stubs.backend.SignedXml;

/**
 * SSL pinning of the key-management connections and catalog updates, against https servers on
 * 127.0.0.1 whose certificates the phone trusts; only one of them is pinned in the catalog.
 */
@RunWith(RobolectricTestRunner.class)
public class SslPinningTest {

    /**
     * Password for every PKCS12 store built here, both for the stores themselves and for the
     * server's key entry.
     */
    private static final String PASS = "changeit";
    /**
     * Static and filled once by trustBoth, so the JVM-wide trust settings it installs keep
     * matching the certificates the servers present in every test.
     */
    private static KeyPair pinnedKey;
    private static X509Certificate pinnedCert;
    /**
     * Second identity: trusted by the platform like the first, but absent from the pinning
     * catalog.
     */
    private static KeyPair otherKey;
    private static X509Certificate otherCert;

    private Context app;
    private KeyManagementRoutes routes;
    /**
     * Both servers serve the same routes object, so a key set issued through either one is visible
     * through routes.
     */
    private HttpsServer pinned;
    private HttpsServer other;

    private static X509Certificate selfSigned(KeyPair kp) throws Exception {
        X509V3CertificateGenerator g = new X509V3CertificateGenerator();
        X500Principal name = new X500Principal("CN=127.0.0.1");
        // The serial comes from System.nanoTime, so the two certificates generated one after the
        // other get different serials.
        g.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
        g.setIssuerDN(name);
        g.setSubjectDN(name);
        // Valid from one day back (86400000 ms is 24 hours) to 365 days ahead, so a small clock
        // difference cannot fail the handshake.
        g.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
        g.setNotAfter(new Date(System.currentTimeMillis() + 86400000L * 365));
        g.setPublicKey(kp.getPublic());
        g.setSignatureAlgorithm("SHA256WithRSAEncryption");
        g.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")));
        // Signed with its own private key through the provider named BC, so trustBoth must
        // register that provider before calling this.
        return g.generate(kp.getPrivate(), "BC");
    }

    /**
     * The phone trusts both servers' certificates (as it trusts a bank's CA): for the app's
     * connections and for the update fetcher's own TLS context.
     */
    private static synchronized void trustBoth() throws Exception {
        // The static fields double as the done flag: once pinnedCert is set, later setUp calls
        // reuse the same keys and trust settings, and synchronized keeps two callers from
        // generating them twice.
        if (pinnedCert != null) {
            return;
        }
        // The certificate generator signs through BC, so the provider is added only if it is not
        // registered yet.
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(2048);
        pinnedKey = g.generateKeyPair();
        pinnedCert = selfSigned(pinnedKey);
        otherKey = g.generateKeyPair();
        otherCert = selfSigned(otherKey);

        // Trust store holding both certificates; load(null) creates it empty in memory.
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null);
        trust.setCertificateEntry("pinned", pinnedCert);
        trust.setCertificateEntry("other", otherCert);
        // The store is also written to a temporary file, deleted at JVM exit, because the
        // javax.net.ssl.trustStore property takes a path rather than an in-memory store.
        File file = File.createTempFile("trust", ".p12");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            trust.store(out, PASS.toCharArray());
        }
        // These properties describe the same trust to any code that builds its TLS setup from the
        // standard system properties.
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // For HttpsURLConnection the store is installed directly as the default socket factory, so
        // both certificates pass platform trust and only pinning can tell the servers apart.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
    }

    private static HttpsServer https(KeyPair kp, X509Certificate cert, KeyManagementRoutes routes) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null);
        // The server presents a one-certificate chain: the self-signed certificate itself.
        ks.setKeyEntry("server", kp.getPrivate(), PASS.toCharArray(), new Certificate[]{cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Null trust managers and no client-auth setup, so only the server authenticates.
        ssl.init(kmf.getKeyManagers(), null, null);
        // Port 0 takes a free ephemeral port, which base reads back; a backlog of 0 leaves the
        // system default.
        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // Only requests under KeyManagementRoutes.PREFIX reach the routes.
        s.createContext(KeyManagementRoutes.PREFIX, routes);
        s.start();
        return s;
    }

    private static String base(HttpsServer s) {
        return "https://127.0.0.1:" + s.getAddress().getPort();
    }

    /** A configuration signed with the given key, pinning the first server's certificate. */
    private static byte[] config(KeyPair signer, long revision) throws Exception {
        String xml = "<sslpinningconfig><properties version=\"1.0\">"
                + "<prp id=\"com.rensatec.sl.ar.sslpinning.pubkey\">" + Base64.getEncoder().encodeToString(signer.getPublic().getEncoded()) + "</prp>"
                + "<prp id=\"com.rensatec.sl.ar.sslpinning.update.url\">https://keymanagement.wallet.example/keymanagement/v1/sslpinning/catalog</prp>"
                + "<prp id=\"com.rensatec.sl.ar.sslpinning.update.retries\">1</prp>"
                + "</properties><sitecatalog revision=\"" + revision + "\" version=\"1.0\"><site id=\"km\" enabled=\"true\">"
                + "<validhosts><host>127.0.0.1</host></validhosts><validcerts><cert id=\"c1\">"
                + Base64.getEncoder().encodeToString(pinnedCert.getEncoded()) + "</cert></validcerts></site></sitecatalog></sslpinningconfig>";
        // The whole document is signed with the signer's private key and returned as UTF-8 bytes,
        // the form openRawResource hands out.
        return SignedXml.signConfig(xml, signer.getPrivate()).getBytes(StandardCharsets.UTF_8);
    }

    /** The app, with the given document as its pinning configuration resource. */
    private Context appWithPinningConfig(final byte[] xml) {
        // The replacement Resources reuses the real assets, metrics and configuration, so only raw
        // resource reads change.
        final Resources real = app.getResources();
        final Resources resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                // Every raw resource id yields the same document, which is why the tests can pass
                // an arbitrary id such as 1; a new stream per call lets the document be read more
                // than once.
                return new ByteArrayInputStream(xml);
            }
        };
        // Only getResources is overridden; every other call reaches the real application.
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    @Before
    public void setUp() throws Exception {
        // The order matters: keys and trust must exist before the servers are built, and
        // KmHost.phone clears the library's singletons before any test touches them.
        app = RuntimeEnvironment.getApplication();
        trustBoth();
        KmHost.phone(app);
        routes = new KeyManagementRoutes(3600, 3600);
        routes.setCatalog(5, "km", Collections.singletonList("127.0.0.1"), pinnedCert);
        pinned = https(pinnedKey, pinnedCert, routes);
        other = https(otherKey, otherCert, routes);
    }

    @After
    public void tearDown() {
        // stop(0) closes at once without waiting for open exchanges; the backend url is cleared so
        // no later test reaches a stopped server.
        pinned.stop(0);
        other.stop(0);
        System.clearProperty("wallet.backend.url");
    }

    private KeyManagementImpl management(Context context) throws Exception {
        // Uses the shipped key-management configuration parsed without its signature check,
        // together with the context whose raw resource is the test's pinning document.
        ConfigurationLoader config = KmHost.configBehindSignature(context, "platform");
        // Only derivationId is set, so routes records the issued set as did-3/ with an empty
        // device part.
        return new KeyManagementImpl(Collections.singletonMap("derivationId", "did-3"), config, new SecureKeyRepository(context), context);
    }

    private static Map<String, AuthenticationObject> jwt() {
        Map<String, AuthenticationObject> auth = new HashMap<>();
        auth.put("Authorization", new AuthenticationObject("jwt t", true, true, true));
        return auth;
    }

    @Test
    public void keysLoadOverHttpsOnlyFromThePinnedCertificate() throws Exception {
        Context context = appWithPinningConfig(config(routes.catalogKeyPair(), 1));

        // The same routes object sits behind both servers, so only the presented certificate
        // differs between the two loads.
        System.setProperty("wallet.backend.url", base(pinned));
        management(context).load(jwt());
        assertNotNull(routes.activeKeys("did-3/"));

        System.setProperty("wallet.backend.url", base(other));
        try {
            // otherCert passes platform trust, so the refusal can only come from the pinning
            // catalog.
            management(context).load(jwt());
            fail();
        } catch (KeyManagementException e) {
            // HttpsConnector reports the pinning failure (1306) itself.
            assertEquals("1306", e.getErrorCode());
        }
    }

    private static void waitForUpdate(CatalogStore store) throws Exception {
        // updateThread is private to CatalogStore and is read by reflection; a null value means no
        // update was started.
        Field f = CatalogStore.class.getDeclaredField("updateThread");
        f.setAccessible(true);
        Thread t = (Thread) f.get(store);
        assertNotNull("an update was started", t);
        // join waits at most 20 s, and the isAlive check turns a timeout into a failure instead of
        // reading a half-finished update.
        t.join(20000);
        assertFalse(t.isAlive());
    }

    @Test
    public void aSignedCatalogUpdateIsStoredAndKept() throws Exception {
        Context context = appWithPinningConfig(config(routes.catalogKeyPair(), 1));
        System.setProperty("wallet.backend.url", base(pinned));

        // A bundled catalog newer than the stored one starts an update at once.
        CatalogStore store = SslPinningManager.getInstance(context, 1).config;
        // Revision 5 is the one routes.setCatalog gave the server, signed with the key the
        // configuration names.
        waitForUpdate(store);
        assertEquals(5, store.getSettings().getRevision());

        // The static instance is reset before reading again through a new CatalogStore, so this
        // check does not rest on the store the update ran on.
        KeyManager2.instance = null;
        assertEquals(5, new CatalogStore(context, 1, false).getSettings().getRevision());
    }

    @Test
    public void aWronglySignedCatalogIsRefused() throws Exception {
        // A fresh key pair unknown to routes: the configuration verifies against its own embedded
        // key, but the server's catalog, signed with routes.catalogKeyPair(), does not.
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(2048);
        Context context = appWithPinningConfig(config(g.generateKeyPair(), 1));
        System.setProperty("wallet.backend.url", base(pinned));

        // An update is still started, because the bundled revision 1 is older than the server's
        // revision 5.
        CatalogStore store = SslPinningManager.getInstance(context, 1).config;
        waitForUpdate(store);

        // Revision 1 belongs to the bundled catalog; it must hold both in memory and after a fresh
        // load.
        assertEquals(1, store.getSettings().getRevision());
        KeyManager2.instance = null;
        assertEquals(1, new CatalogStore(context, 1, false).getSettings().getRevision());
    }

    @Test
    public void theShippedConfigurationVerifiesWithItsOwnKey() throws Exception {
        // Unlike the other tests, this reads the real raw resource sslpinningconfig from the app's
        // own resources rather than a test document.
        int id = app.getResources().getIdentifier("sslpinningconfig", "raw", app.getPackageName());
        CatalogStore store = new CatalogStore(app, id, false);
        // The shipped catalog must contain a site named keymanagement and an https update url.
        assertTrue(store.getSettings().containsKey("keymanagement"));
        assertTrue(store.getUpdateUrl().startsWith("https://"));
    }
}

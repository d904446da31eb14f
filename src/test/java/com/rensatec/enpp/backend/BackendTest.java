/*
 * Base class for the backend tests. Before each test it starts a fresh replacement server on a
 * free port, points the app at it through a system property, and builds an EnppClient whose finish
 * hook copies the TSEC response header into the client's default headers. Subclasses call send,
 * which blocks by pumping the Robolectric main looper until the listener gets the operation back.
 * They call login first when an operation needs a session. After each test the property is cleared
 * and the server is stopped.
 */
package com.rensatec.enpp.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;

import com.cybenor.blocks.logging.LoggingSupport;
import com.cybenor.blocks.xhclient.XmlHttpClient;
import com.cybenor.blocks.xhclient.io.responses.HttpResponse;
import com.cybenor.blocks.xhclient.io.responses.JSONParserResponse;
import com.rensatec.enpp.PlatformHttp;
import com.rensatec.enpp.commons.EnppToolBox;
import com.rensatec.enpp.io.EnppClient;
import com.rensatec.enpp.model.Result;
import com.rensatec.enpp.operations.BaseGlomoJsonOperation;
import com.rensatec.enpp.operations.BaseJsonOperation;
import com.rensatec.enpp.operations_glomo.security.GrantingTicketJsonOperation;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.backend.BackendServer;

/**
 * Operations sent by EnppClient through XmlHttpClient and HttpClientBasic to the backend
 * replacement server (a fresh one with the shipped data for each test), the app pointed at it by
 * -Dwallet.backend.url. The client keeps the TSEC of each response for the next requests, as the
 * app's Updater does with its session.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    /**
     * Credentials that login() uses; the server's shipped data must accept them, or every test
     * that calls login() fails.
     */
    public static final String DOCUMENT = "CEDULA_CIUDADANIA";
    public static final String USER = "1020304050";
    public static final String PASSWORD = "Clave246";

    protected BackendServer server;
    protected EnppToolBox toolBox;
    protected EnppClient client;

    @Before
    public void startBackend() throws Exception {
        // Done before the first request so that every connection in the test goes through OkHttp;
        // later calls return at once.
        PlatformHttp.install();
        // Port 0 lets the system pick a free port, so the real address is read back through
        // baseUrl().
        server = BackendServer.start(0);
        // Stays set for the whole test; stopBackend clears it so that no later test reaches a
        // stopped server.
        System.setProperty("wallet.backend.url", server.baseUrl());
        // Logger that drops every line and throwable.
        LoggingSupport logger = new LoggingSupport() {
            @Override public void logLine(String tag, String line) { }
            @Override public void logThrowable(String tag, Throwable throwable) { }
        };
        toolBox = new EnppToolBox(logger);
        client = new EnppClient(RuntimeEnvironment.getApplication(), toolBox, false, true, null, false, false, false, false) {
            @Override
            public void onFinishedOperation(XmlHttpClient.OperationInformation operation, boolean isSuccessful) {
                // When a response carries TSEC, its value replaces the stored one, so later
                // requests in the same test send the newest value; responses without it leave the
                // old value in place.
                HttpResponse.HttpHeader tsec = operation.getServerResponse().getResponseHeader("TSEC");
                if (tsec != null) {
                    defaultHeaders.put("TSEC", tsec.getValue());
                }
            }
            @Override public void onGlobalPositionInvalidation() { }
            @Override public String getUserMessageForSlodCode(String slodCode) { return null; }
        };
        // The toolbox gets the client only after the client exists, because the client's
        // constructor already takes the toolbox.
        toolBox.setup(client);
    }

    @After
    public void stopBackend() {
        System.clearProperty("wallet.backend.url");
        server.stop();
    }

    /** Sends the operation and waits until the client hands it back to the listener. */
    protected <T extends BaseJsonOperation> T send(T op) throws Exception {
        // A one-element array lets the lambda store the answer; null means no answer yet.
        Object[] received = new Object[1];
        client.invokeOperation(op, (notification, data) -> received[0] = data, null);
        // Polls for up to 10 seconds. Idling the main looper runs the callbacks posted to it, and
        // the short sleep gives the request time between polls.
        long end = System.currentTimeMillis() + 10000;
        while (received[0] == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Fails once the 10-second budget runs out with nothing received.
        assertNotNull("no answer for " + op.getUrl(), received[0]);
        // The listener's data must wrap the very operation object that was sent, so op now holds
        // the parsed response.
        assertEquals(op, JSONParserResponse.getJSONParser(received[0]));
        return op;
    }

    protected GrantingTicketJsonOperation login(String document, String user, String password) throws Exception {
        return send(new GrantingTicketJsonOperation(toolBox, user, password, document));
    }

    protected void login() throws Exception {
        assertEquals(Result.ResultCode.OK, code(login(DOCUMENT, USER, PASSWORD)));
    }

    /**
     * Returns null when there is no result, so assertions compare against null instead of
     * throwing.
     */
    protected static Result.ResultCode code(BaseGlomoJsonOperation op) {
        return op.getResult() == null ? null : op.getResult().getCode();
    }
}

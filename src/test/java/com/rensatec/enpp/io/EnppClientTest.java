/*
 * Tests EnppClient against a JDK HttpServer on a free local port rather than the replacement
 * server. The client's target server entry is swapped to that address before each test and
 * restored after it. send() builds a fresh toolbox and client, invokes a CVV operation, and pumps
 * the Robolectric main looper until the listener receives data. It then unwraps the parsed
 * operation for the asserts.
 */
package com.rensatec.enpp.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;


import com.cybenor.blocks.logging.LoggingSupport;
import com.cybenor.blocks.xhclient.io.responses.JSONParserResponse;
import com.cybenor.blocks.xhclient.notifications.NotificationCenter;
import com.rensatec.enpp.EnppConfig;
import com.rensatec.enpp.EnppConstants;
import com.rensatec.enpp.commons.EnppToolBox;
import com.rensatec.enpp.operations_glomo.cards.RetrieveCardCvvJsonOperation;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * An operation sent by EnppClient through XmlHttpClient to a local server comes back parsed, and a failed
 * request reaches the listener as a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class EnppClientTest {

    private HttpServer server;
    private String savedServer;
    /**
     * Set by the listener lambda and null until the client answers. JUnit makes a new instance for
     * each test, so it starts null every time.
     */
    private Object received;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One context covers every path under /cards/V00/cards/. Only card 4001's security-data
        // path gets the two-code body with status 200; any other path gets a 404 with an error
        // body.
        server.createContext("/cards/V00/cards/", exchange -> {
            boolean known = exchange.getRequestURI().getPath().equals("/cards/V00/cards/4001/security-data");
            byte[] body = (known ? "{\"data\":[{\"id\":\"CVC\",\"code\":\"987\"},{\"id\":\"CVV\",\"code\":\"123\"}]}"
                    : "{\"error-code\":\"404\",\"error-message\":\"Tarjeta desconocida\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The content length is the UTF-8 byte count, given before the body is written.
            exchange.sendResponseHeaders(known ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The static server table is changed in place, so stopServer must put the saved value
        // back; otherwise later tests would keep the closed local address.
        savedServer = EnppConstants.TARGET_SERVERS[EnppConfig.TARGET][EnppConfig.ENVIRONMENT];
        EnppConstants.TARGET_SERVERS[EnppConfig.TARGET][EnppConfig.ENVIRONMENT] =
                "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        EnppConstants.TARGET_SERVERS[EnppConfig.TARGET][EnppConfig.ENVIRONMENT] = savedServer;
        server.stop(0);
    }

    @Test
    public void operationComesBackParsed() throws Exception {
        RetrieveCardCvvJsonOperation op = send("4001");
        assertFalse(op.hasError());
        // Of the two codes returned, the operation reports the CVV entry, 123, not the CVC entry,
        // 987.
        assertEquals("123", op.getCVV());
    }

    @Test
    public void failedRequestReachesListenerAsFailure() throws Exception {
        // Card 0000 takes the 404 branch, so the operation carries an error and no CVV.
        RetrieveCardCvvJsonOperation op = send("0000");
        assertTrue(op.hasError());
        assertNull(op.getCVV());
    }

    private RetrieveCardCvvJsonOperation send(String cardId) throws Exception {
        LoggingSupport logger = new LoggingSupport() {
            @Override public void logLine(String tag, String line) { }
            @Override public void logThrowable(String tag, Throwable throwable) { }
        };
        EnppToolBox toolBox = new EnppToolBox(logger);
        // Unlike BackendTest's client, this one overrides no finish hook, because this server
        // sends no TSEC header.
        EnppClient client = new EnppClient(RuntimeEnvironment.getApplication(), toolBox, false, false,
                null, false, false, false, false) {
            @Override public void onGlobalPositionInvalidation() { }
            @Override public String getUserMessageForSlodCode(String slodCode) { return null; }
        };
        toolBox.setup(client);
        RetrieveCardCvvJsonOperation op = new RetrieveCardCvvJsonOperation(toolBox, cardId);
        NotificationCenter.NotificationListener listener = (notification, data) -> received = data;
        client.invokeOperation(op, listener, null);
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 seconds, idling the main looper and sleeping 10 ms between checks.
        while (received == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the listener heard nothing", received != null);
        // The data wraps the operation parsed from the response, which is cast back to the type
        // that was sent.
        return (RetrieveCardCvvJsonOperation) JSONParserResponse.getJSONParser(received);
    }
}

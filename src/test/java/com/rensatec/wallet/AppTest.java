package com.rensatec.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.provider.Settings;

import com.cybenor.blocks.xhclient.io.responses.JSONParserResponse;
import com.rensatec.enpp.backend.BackendTest;
import com.rensatec.enpp.operations.BaseJsonOperation;
import com.rensatec.wallet.model.ConfigurationApp;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

/**
 * The application as Robolectric creates it from the manifest, with the backend replacement
 * running and the app pointed at it (BackendTest).
 */
public abstract class AppTest extends BackendTest {

    protected WalletApplication app;

    @Before
    public void application() {
        app = (WalletApplication) RuntimeEnvironment.getApplication();
        // The phone's identity (the User-Agent of every operation carries it).
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b8c1d9e3a7046");
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Starts the screens as the splash does, which loads the public configuration, and waits for its notification. */
    protected ConfigurationApp loadConfiguration() {
        boolean[] posted = new boolean[1];
        app.getToolBox().getNotificationCenter().registerListener("kConfigurationPublicLoadedNotification", (n, d) -> posted[0] = true);
        app.setLaunchUIApp(true);
        idleUntil(() -> posted[0]);
        return app.getConfigurationApplication();
    }

    /** Sends the operation through the app's Updater; the result comes back through its NotificationCenter. */
    protected <T extends BaseJsonOperation> T sendThroughApp(T op) {
        Object[] received = new Object[1];
        app.getToolBox().getUpdater().invokeOperation(op, (notification, data) -> received[0] = data, null);
        idleUntil(() -> received[0] != null);
        assertEquals(op, JSONParserResponse.getJSONParser(received[0]));
        return op;
    }
}

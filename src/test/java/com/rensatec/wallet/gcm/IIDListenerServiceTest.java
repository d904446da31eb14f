/*
 * Robolectric test that a new push token reaches the server. It first logs in, adds a user
 * configuration and registers the device, so the app holds the session and registration the token
 * update needs. It then hands a token to the Firebase listener service and waits for the session
 * and the server's device record to hold it.
 */
package com.rensatec.wallet.gcm;

import static org.junit.Assert.assertEquals;

import com.rensatec.enpp.model.Result.ResultCode;
import com.rensatec.enpp.operations_glomo.push.RegisterDeviceJsonOperation;
import com.rensatec.enpp.operations_glomo.security.GrantingTicketJsonOperation;
import com.rensatec.wallet.AppTest;
import com.rensatec.wallet.ToolBox;
import com.rensatec.wallet.managers.model.ConfigurationUser;
import com.rensatec.wallet.tools.ToolsDevice;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class IIDListenerServiceTest extends AppTest {

    /** The token the server keeps for the device. */
    private String serverToken(String deviceId) {
        // The device record is looked up by the id the app registered.
        Map<?, ?> device = server.state().devices().get(deviceId);
        Map<?, ?> application = (Map<?, ?>) ((Map<?, ?>) device.get("applications")).get("YOUR_APPLICATION_ID");
        // Null when the device has no entry for this application; otherwise the entry's
        // pushNotification token.
        return application == null ? null : (String) ((Map<?, ?>) application.get("pushNotification")).get("token");
    }

    @Test
    public void aNewTokenRegistersTheDeviceWithTheServer() {
        ToolBox toolBox = app.getToolBox();
        // Logs in first, so the registration and token update run inside a session.
        assertEquals(ResultCode.OK, code(sendThroughApp(new GrantingTicketJsonOperation(toolBox, USER, PASSWORD, DOCUMENT))));
        ConfigurationUser user = new ConfigurationUser(USER);
        toolBox.getConfigurationUserManager().addConfigurationUser(user);
        toolBox.setCurrentConfigurationUser(user);
        // The same device id the app uses for push registration, so serverToken looks up the right
        // record.
        String deviceId = ToolsDevice.getDeviceIdToPlatformPush(app, USER);
        assertEquals(ResultCode.OK, code(sendThroughApp(new RegisterDeviceJsonOperation(toolBox, "Pixel 7", "Google", "14", "Google Pixel 7", deviceId))));
        app.getSession().setDeviceRegisteredForNotifications(true);

        Robolectric.buildService(IIDListenerService.class).create().get().onNewToken("token-1");
        // Waits until the token handling, which finishes off the main thread, stores the token in
        // the session.
        idleUntil(() -> "token-1".equals(app.getSession().getTokenPush()));
        assertEquals("token-1", serverToken(deviceId));
    }
}

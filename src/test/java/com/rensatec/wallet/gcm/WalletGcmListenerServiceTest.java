/*
 * Robolectric test of a purchase push for a user who is not logged in. It builds the Firebase data
 * map (a loc_key plus 31 JSON-array arguments) and hands it to the messaging service. It then
 * checks that exactly one receipt event was posted and one system notification was shown. The
 * notification must mask the card and open NotificationBarActivity with extra 1.
 */
package com.rensatec.wallet.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.rensatec.tohu.mobile.payment.TohuMobilePaymentManager;
import com.rensatec.wallet.AppTest;
import com.rensatec.wallet.ui.NotificationBarActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WalletGcmListenerServiceTest extends AppTest {

    @Test
    public void aPurchaseReceiptOfALoggedOutUserGoesToTheNotificationBar() {
        // Loads the app configuration before the push is handled.
        loadConfiguration();
        // The payment manager exists, as after a login (its platform not started: no payment push here).
        app.getToolBox().setMobilePaymentManager(new TohuMobilePaymentManager());
        app.getSession().setLastLoggedUsername(USER);
        List<Object> receipts = new ArrayList<>();
        // Collects every receipt event the notification center posts, to count them.
        app.getToolBox().getNotificationCenter().registerListener("kNotificationReceipt", (n, d) -> receipts.add(n));

        // A purchase of 125.000 COP at TIENDA CENTRO with the card 4111 11** **** 1111 (loc_key 00001: accepted).
        String[] args = new String[31];
        // Unset arguments become empty strings rather than null, so the JSON array holds 31
        // strings.
        Arrays.fill(args, "");
        args[0] = "4111111111111111";
        args[3] = "TIENDA CENTRO";
        args[4] = "125000.00";
        args[5] = "COP";
        args[7] = "1";
        args[20] = "241215103000";
        args[21] = "0";
        args[22] = "0";
        args[25] = "0";
        args[26] = "0";
        args[27] = "125000.00";
        Map<String, String> data = new HashMap<>();
        // The message field is a JSON string whose loc_args is the array of the 31 arguments.
        data.put("message", "{\"loc_key\":\"00001\",\"loc_args\":" + new JSONArray(Arrays.asList(args)) + "}");
        data.put("title", "Compra");
        Robolectric.buildService(WalletGcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(data));

        // Exactly one receipt event and one system notification for one push.
        assertEquals(1, receipts.size());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        String text = shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // The card must show only its first six and last four digits.
        assertTrue(text, text.contains("TIENDA CENTRO") && text.contains("411111******1111"));
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(NotificationBarActivity.class.getName(), tap.getComponent().getClassName());
        // The extra defaults to 0 when absent, so reading 1 proves it was set.
        assertEquals(1, tap.getIntExtra("PARAMETER_NOTIFICATION_BAR_INTENT", 0));
    }
}

/*
 * Robolectric tests that system broadcasts reach the receivers the manifest declares. SMS
 * broadcasts are built from real PDUs. Only a message from the configured sender that matches the
 * OTP pattern posts its code and stores it in the session, while a purchase-authorization message
 * goes to a local 3DS broadcast. NFC state broadcasts are posted as ON or OFF, with the turning
 * states folded in and unknown values dropped.
 */
package com.rensatec.wallet.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rensatec.wallet.AppTest;
import com.rensatec.wallet.start.Launcher;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone delivers the broadcasts to the receivers the manifest declares.
 */
public class ReceiversTest extends AppTest {

    /**
     * Wraps the text in SMS-DELIVER PDUs as a phone would, then idles the main looper so the
     * receiver has run before the test asserts.
     */
    private void sms(String sender, String text) {
        app.sendBroadcast(new Intent(SMSBroadcastReceiver.SMS_RECEIVED).putExtra("pdus", Launcher.smsPdus(sender, text)));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void theOtpOfABankSmsIsTakenAndOtherMessagesAreIgnored() {
        loadConfiguration();
        // The bank's configuration: its sender (85954, from the server) and a six-digit code.
        app.getConfigurationApplication().otpSMSPattern = "BBVA: Tu clave es (\\d{6})\\..*";
        // Collects the codes posted to the OTP notification.
        List<Object> posted = new ArrayList<>();
        app.getToolBox().getNotificationCenter().registerListener("kOTPSMSMessageNotification", (n, d) -> posted.add(d));
        // An array, so the anonymous receiver can count the 3DS broadcasts.
        int[] threeDs = new int[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                threeDs[0]++;
            }
        }, new IntentFilter("com.rensatec.wallet.otp.3ds"));

        // Wrong sender; the next message has seven digits where the pattern wants six before the
        // period; the third lacks the pattern's prefix.
        sms("3001112233", "BBVA: Tu clave es 481516. No la compartas con nadie.");
        sms("85954", "BBVA: Tu clave es 4815162. No la compartas con nadie.");
        sms("85954", "Hola, tu clave es 481516. No la compartas con nadie.");
        assertEquals(0, posted.size());
        assertNull(app.getSession().getWaitingkeyOTP());

        // A purchase-authorization message from the bank's sender goes to the local 3DS broadcast,
        // not to the OTP notification.
        sms("85954", "BBVA: La clave para autorizar su compra en TIENDA CENTRO por $ 125.000 con su tarjeta *4321 es 902211 vigente 5 minutos.");
        assertEquals(1, threeDs[0]);
        assertEquals(0, posted.size());

        // Matches the sender and the pattern, so group 1, the six digits, is posted and kept in
        // the session.
        sms("85954", "BBVA: Tu clave es 481516. No la compartas con nadie.");
        assertEquals(List.of("481516"), posted);
        assertEquals("481516", app.getSession().getWaitingkeyOTP());
    }

    @Test
    public void theNfcStateIsPostedAsOnOrOff() {
        List<Object> posted = new ArrayList<>();
        app.getToolBox().getNotificationCenter().registerListener("kNotificationStateNFC", (n, d) -> posted.add(d));
        // Four real adapter states and 0, which is none of them.
        for (int state : new int[]{NfcAdapter.STATE_TURNING_ON, NfcAdapter.STATE_ON, NfcAdapter.STATE_TURNING_OFF, NfcAdapter.STATE_OFF, 0}) {
            app.sendBroadcast(new Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED).putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, state));
            shadowOf(getMainLooper()).idle();
        }
        // TURNING_ON and ON both post STATE_ON, TURNING_OFF and OFF both post STATE_OFF, and 0
        // posts nothing, so four entries for five broadcasts.
        assertEquals(List.of(NFCStateBroadcastReceiver.STATE_NFC.STATE_ON, NFCStateBroadcastReceiver.STATE_NFC.STATE_ON,
                NFCStateBroadcastReceiver.STATE_NFC.STATE_OFF, NFCStateBroadcastReceiver.STATE_NFC.STATE_OFF), posted);
    }
}

/*
 * Reads incoming SMS broadcasts and, for messages from a configured sender, either announces a 3-D
 * Secure code message or extracts a six-digit one-time password. The PDUs are rebuilt into
 * messages and their bodies joined into one text. The first part's sender is checked against
 * ConfigurationUtils, and the joined text is matched as a whole against a fixed 3DS pattern and a
 * configurable OTP pattern. A recognised OTP is stored in the session and posted to the
 * notification center.
 */
package com.rensatec.wallet.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rensatec.wallet.ToolBox;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.model.utils.ConfigurationUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class  SMSBroadcastReceiver extends BroadcastReceiver {

    public static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        WalletApplication walletApplication = WalletApplication.getInstance();

        if (intent != null) {
            String action = intent.getAction();
            if (action != null && action.equals(SMS_RECEIVED)) {
                Bundle bundle = intent.getExtras();
                SmsMessage[] msgs = null;

                if (bundle != null) {
                    /* Get received sms */
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    if (pdus != null) {
                        // One SmsMessage is built per PDU; a long message arrives as several PDUs
                        // in order.
                        msgs = new SmsMessage[pdus.length];
                        for (int i = 0; i < msgs.length; i++) {
                            msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                        }
                        /* Retrieve the text of the received sms */
                        StringBuffer body = new StringBuffer();
                        // Parts are appended in arrival order; null parts are skipped, and a part
                        // whose body read throws NullPointerException is dropped silently.
                        for (int i = 0; i < msgs.length; i++) {
                            if (msgs[i] != null) {
                                try {
                                    body.append(msgs[i].getMessageBody());
                                } catch (NullPointerException ex) {
                                }
                            }
                        }
                        String smsMessage = body.toString();

                        // Valida si el mensaje fue enviado desde el numero correcto
                        if (msgs.length > 0 && msgs[0] != null) {
                            boolean isOTPNumberInList = ConfigurationUtils.isOTPNumberInList(msgs[0].getOriginatingAddress());
                            String patternOTP = ConfigurationUtils.getListPatternsOtps();

                            // An empty joined body, or a sender not in the list, ends processing
                            // with no broadcast or notification.
                            if (isOTPNumberInList && !TextUtils.isEmpty(smsMessage)) {

                                Matcher matcher = null;

                                // Validamos si el mensaje recibido, es un OTP
                                boolean matches = false;
                                // Without a configured pattern, matches stays false, leaving only
                                // the 3DS check able to act; matches() requires the entire body to
                                // fit the pattern, not just a substring.
                                if (patternOTP != null) {
                                    matcher = Pattern.compile(patternOTP).matcher(smsMessage);
                                    matches = matcher.matches();
                                }

                                // Validamos si el mensaje recibido, es de 3DS
                                Pattern threeDSPattern = Pattern.compile("BBVA:\\s*(?:Clave de autorizaci\u00f3n|La clave para autorizar su compra en) (.+) por (.+) (.+) \\s*con\\s*su\\s*tarjeta\\s*\\*+([0-9]{4})\\s*es\\s*([0-9]{6}) .+");
                                Matcher macther3DS = threeDSPattern.matcher(smsMessage);
                                // The 3DS check comes first, so a body matching both patterns only
                                // triggers the local 3DS broadcast and stores no OTP.
                                if (macther3DS.matches()) {
                                    Intent intent3DS = new Intent("com.rensatec.wallet.otp.3ds");
                                    LocalBroadcastManager.getInstance(walletApplication).sendBroadcast(intent3DS);
                                // Si el código es OTP, entonces lo almacenamos y notificamos a quien corresponda recibir el mensaje
                                } else if (matches && matcher != null) {
                                    // The configured pattern must define at least one capturing
                                    // group, or group(1) throws.
                                    String otpKey = matcher.group(1);
                                    // The code must be exactly six characters after trimming: a
                                    // group of " 123456 " trims to 123456 and is accepted, while
                                    // 12345 is ignored.
                                    if (otpKey != null && otpKey.trim().length() == 6) {
                                        Context applicationContext = context.getApplicationContext();
                                        final String otpKeyTrim = otpKey.trim();
                                        if (applicationContext instanceof WalletApplication) {
                                            WalletApplication me = (WalletApplication) applicationContext;
                                            if (me != null) {
                                                ToolBox toolBox = me.getToolBox();
                                                if (toolBox != null) {
                                                    // The key is stored in the session before the
                                                    // notification goes out, so a listener that reads
                                                    // the session on notification already finds it.
                                                    toolBox.getSession().setWaitingkeyOTP(otpKeyTrim);
                                                    // Enviamos una notificacion con la OTP Key disponible
                                                    toolBox.getNotificationCenter().postNotification("kOTPSMSMessageNotification", otpKeyTrim);
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        }

                    }
                }

            }
        }
        // This is reached on every call, whatever the action or outcome above, so the broadcast
        // result code is always set to RESULT_OK.
        this.setResultCode(Activity.RESULT_OK);
    }
}

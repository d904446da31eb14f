/*
 * Listens for NFC adapter state changes and republishes them through the app's notification center
 * as a STATE_NFC value under kNotificationStateNFC. The four platform states collapse into two:
 * turning on is reported as on and turning off as off, so listeners only ever receive STATE_ON or
 * STATE_OFF.
 */
package com.rensatec.wallet.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;

import com.rensatec.wallet.ToolBox;
import com.rensatec.wallet.WalletApplication;

public class NFCStateBroadcastReceiver extends BroadcastReceiver {

    public enum STATE_NFC{
        STATE_OFF("off"),
        STATE_TURNING_ON("tuning_on"),
        STATE_ON("state_on"),
        STATE_TURNING_OFF("tuning_off");

        private String state;

         STATE_NFC(String value) {
            state = value;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        /**
         * Maps a stored string code back to its constant by exact, case-sensitive match; any other
         * value, null included, throws IllegalArgumentException.
         */
        public static STATE_NFC getEnum(String value){
            if (STATE_OFF.getState().equals(value)){
                return STATE_OFF;
            }else if(STATE_TURNING_ON.getState().equals(value)){
                return STATE_TURNING_ON;
            }else if(STATE_ON.getState().equals(value)){
                return STATE_ON;
            }else if(STATE_TURNING_OFF.getState().equals(value)){
                return STATE_TURNING_OFF;
            }else{
                throw new IllegalArgumentException("No Enum specified for this string");
            }
        }
    }

    /**
     * These carry the same numbers as NfcAdapter's STATE_OFF through STATE_TURNING_OFF, so the
     * switch below compares the adapter extra against them directly.
     */
    public static final int STATE_OFF = 1;
    public static final int STATE_TURNING_ON = 2;
    public static final int STATE_ON = 3;
    public static final int STATE_TURNING_OFF = 4;

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null){
            WalletApplication walletApplication = WalletApplication.getInstance();
            String action = intent.getAction();
            STATE_NFC value = null;
            //Validamos que sea prendido o apagado del NFC
            if (action != null && action.equals(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)) {
               // -1 is returned when the extra is absent; it matches no case, so value stays null
               // and nothing is posted.
               int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, -1);
                switch (state) {
                    case STATE_OFF:
                        value = STATE_NFC.STATE_OFF;
                        break;
                    case STATE_TURNING_ON:
                        value = STATE_NFC.STATE_ON;
                        break;
                    case STATE_ON:
                        value = STATE_NFC.STATE_ON;
                        break;
                    case STATE_TURNING_OFF:
                        value = STATE_NFC.STATE_OFF;
                        break;
                }
            }
            // value can only be STATE_ON or STATE_OFF here, so this reduces to a null check; a
            // missing tool box also suppresses the notification.
            if (null != value && (value.equals(STATE_NFC.STATE_ON) || value.equals(STATE_NFC.STATE_OFF))) {
                ToolBox toolBox = walletApplication.getToolBox();
                //Enviamos una notificacion
                if (toolBox != null) toolBox.getNotificationCenter().postNotification("kNotificationStateNFC", value);
            }
        }
    }
}

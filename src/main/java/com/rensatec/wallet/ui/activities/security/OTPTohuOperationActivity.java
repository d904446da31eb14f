/*
 * Keeps the OTP dialog's input and checks but never invokes an operation: a valid six-digit key is
 * returned to the caller as extra PARAMETER_OTP_KEY with RESULT_OK.
 */
package com.rensatec.wallet.ui.activities.security;

import android.app.Activity;
import android.content.Intent;

public class OTPTohuOperationActivity extends OTPOperationActivity {
	
	@Override
	public void manageOTPKey(String otpKey) {
		Intent data = new Intent();
		data.putExtra("PARAMETER_OTP_KEY", otpKey);
		setResult(Activity.RESULT_OK, data);
		finish();
	}
}

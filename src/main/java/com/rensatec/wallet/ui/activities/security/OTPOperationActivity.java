/*
 * Dialog that collects a six-digit OTP key for the session's current operation. The key is typed
 * in, taken from the session, or delivered by kOTPSMSMessageNotification. For the first attempts,
 * a 10-second timer shows a verifying layout; a key arriving in that window is submitted
 * automatically without a progress dialog. If none arrives, the manual confirm layout appears and
 * the session's attempt count increases. Submitting adds the key to the operation and invokes it.
 * In the response, the first runnable passed to processResponse finishes with RESULT_OK and the
 * other two finish canceled.
 */
package com.rensatec.wallet.ui.activities.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.operations.BaseJsonOperation;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.ui.activities.commons.BaseDialogActivity;
import com.cybenor.blocks.xhclient.io.responses.JSONParserResponse;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

public class OTPOperationActivity extends BaseDialogActivity {
	
	public LinearLayout verifyLayout, keyConfirmLayout;
	public EditText keySecretEditText;
	public Button acceptButton, cancelButton;
	/**
	 * Copied from the session in setup and consumed in initializeUI.
	 */
	public String waitingKeyOTP;
	public Handler handler;
	/**
	 * True only during the 10-second window started by verifyKeyTime; a key arriving while it is
	 * true is submitted automatically.
	 */
	public boolean keyTimerRunning = false;
	public boolean keyReceived = false;
	/**
	 * When true, manageOTPKey skips the progress dialog.
	 */
	public boolean autoSubmit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_key_secret, null, Enums.HEADER_BAR_CONFIG_TYPE.HIDE_HEADER_BAR);
		setup();
		initializeUI();
	}
	
	@Override
	public void setup() {
		super.setup();
		this.waitingKeyOTP = toolbox.getSession().getWaitingkeyOTP();
		this.handler = new Handler();
	}
	
	@Override
	public void initializeUI() {
		super.initializeUI();
		
		this.verifyLayout = (LinearLayout) findViewById(R.id.verifyLinearLayout); 
		this.keyConfirmLayout = (LinearLayout) findViewById(R.id.keyConfirmLayout); 
		this.keySecretEditText = (EditText) findViewById(R.id.keySecretEditText); 
		this.verifyLayout = (LinearLayout) findViewById(R.id.verifyLinearLayout);
		
		this.acceptButton = (Button) this.findViewById(R.id.acceptButton);
		this.cancelButton = (Button) this.findViewById(R.id.cancelButton);
		
		this.acceptButton.setOnClickListener(this);
		this.cancelButton.setOnClickListener(this);
		
		// If there are two o more attemps to verify keySecret we cannot implement automatic timer feature.
		int numberAttemps = toolbox.getSession().getNumbersVerifyOTP();
		// After two recorded attempts, the timer is skipped and the manual layout is shown at
		// once.
		if(numberAttemps >= 2) {
			this.verifyLayout.setVisibility(View.GONE);
			this.keyConfirmLayout.setVisibility(View.VISIBLE);
		} else {
			verifyKeyTime();
		}
		
		
		// The input is capped at six characters, the same length verifyKeySecret requires.
		InputFilter filter = new InputFilter.LengthFilter(6);
		this.keySecretEditText.setFilters(new InputFilter[]{ filter });
		
		// verifyKeyTime has already run when fewer than two attempts are recorded, so a key found
		// in the session is submitted automatically. The session copy is cleared so it is not used
		// twice.
		if(this.waitingKeyOTP != null) {
			this.keySecretEditText.setText(this.waitingKeyOTP);
			int length = this.waitingKeyOTP.length();
			if(length > 0){
				this.keySecretEditText.setSelection(length);
			}
			toolbox.getSession().setWaitingkeyOTP(null);
			this.keyReceived = true;
			if(keyTimerRunning) {
				this.autoSubmit = true;
				verifyKeySecret();
			}
		}
		
		this.keySecretEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    	boolean mReturn = false; 

		    	// Only the Done action submits; other editor actions go on to default handling.
		    	if (actionId == EditorInfo.IME_ACTION_DONE) {  
					autoSubmit = false;
		    		verifyKeySecret();
		    		mReturn = true;
		    	}
		    	
		    	return mReturn;
		    }
		});
		

		// Both listeners are removed in onDestroy.
		toolbox.getNotificationCenter().registerListener("kOTPSMSMessageNotification", this);
		toolbox.getNotificationCenter().registerListener("kNotificationAcceptErrorPopup", this);
	}
	
	public void finishWithCanceled(){
		// The waiting key is cleared so a later dialog does not prefill a stale value.
		this.toolbox.getSession().setWaitingkeyOTP(null);
		setResult(Activity.RESULT_CANCELED, new Intent());
		finish();
	}
		
	public void finishWithSuccess(){
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	}
	
	public void onDestroy(){
		// This drops the pending timer runnable, so it cannot switch layouts after the activity is
		// destroyed.
		this.handler.removeCallbacksAndMessages(null);
		super.onDestroy();
		toolbox.getNotificationCenter().unregisterListener("kOTPSMSMessageNotification", this);
		toolbox.getNotificationCenter().unregisterListener("kNotificationAcceptErrorPopup", this);
	}
	
	
	public void onClick(View view){
		//Vamos a capturar el click de los botones
		if(view.equals(this.acceptButton)) {
			this.autoSubmit = false;
			verifyKeySecret();
		} else if(view.equals(this.cancelButton)) {
			finishWithCanceled();
		} else {
			super.onClick(view);
		}
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event){
		
		// Back cancels the dialog and is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			finishWithCanceled();
		}

		return super.onKeyUp(keyCode, event);
	}
	
	public final void verifyKeySecret(){
		
		if(this.keySecretEditText != null){

			TextView verifyTextView = (TextView) this.findViewById(R.id.verifyTextView);

			if(verifyTextView != null){
				verifyTextView.setText(getString(R.string.verified_key_secret_current));
			}

			final String keySecret = this.keySecretEditText.getText().toString().trim();

			// The key is checked after trimming. For example, " 123456 " is accepted, while
			// "12345" shows the error message.
			if(keySecret.length() == 6) {
				manageOTPKey(keySecret);
			} else {
					showErrorMessage(getString(R.string.key_secret_incorrect));
			}
		}
		
	}

	public void manageOTPKey(String otpKey) {
		BaseJsonOperation operation = getCurrentOperation();
        // Without a current operation, the key is silently ignored.
        if(operation != null) {
            if(!autoSubmit) {
				showProgressDialog();
			}
            operation.addOtpSMSSecurity(otpKey);
            doInvokeOperation(operation);
        }
	}


	/**** Otp events. ****/
	public void onOTP(BaseJsonOperation operation){
		finishWithSuccess();
	}
	
	public void onCurrentOperationError() {
		
	}
	
	@Override
	public void onNotificationPosted(String event, Object data) {
		// The dialog is hidden before the response is processed, whatever its outcome.
		hideProgressDialog();
		JSONParser p = JSONParserResponse.getJSONParser(data);
		if(p instanceof BaseJsonOperation){
			processResponse((BaseJsonOperation)p, new Runnable() {

				@Override
				public void run() {
					finishWithSuccess();
				}
			}, new Runnable() {

				@Override
				public void run() {
					finishWithCanceled();
				}
			}, new Runnable() {
				
				@Override
				public void run() {
					finishWithCanceled();
				}
			}, true , true);
		}
	}
	
	@Override
	public void notificationPosted(String notificationType, Object data) {
	
		super.notificationPosted(notificationType, data);

		if("kOTPSMSMessageNotification".equals(notificationType)) {
			// Only String payloads are used; the handling matches the waiting-key path in
			// initializeUI.
			if(data instanceof String){
				String waitingKey = (String) data;
				if(waitingKey != null){
					this.keySecretEditText.setText(waitingKey); //Si está disponible lo vamos a poner
					int length = waitingKey.length();
					if(length > 0){
						this.keySecretEditText.setSelection(length);
					}
					toolbox.getSession().setWaitingkeyOTP(null);
					this.keyReceived = true;
					if(keyTimerRunning) {
						this.autoSubmit = true;
						verifyKeySecret();
					}
				}
			}


		} else if(notificationType.equals("kNotificationAcceptErrorPopup")) {
			finishWithCanceled();
		}
	}
	
	
	
	public void verifyKeyTime(){
		this.keyTimerRunning = true;
		// After 10000 ms with no key received, the confirm layout replaces the verifying one and
		// the attempt count increases. The running flag is cleared in either case.
		this.handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if(!keyReceived) {
					verifyLayout.setVisibility(View.GONE);
					keyConfirmLayout.setVisibility(View.VISIBLE);
					toolbox.getSession().updateNumbersVerifyOTP();
				}
				keyTimerRunning = false;
			}

		}, 10000L);
	}
}

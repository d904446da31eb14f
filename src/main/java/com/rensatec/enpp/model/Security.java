/*
 * Bundles the credentials for one request: access password, transaction password, an SMS one-time
 * code and a softoken code, each stored exactly as given. The fields are public, so values can
 * change after construction, and each getter may return null.
 */
package com.rensatec.enpp.model;

import javax.annotation.CheckForNull;

public class Security {
	
	public String accessPassword;

	public String transactionPassword;

	public String otpSMS;
	
	public String otpSoftoken;

	public Security(String accessPassword, String transactionPassword, String otpSMS, String otpSoftoken) {
		super();
		this.accessPassword = accessPassword;
		this.transactionPassword = transactionPassword;
		this.otpSMS = otpSMS;
		this.otpSoftoken = otpSoftoken;
	}

	public @CheckForNull String getAccessPassword() {
		return accessPassword;
	}

	public @CheckForNull String getOTPSMS() {
		return otpSMS;
	}

	public @CheckForNull String getOTPSoftoken() {
		return otpSoftoken;
	}

	public @CheckForNull String getTransactionPassword() {
		return transactionPassword;
	}

}

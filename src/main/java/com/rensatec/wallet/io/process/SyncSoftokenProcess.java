/*
 * Synchronises a software token with the server. The caller sets the user id, the offline token
 * data, the seed and the serial number, checks validate, then calls invokeSyncTokenJsonOperation.
 * That method sends all four values and returns null when no toolbox is available.
 */
package com.rensatec.wallet.io.process;

import android.app.Activity;
import android.text.TextUtils;

import com.rensatec.enpp.operations_glomo.security.softoken.SyncTokenJsonOperation;
import com.rensatec.wallet.ToolBox;
import com.cybenor.blocks.xhclient.XmlHttpClient;

public class SyncSoftokenProcess extends BaseNotificationProcess {

	public static SyncSoftokenProcess newInstance(Activity context) {
		SyncSoftokenProcess process = new SyncSoftokenProcess();
		process.start(context);
		return process;
	}
	
	public String userId;
	public String tokenDataOffline;
	public String tokenSerialNumber;
	public String tokenSeed;
	
	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @param tokenDataOffline the tokenDataOffline to set
	 */
	public void setTokenDataOffline(String tokenDataOffline) {
		this.tokenDataOffline = tokenDataOffline;
	}

	/**
	 * @param tokenSerialNumber the tokenSerialNumber to set
	 */
	public void setTokenSerialNumber(String tokenSerialNumber) {
		this.tokenSerialNumber = tokenSerialNumber;
	}

	/**
	 * @param tokenSeed the tokenSeed to set
	 */
	public void setTokenSeed(String tokenSeed) {
		this.tokenSeed = tokenSeed;
	}

	/**
	 * Invokes the SyncTokenJsonOperation
	 * @return
	 */
	public XmlHttpClient.OperationInformation invokeSyncTokenJsonOperation() {
		XmlHttpClient.OperationInformation info = null;
		ToolBox toolBox = getToolBox();
		
		if ( toolBox != null ) {
			// The arguments go in this order: offline data, user id, seed, serial number. This
			// differs from the order in which the fields are declared.
			info = invokeOperation(new SyncTokenJsonOperation(toolBox,
															tokenDataOffline,
															userId, 
															tokenSeed,
															tokenSerialNumber));
		}
		
		return info;
	}
	
	public ValidationResult validate() {
		ValidationResult result = ValidationResult.OK ; 
		
		// The checks run in order and the first failure is returned.
		if ( TextUtils.isEmpty(userId) ) {
			result = ValidationResult.MISSING_USERID;
		} else if ( tokenDataOffline == null ) {
			result = ValidationResult.MISSING_TOKENDATAOFFLINE;
		} else if ( TextUtils.isEmpty(tokenSeed) ) {
			result = ValidationResult.MISSING_TOKENSEED;
		} else if ( TextUtils.isEmpty(tokenSerialNumber) ) {
			result = ValidationResult.MISSING_TOKENSERIALNUMBER;
		}
		
		return result;
	}

	/**
	 * All possible validation results
	 */
	public static enum ValidationResult {
		OK,
		MISSING_USERID,
		MISSING_TOKENDATAOFFLINE,
		MISSING_TOKENSERIALNUMBER,
		MISSING_TOKENSEED;
	}
	
}//End of class

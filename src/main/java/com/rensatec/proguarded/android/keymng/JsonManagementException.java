/*
 * Signals JSON parsing or serialization failures and carries an ErrorCode. The constructors pass
 * their arguments straight to the base exception. toString adds a class label and the code in
 * front of getMessage, which already starts with the code in brackets, so the code appears twice.
 */
package com.rensatec.proguarded.android.keymng;

import com.rensatec.sl.ar.keymng.common.error.ErrorCode;

public final class JsonManagementException extends KeyManagementBaseException{

	public JsonManagementException(){
		super();
	}

	public JsonManagementException(ErrorCode error, String message){
		super(error, message);
	}
	/**
	 * Constructor de JSONManagementException.java.
	 * @param error
	 * @param message
	 * @param cause
	 */
	public JsonManagementException(ErrorCode error, String message, Throwable cause){
		super(error, message, cause);
	}

	@Override
	public final String toString(){
		return "JSONManagementException [" + this.getErrorCode() + "]: " + this.getMessage();
	}
}

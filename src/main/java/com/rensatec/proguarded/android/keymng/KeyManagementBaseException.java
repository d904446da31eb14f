/*
 * Base checked exception that carries an ErrorCode. The no-argument constructor leaves the code at
 * ERROR_NOTSET. getMessage puts the code in brackets first, and then adds the detail message
 * through MessageUtil.appendAll only when a detail message exists.
 */
package com.rensatec.proguarded.android.keymng;

import com.rensatec.sl.ar.keymng.common.error.ErrorCode;

import com.cybenor.blocks.util.MessageUtil;

public abstract class KeyManagementBaseException extends Exception {
	
	/**
	 * Constructor de KeyManagementBaseException.java
	 */
	public KeyManagementBaseException(){
		super();
	}
	public KeyManagementBaseException(ErrorCode error, String message){
		super(message);
		errorCode = error;
	}
	public KeyManagementBaseException(ErrorCode error, String message, Throwable e){
		super(message, e);
		errorCode = error;
	}

	/**
	 * Field initializers run after super() and before the rest of each constructor body, wherever
	 * they appear in the class. So the two constructors that take a code overwrite this default,
	 * and the no-argument one keeps it.
	 */
	private ErrorCode errorCode	= ErrorCode.ERROR_NOTSET;


	public final ErrorCode getErrorCode(){
		return errorCode;
	}
	@Override
	public String getMessage(){
		// super.getMessage() is the raw message passed to the constructor. It is null for the
		// no-argument constructor, in which case only the bracketed code is returned.
		return "[" + errorCode + "]" + ((super.getMessage() != null)?MessageUtil.appendAll(new StringBuilder(": ["), super.getMessage(), "]"):"");
	}
}

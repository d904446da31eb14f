/*
 * Carries the outcome of an operation: a ResultCode, an optional list of ResultError entries, a
 * subject, free-text descriptions, a session-expiration flag and optional display values
 * severityLevel and timeBeforeHiding. Constructors replace a null code with UNKNOWN.
 * getDescription joins the descriptions, and getErrorDescription starts from that text and adds
 * each error's text, giving one newline-separated message.
 */
package com.rensatec.enpp.model;

import android.text.TextUtils;

import com.cybenor.blocks.util.MessageUtil;

import java.util.List;

import javax.annotation.CheckForNull;

public class Result {

	public enum ResultCode {
		UNKNOWN,
		OK,
		ADVISE,
		ERROR,
		LOGIN_CREDENTIALS,
		SOFTOKEN_NEEDED_SECURITY,
		ON_OTP_NEEDED_SECURITY,
		OTP_ERROR,
		INVALID_SOFTOKEN_ERROR,
		INVALID_DATETIME_SOFTOKEN_ERROR,
		TECHNICAL_ERROR,
		SESSION_EXPIRED,
	}

	/**
	 * Public and writable, so the UNKNOWN substitution made by the constructors holds only until a
	 * caller assigns this field.
	 */
	public ResultCode code;

	public List<ResultError> errors;

	public String subject;

	public List<String> descriptions;

	public boolean sessionExpiration;

	/**
	 * These two stay null unless the six-argument constructor is used.
	 */
	public Integer severityLevel;

	public Integer timeBeforeHiding;
	/**
	 * Method that returns the descriptions joined by new lines
     */
	public @CheckForNull String getDescription(){
		// Starts empty, so a null descriptions list, or one holding only nulls, yields an empty
		// string, not null.
		String info = "";
		if (this.descriptions != null) {
			int size = this.descriptions.size();
			boolean first = true;
			for (int i = 0 ; i < size ; i++) {
				String description = this.descriptions.get(i);
				if (description != null) {
					// The first flag puts a newline only between kept entries, so null entries
					// leave no blank line: ["a", null, "b"] gives "a\nb".
					if (!first) {
						info = MessageUtil.concat(info, "\n");
					}
					info = MessageUtil.concat(info, description);
					first = false;
				}
			}
		}
		return info;
	}
	public Result(ResultCode code, List<ResultError> errors, String subject, List<String> descriptions) {
		super();
		this.code = code != null ? code : ResultCode.UNKNOWN;
		this.errors = errors;
		this.subject = subject;
		this.descriptions = descriptions;
		this.sessionExpiration = false;
	}

	public Result(ResultCode code) {
		this(code, null, null, null);
	}

	public String getErrorDescription() {
		StringBuilder descriptionBuilder = new StringBuilder();
		String mainDesc = this.getDescription();
		// TextUtils.isEmpty is true for null or zero length, so an empty joined description adds
		// nothing.
		if (!TextUtils.isEmpty(mainDesc)) {
			descriptionBuilder.append(mainDesc);
		}
		if (this.errors != null) {
			int countResul =  this.errors.size();
			for (int i = 0 ; i < countResul ; i ++) {
				ResultError resultError = this.errors.get(i);
				String descriptionError = null;
				if (resultError != null) {
					descriptionError = resultError.getDescription();
				}
				if (!TextUtils.isEmpty(descriptionError)) {
					// A newline goes in only when text is already written: with no descriptions
					// and errors whose texts are "x", null, "y", the result is "x\ny".
					if (descriptionBuilder.length() > 0) {
						descriptionBuilder.append('\n');
					}
					descriptionBuilder.append(descriptionError);
				}
			}
		}

		return descriptionBuilder.toString();
	}

	public Result(ResultCode code, List<ResultError> errors, String subject, List<String> descriptions, Integer severityLevel, Integer timeBeforeHiding) {
		super();
		this.code = code != null ? code : ResultCode.UNKNOWN;
		this.errors = errors;
		this.subject = subject;
		this.descriptions = descriptions;
		this.sessionExpiration = false;
		this.severityLevel = severityLevel;
		this.timeBeforeHiding = timeBeforeHiding;
	}

	public ResultCode getCode() {
		return code;
	}

	public @CheckForNull List<ResultError> getErrors() {
		return errors;
	}

	public @CheckForNull ResultError getFirstErrorCode() {
		ResultError errorCode = null;
		// Returns the whole first ResultError, or null when the list is null or empty.
		if (errors != null && errors.size() > 0) {
			errorCode = errors.get(0);
		}
		return errorCode;
	}

	public @CheckForNull String getSubject() {
		return subject;
	}

	public @CheckForNull Integer getTimeBeforeHiding(){
		return this.timeBeforeHiding;
	}

	public boolean isSessionExpiration() {
		return sessionExpiration;
	}

	/**
	 * One-way: the constructors start the flag at false, and no method sets it back.
	 */
	public void setSessionExpiration() {
		this.sessionExpiration = true;
	}

}

/*
 * Pairs an error code string with its description; Result reads the description when it builds its
 * combined error message, and either value may be null.
 */
package com.rensatec.enpp.model;

import javax.annotation.CheckForNull;

public class ResultError {
	
	public String code;

	public String description;

	public ResultError(String code, String description) {
		super();
		this.code = code;
		this.description = description;
	}

	public @CheckForNull String getCode() {
		return code;
	}

	public @CheckForNull String getDescription() {
		return description;
	}

}

package com.cybenor.blocks.xhclient.io.errors;

import java.io.IOException;

/**
 * Thrown when a response's contents cannot be parsed.
 */
public class ParsingException extends IOException {

	public ParsingException(String message) {
		super(message);
	}
}

package com.cybenor.blocks.xhclient.io.errors;

import java.io.IOException;

/**
 * Thrown when a connection is cancelled while a request is running.
 */
public class ConnectionCancelledException extends IOException {

	public ConnectionCancelledException() {
		super("Connection cancelled");
	}
}

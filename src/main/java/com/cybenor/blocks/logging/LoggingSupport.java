package com.cybenor.blocks.logging;

/**
 * Receiver of the log lines and errors that the blocks libraries write.
 */
public interface LoggingSupport {

	void logLine(String tag, String line);

	void logThrowable(String tag, Throwable throwable);
}

/*
 * Each log call becomes a PendingLogEvent appended to the queue given at construction, naming the
 * DelegatingLogger this sink stands in for; this class only adds to that queue and never drains
 * it.
 */
package com.rensatec.proguarded.android.keymng;

import android.util.Log;

import java.util.Queue;

/**
 * Stands in for a logger that has no sink yet: each message is queued as a
 * {@link PendingLogEvent}.
 */
public final class EventQueueLogSink implements Logger2 {

	public DelegatingLogger logger;
	public Queue<PendingLogEvent> eventQueue;

	public EventQueueLogSink(DelegatingLogger logger, Queue<PendingLogEvent> eventQueue) {
		this.logger = logger;
		this.eventQueue = eventQueue;
	}

	/**
	 * Levels are android.util.Log priorities; calls without a cause store a null throwable.
	 */
	public void record(int level, String msg, Throwable t) {
		eventQueue.add(new PendingLogEvent(logger, level, msg, t));
	}

	@Override
	public String getName() {
		return logger.getName();
	}

	@Override
	public void logVerbose(String msg) {
		record(Log.VERBOSE, msg, null);
	}

	@Override
	public void logDebug(String msg) {
		record(Log.DEBUG, msg, null);
	}

	@Override
	public void logError(String msg) {
		record(Log.ERROR, msg, null);
	}

	@Override
	public void logError(String msg, Throwable t) {
		record(Log.ERROR, msg, t);
	}
}

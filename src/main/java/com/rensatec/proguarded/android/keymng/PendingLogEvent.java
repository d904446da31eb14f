package com.rensatec.proguarded.android.keymng;

/**
 * A message logged before its logger had a sink, kept until one is set.
 */
public final class PendingLogEvent implements LogEvent {

	public DelegatingLogger logger;
	public int level;
	public String message;
	public Throwable throwable;

	public PendingLogEvent(DelegatingLogger logger, int level, String message, Throwable throwable) {
		this.logger = logger;
		this.level = level;
		this.message = message;
		this.throwable = throwable;
	}

	@Override
	public String getLoggerName() {
		return logger.getName();
	}

	@Override
	public int getLevel() {
		return level;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public Throwable getThrowable() {
		return throwable;
	}
}

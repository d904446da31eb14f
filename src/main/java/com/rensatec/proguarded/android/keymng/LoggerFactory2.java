package com.rensatec.proguarded.android.keymng;

/**
 * Hands out loggers from the factory of {@link LogManager2}.
 */
public final class LoggerFactory2 {

	public static Logger2 getLogger(final Class<?> cls) {
		return LogManager2.getInstance().getFactory().getLogger(cls.getName());
	}
}

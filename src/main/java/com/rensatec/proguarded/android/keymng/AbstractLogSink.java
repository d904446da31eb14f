package com.rensatec.proguarded.android.keymng;

/**
 * Base of the loggers that write messages themselves (as opposed to delegating ones).
 */
public abstract class AbstractLogSink extends AbstractNamedLogger {
}

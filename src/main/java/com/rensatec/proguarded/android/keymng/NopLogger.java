package com.rensatec.proguarded.android.keymng;

/**
 * The final NOP implementation of {@code Logger.}
 * <p/>
 */
public final class NopLogger extends AbstractLogSink {

    /** The unique instance of NOPLogger. */
    public static final NopLogger INSTANCE = new NopLogger();

    /** Always returns "NOP". */
    @Override
    public final String getName() {
        // Fixed name of the single INSTANCE; the log methods below drop every message.
        return "NOP";
    }

    /** A NOP implementation. */
    @Override
    public final void logVerbose(String msg) {

    }

    /** A NOP implementation. */
    @Override
    public final void logError(String msg, Throwable t) {

    }

    /** A NOP implementation. */
    @Override
    public final void logDebug(String msg) {

    }


    /** A NOP implementation. */
    @Override
    public final void logError(String msg) {

    }
}

package com.rensatec.wallet;

public class TraceApp {

    public static final boolean GOOGLE_ANALYTICS_ENABLED = true;
    public static final boolean CRASHLYTICS_ENABLED = false;

    /**
     * Constant used to enable or disable the application traces
     */
    public static final boolean TRACE_ALLOWED = ConfigApp.DEBUG;

    /**
     * TRACE_PROCESSED_RESPONSE: the service response (processed and assigned into
     * structures) will be traced.
     */
    public static final boolean TRACE_PROCESSED_RESPONSE = TRACE_ALLOWED;
    /**
     * TRACE_RECEIVED_RESPONSE: the service response (received from service and not
     * processed) will be traced.
     */
    public static final boolean TRACE_RECEIVED_RESPONSE = TRACE_ALLOWED;

    public static final boolean TRACE_RECEIVED_RESPONSE_AS_BASE64 = TRACE_ALLOWED;

    public static final boolean TRACE_OPERATIONS = TRACE_ALLOWED;
}

package com.rensatec.proguarded.android.keymng;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * Literal IP address checks, answered by Apache HttpClient's InetAddressUtils.
 */
public final class AddressUtils {

    public static boolean isIPv4Address(final String input) {
        return InetAddressUtils.isIPv4Address(input);
    }

    public static boolean isIPv6Address(final String input) {
        return InetAddressUtils.isIPv6Address(input);
    }
}

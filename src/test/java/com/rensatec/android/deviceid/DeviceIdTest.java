/*
 * Tests DeviceId against an ANDROID_ID written to Robolectric's settings: the plain read, the
 * SHA-512 of the id followed by a suffix, and a value for which both getters return null.
 */
package com.rensatec.android.deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The android id, plain and as SHA-512 with the caller's suffix. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {

    @Test
    public void androidIdAndItsSha512() {
        Context context = RuntimeEnvironment.getApplication();
        // With "ab" here and "c" as the suffix below, the hashed input is "abc".
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "ab");

        assertEquals("ab", DeviceId.getAndroidIdPlain(context));
        // SHA-512("abc"), the FIPS 180-2 test vector: the suffix follows the id.
        assertEquals("DDAF35A193617ABACC417349AE20413112E6FA4E89A97EA20A9EEEE64B55D39A"
                + "2192992A274FC1A836BA3C23A3FEEBBD454D4423643CE80E2A9AC94FA54CA49F",
                DeviceId.getAndroidIdSHA512(context, "c"));
    }

    @Test
    public void theKnownSharedAndroidIdCountsAsNone() {
        Context context = RuntimeEnvironment.getApplication();
        // The test treats this value as one shared by many devices, so it must count as no id.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");

        // The plain getter and the hashed one both return null for it, rather than a value or a
        // hash.
        assertNull(DeviceId.getAndroidIdPlain(context));
        assertNull(DeviceId.getAndroidIdSHA512(context, "c"));
    }
}

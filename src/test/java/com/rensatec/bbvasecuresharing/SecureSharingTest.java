/*
 * Round-trips values through the encrypted file behind SecureSharing and MinSecureSharing. Values
 * are written with one instance and read with a fresh one, so only what reached the file counts.
 * It also checks that a wrong or too short password neither reads nor overwrites the existing
 * file.
 */
package com.rensatec.bbvasecuresharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Values put through SecureSharing / MinSecureSharing are read back by a new instance from the
 * encrypted file; removed values are gone; a file that does not decrypt yields nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SecureSharingTest {

    /**
     * 32 characters; the 5-character password in the second test fails to store.
     */
    private static final String PASSWORD = "0123456789abcdef0123456789abcdef";
    // Long enough for Base64 line breaks, and padded with '='.
    private static final String LONG = "línea uno=1\nlínea dos, tres; " + "x".repeat(100);

    @Test
    public void valuesAreReadBackByANewInstanceAndRemovedOnesAreGone() {
        Context context = RuntimeEnvironment.getApplication();
        SecureSharing writer = new SecureSharing(context, PASSWORD);
        assertTrue(writer.put("token", LONG));
        assertTrue(writer.put("pin", "1234"));
        assertTrue(writer.put("gone", "soon"));
        // Removal reports success, and the removed key must be absent when read again.
        assertTrue(writer.remove("gone"));

        // A new instance has nothing in memory, so these reads come from the file.
        SecureSharing reader = new SecureSharing(context, PASSWORD);
        assertEquals(LONG, reader.get("token"));
        assertEquals("1234", reader.get("pin"));
        assertFalse(reader.contains("gone"));
        // A missing key yields the given default.
        assertEquals("none", reader.get("gone", "none"));

        // MinSecureSharing is opened by a name, with no password; a second instance with the same
        // name reads what the first stored.
        MinSecureSharing min = MinSecureSharing.newInstance(context, "device.id");
        assertTrue(min.put("device", LONG));
        assertEquals(LONG, MinSecureSharing.newInstance(context, "device.id").get("device"));
    }

    @Test
    public void aFileThatDoesNotDecryptYieldsNoDataAndIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(new SecureSharing(context, PASSWORD).put("pin", "1234"));

        // A different 32-character password cannot decrypt the file: get gives null and put gives
        // false.
        SecureSharing otherKey = new SecureSharing(context, "abcdef0123456789abcdef0123456789");
        assertNull(otherKey.get("pin"));
        assertFalse(otherKey.put("pin", "0000"));
        // A password this short is rejected on put.
        assertFalse(new SecureSharing(context, "short").put("pin", "0000"));

        // The file written with the first password still reads back unchanged, so the failed
        // writes did not replace it.
        assertEquals("1234", new SecureSharing(context, PASSWORD).get("pin"));
    }
}

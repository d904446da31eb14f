/*
 * Stores a card number and an integer through CipherUtils in a private SharedPreferences file and
 * reads both back. It checks that the stored string does not hold the value as plain hex, then
 * changes the last stored character and expects the load to return the default.
 */
package com.rensatec.wallet.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CipherUtilsTest {

    @Test
    public void valuesAreStoredCipheredAndATamperedOneReadsAsTheDefault() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = context.getSharedPreferences("ciphered", Context.MODE_PRIVATE);
        assertTrue(CipherUtils.saveCipheredValue(context, preferences, "pan", "4111111111111111"));
        String stored = preferences.getString("pan", null);
        // If the stored form held the hex of the plain bytes, the value would only be encoded, not
        // ciphered.
        assertFalse(stored.contains(Tools.toHexString("4111111111111111".getBytes())));
        assertEquals("4111111111111111", CipherUtils.loadCipheredValue(context, preferences, "pan", null));
        assertTrue(CipherUtils.saveCipheredInteger(context, preferences, "count", 7));
        assertEquals(7, CipherUtils.loadCipheredInteger(context, preferences, "count", 0));

        char last = stored.charAt(stored.length() - 1);
        // A last character of '0' becomes '1' and any other becomes '0', so the stored value
        // always changes.
        preferences.edit().putString("pan", stored.substring(0, stored.length() - 1) + (last == '0' ? '1' : '0')).commit();
        assertEquals("none", CipherUtils.loadCipheredValue(context, preferences, "pan", "none"));
    }
}

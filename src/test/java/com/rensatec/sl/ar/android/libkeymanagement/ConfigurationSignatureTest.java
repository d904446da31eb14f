/*
 * Checks that the shipped KMConfig.json is refused with error code 1205, both when
 * ConfigurationLoader is built directly and when LibKeyManagement.getInstance is called after a
 * device identificator has been set.
 */
package com.rensatec.sl.ar.android.libkeymanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.rensatec.sl.ar.android.libkeymanagement.configuration.ConfigurationLoader;
import com.rensatec.sl.ar.android.libkeymanagement.configuration.id.DeviceIdentificator;
import com.rensatec.sl.ar.android.libkeymanagement.exception.InitializationException;
import com.rensatec.sl.ar.android.libkeymanagement.exception.KeyManagementException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * KMConfig.json must carry a signature from one of the keys written in ConfigurationLoader; the
 * shipped asset has none, so the library does not start.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationSignatureTest {

    @Test
    public void configurationWithoutValidSignatureIsRefused() throws Exception {
        // Gives the Robolectric app an Android id and resets the library singletons, so
        // getInstance starts from nothing.
        KmHost.phone(RuntimeEnvironment.getApplication());
        try {
            new ConfigurationLoader(RuntimeEnvironment.getApplication(), "platform", null);
            fail();
        } catch (InitializationException e) {
            assertEquals("1205", e.getErrorCode());
        }
        // With a device identificator in place, getInstance must still stop at the configuration
        // check, with the same code the loader gave.
        LibKeyManagement.setDeviceIdentificator(new DeviceIdentificator() {
            @Override
            public String getId() {
                return "custom-id";
            }
        });
        try {
            LibKeyManagement.getInstance(Collections.singletonMap("derivationId", "d"), "platform", RuntimeEnvironment.getApplication(), null);
            fail();
        } catch (KeyManagementException e) {
            assertEquals("1205", e.getErrorCode());
        }
    }
}

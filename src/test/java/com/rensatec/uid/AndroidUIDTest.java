/*
 * Checks AndroidUID on Robolectric: init builds a chain of UIDStore objects linked from store
 * through mNexStore, and getUID generates or reads the UID through that chain. The first test
 * writes a UID, walks the chain, then builds new instances while emptying the account and secure
 * file stores one after another to see which store still answers.
 */
package com.rensatec.uid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.rensatec.uid.store.UIDStore;
import com.rensatec.uid.store.impl.FileStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The UID made on first use is kept by every store of the chain (memory, account, secure file,
 * preferences) and comes back from the persistent stores in a new instance.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidUIDTest {

    /**
     * Each call makes a new AndroidUID, so its memory store starts empty while the persistent
     * storage is shared.
     */
    private static AndroidUID initialised(Application app) {
        AndroidUID androidUID = new AndroidUID();
        androidUID.init(app);
        return androidUID;
    }

    @Test
    public void uidIsKeptByEveryStoreAndComesBackFromThePersistentOnes() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AndroidUID first = initialised(app);

        String uid = first.getUID(false);
        // The full UID is 128 uppercase hex digits, and getUID(true) returns its first 32.
        assertTrue(uid, uid.matches("[0-9A-F]{128}"));
        assertEquals(uid.substring(0, 32), first.getUID(true));
        int stores = 0;
        // Follows mNexStore links until null, counting stores; each of the five must return the
        // same UID.
        for (UIDStore store = first.store; store != null; store = store.mNexStore, stores++) {
            assertEquals(store.getClass().getSimpleName(), uid, store.get());
        }
        assertEquals(5, stores);

        // New memory stores: the account store answers; without it the secure file, then preferences.
        UIDStore accountStore = initialised(app).store.mNexStore.mNexStore;
        assertEquals(uid, initialised(app).getUID(false));
        // Saving null empties the account store, so the next instance has to find the UID in the
        // secure file.
        accountStore.save(null);
        assertEquals(uid, initialised(app).getUID(false));
        FileStore fileStore = (FileStore) accountStore.mNexStore;
        // Removing the file entry leaves preferences as the last store holding the UID.
        assertTrue(fileStore.secureSharing.remove(fileStore.mKey));
        assertNull(fileStore.get());
        assertEquals(uid, initialised(app).getUID(false));
    }

    @Test
    public void refusesWithoutStoragePermissionAndBeforeInit() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            new AndroidUID().getUID(true);
            fail("getUID before init");
        } catch (RuntimeException expected) {
        }
        try {
            // The application here has no granted storage permission, so init succeeds but getUID
            // throws SecurityException.
            initialised(app).getUID(true);
            fail("getUID without WRITE_EXTERNAL_STORAGE");
        } catch (SecurityException expected) {
        }
    }
}

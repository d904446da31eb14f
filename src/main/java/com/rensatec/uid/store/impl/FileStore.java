/*
 * Keeps the UID in a MinSecureSharing instance named after the store key plus ".id", reading and
 * writing the value under that same key. It is one link in the UIDStore chain.
 */
package com.rensatec.uid.store.impl;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.rensatec.bbvasecuresharing.MinSecureSharing;
import com.rensatec.uid.store.UIDStore;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class FileStore extends UIDStore {

    /**
     * Secure shared preferences
     */
    public final MinSecureSharing secureSharing;

    /**
     * Constructor
     *
     * @param nextStore Next store for linking
     */
    public FileStore(@Nullable final UIDStore nextStore, @NonNull final Context context, @NonNull final String key) {
        super(nextStore, key);
        secureSharing = MinSecureSharing.newInstance(context, key + ".id");
    }

    @Override
    public String get() {
        return secureSharing.get(mKey);
    }

    @Override
    public void save(final String uid) {
        // Passes uid unchanged, including null.
        secureSharing.put(mKey, uid);
    }
}

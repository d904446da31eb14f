/*
 * Persists the UID in the private "uid.id" SharedPreferences file under the store key.
 * AndroidUID.init builds it with no next store, so it ends the chain.
 */
package com.rensatec.uid.store.impl;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.rensatec.uid.store.UIDStore;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SharedPreferencesStore extends UIDStore {

    /**
     * SharedPreferences instance that allows you to access and modify preference data
     */
    public final SharedPreferences preferences;

    /**
     * Constructor
     *
     * @param nextStore Next store for linking
     */
    public SharedPreferencesStore(@Nullable final UIDStore nextStore, @NonNull final Context context, @NonNull final String key) {
        super(nextStore, key);
        preferences = context.getSharedPreferences("uid.id", Context.MODE_PRIVATE);
    }

    @Override
    public String get() {
        return preferences.getString(mKey, null);
    }

    @Override
    public void save(final String uid) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString(mKey, uid);
        // apply writes to disk asynchronously, so save returns before the value is on disk. Later
        // reads through this SharedPreferences still see the new value at once.
        editor.apply();
    }
}

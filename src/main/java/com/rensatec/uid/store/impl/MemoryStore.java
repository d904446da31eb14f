/*
 * Caches the UID in memory in front of the next store. On a cache miss it reads down the chain and
 * refreshes the cache with whatever comes back.
 */
package com.rensatec.uid.store.impl;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.rensatec.uid.Cache;
import com.rensatec.uid.store.UIDStore;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class MemoryStore extends UIDStore {

    /**
     * Memory cache
     */
    public final Cache<String> cache = new Cache<>();


    /**
     * Constructor
     *
     * @param nextStore Next store for linking
     */
    public MemoryStore(@Nullable final UIDStore nextStore) {
        super(nextStore, null);
    }

    @Override
    public String get() {
        String uid = cache.getValue();
        if(uid == null && mNexStore != null){
            uid = mNexStore.getUID();
            // A null result is cached too. Because a cached null reads as a miss, the next get
            // queries the chain again.
            save(uid);
        }
        return uid;
    }

    @Override
    public void save(final String uid) {
        cache.refresh(uid);
    }
}

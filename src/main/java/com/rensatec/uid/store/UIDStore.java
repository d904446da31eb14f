package com.rensatec.uid.store;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

/**
 * Base of a linked chain. Reads return the first non-null value along it, and writes reach every
 * link.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
abstract public class UIDStore {

    /**
     * Linking store
     */
    @Nullable
    public UIDStore mNexStore;

    /**
     * Key identifier
     */
    public final String mKey;

    /**
     * Constructor
     * @param nextStore Next store
     * @param key Key identifier
     */
    public UIDStore(@Nullable final UIDStore nextStore, @Nullable final String key) {
        mNexStore = nextStore;
        mKey = key;
    }

    /**
     * Obtains a identifier 
     *
     * @return Identifier or null
     */
    public abstract String get();

    /**
     * Obtains a identifier on the chain of stores
     *
     * @return Identifier or null
     */
    public String getUID(){
        String uid = get();
        // This store's value wins. The next store is asked only when this one has nothing, and so
        // on down the chain.
        return mNexStore == null ? uid : uid != null ? uid : mNexStore.getUID();
    }

    /**
     * Persists an identifier in this store
     */
    public abstract void save(@Nullable String uid);

    /**
     * Persists an identifier on the chain of stores.
     */
    public void saveUID(@Nullable String uid){
        // Writes here first, then to every later store, null included.
        save(uid);
        if(mNexStore != null) mNexStore.saveUID(uid);
    }

}

package com.rensatec.uid;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

/**
 * A simple cache whose value expires after a number of reads or a time interval
 *
 * @param <T> Generic type for cache item.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class Cache<T> {

    /**
     * Cache interval
     */
    private final static long INTERVAL = 5 * 60 * 1000; // 5 minutes.

    /**
     * Cached value.
     */
    public T value;

    /**
     * Access count.
     */
    public int accessCount = 0;

    /**
     * Last write timestamp
     */
    public long timestamp;

    /**
     * Constructor
     */
    public Cache() {

    }


    /**
     * Get current cache value
     *
     * @return Get current cache value
     */
    @Nullable
    public T getValue() {
        // Counted before the check, so after a refresh reads 1 to 19 return the value and the 20th
        // returns null.
        accessCount++;
        // Before the first refresh timestamp is 0, so every read returns null.
        long time = System.currentTimeMillis() - timestamp;
        //Check access count and time interval
        boolean invalid = accessCount >= 20 || time >= INTERVAL;

        return invalid ? null : value;
    }

    /**
     * Set value to cache.
     *
     * @param value Value
     */
    public void refresh(T value) {
        this.value = value;
        this.accessCount = 0;
        // Restarts both the 5-minute window and the read count.
        this.timestamp = System.currentTimeMillis();
    }
}

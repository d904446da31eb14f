package com.sylatix.mpsdk.mcbp.mcmlite.profile;

/**
 * One record the terminal reads with READ RECORD.
 */
public interface Record {

    byte getRecordNumber();

    /**
     * The short file identifier, 1 to 30.
     */
    byte getSfi();

    /**
     * The record template (70) as READ RECORD returns it.
     */
    byte[] getRecordValue();

    void wipe();
}

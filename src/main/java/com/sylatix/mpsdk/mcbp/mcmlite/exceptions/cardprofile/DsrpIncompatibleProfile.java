package com.sylatix.mpsdk.mcbp.mcmlite.exceptions.cardprofile;

/**
 * The card profile holds no remote payment (DSRP) data.
 */
public class DsrpIncompatibleProfile extends Exception {

    public DsrpIncompatibleProfile(final String message) {
        super(message);
    }
}

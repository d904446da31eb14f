/*
 * Defines a single yes-or-no query reporting whether consent has been given.
 */
package com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager;

public interface ConsentManager {

    boolean isConsentGiven();

}

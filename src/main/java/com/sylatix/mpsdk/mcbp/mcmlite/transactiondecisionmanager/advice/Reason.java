package com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.advice;

/**
 * <p>
 * Reason enum.
 * </p>
 *
 */
public enum Reason {

    /**
     * Context not matching .
     */
    CONTEXT_NOT_MATCHING,

    /**
     * Credentials not accessible without cvm .
     */
    CREDENTIALS_NOT_ACCESSIBLE_WITHOUT_CVM,

    /**
     * Credentials not available .
     */
    CREDENTIALS_NOT_AVAILABLE,

    /**
     * Insufficient cd cvm .
     */
    INSUFFICIENT_CD_CVM,

    /**
     * Insufficient point of interface authentication .
     */
    INSUFFICIENT_POI_AUTHENTICATION,

    /**
     * Missing card data .
     */
    MISSING_CARD_DATA,

    /**
     * Missing cd cvm .
     */
    MISSING_CD_CVM,

    /**
     * Missing consent .
     */
    MISSING_CONSENT,

    /**
     * Missing terminal data .
     */
    MISSING_TERMINAL_DATA,

    /**
     * Point of interface decision .
     */
    POI_DECISION,

    /**
     * Point of interface enforced .
     */
    POI_ENFORCED,

    /**
     * Transaction conditions not allowed .
     */
    TRANSACTION_CONDITIONS_NOT_ALLOWED,

    /**
     * Unsupported transit .
     */
    UNSUPPORTED_TRANSIT

}

package com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.advice;

/**
 * Transactions Outcome.
 *
 */
public enum Assessment {
    /**
     * The receive of the POI of the transaction is abort.
     */
    ABORT(2),

    /**
     * The receive of the POI of the transaction is agree.
     */
    AGREE(1),

    /**
     * The receive of the POI of the transaction is decline.
     */
    DECLINE(3),

    /**
     * The receive of the POI of the transaction is error.
     */
    ERROR(4);

	/**
	 * Severity order is AGREE 1 < ABORT 2 < DECLINE 3 < ERROR 4. Declaration order differs (ABORT
	 * has ordinal 0), so compare with getSeverityLevel, not ordinal() or compareTo.
	 */
	private int mPriority;

    /**
     * <p>Constructor for Assessment.</p>
     *
     * @param priority severity level
     */
    Assessment(int priority){
        mPriority = priority;
    }

    /**
     * <p>Getter for the field <code>severityLevel</code>.</p>
     *
     * @return a int.
     */
    public int getSeverityLevel(){return mPriority;}

}

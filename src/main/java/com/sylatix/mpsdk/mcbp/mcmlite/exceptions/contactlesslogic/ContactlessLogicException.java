package com.sylatix.mpsdk.mcbp.mcmlite.exceptions.contactlesslogic;

/**
 * The transaction logic could not produce a cryptogram from the data it was given.
 */
public class ContactlessLogicException extends Exception {

    public ContactlessLogicException(final String message) {
        super(message);
    }
}

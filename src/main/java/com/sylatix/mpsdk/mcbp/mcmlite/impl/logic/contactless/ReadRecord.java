/*
 * Answers a terminal's READ RECORD command from the card profile's contactless records. One
 * instance is made per command, through the constructor or of, and getResponse turns that command
 * and the context into a response APDU.
 */
package com.sylatix.mpsdk.mcbp.mcmlite.impl.logic.contactless;

import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.ReadRecordCommandApdu;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.ResponseApduFactory;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.state.ContactlessContext;
import com.sylatix.mpsdk.mcbp.mcmlite.profile.Record;

/**
 * READ RECORD: answers the profile's record of that SFI and number.
 */
public final class ReadRecord {

    public final ReadRecordCommandApdu command;
    public final ContactlessContext context;

    public ReadRecord(final ReadRecordCommandApdu command, final ContactlessContext context) {
        this.command = command;
        this.context = context;
    }

    public static ReadRecord of(final ReadRecordCommandApdu command, final ContactlessContext context) {
        return new ReadRecord(command, context);
    }

    public byte[] getResponse() {
        // Only the SFI form of the record reference is served; any other form is refused before
        // the records are searched.
        if (!command.isSfiRecordReference()) {
            return ResponseApduFactory.incorrectP1P2();
        }
        // Records are scanned in profile order and the first one matching both SFI and record
        // number is returned, so a later duplicate of that pair is never answered.
        for (Record record : context.getCardProfile().getContactlessPaymentData().getRecords()) {
            if (record.getSfi() == command.getSfi() && record.getRecordNumber() == command.getRecordNumber()) {
                return ResponseApduFactory.success(record.getRecordValue());
            }
        }
        return ResponseApduFactory.recordNotFound();
    }
}

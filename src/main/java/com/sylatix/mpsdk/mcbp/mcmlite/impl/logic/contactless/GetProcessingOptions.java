package com.sylatix.mpsdk.mcbp.mcmlite.impl.logic.contactless;

import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.DolRequestList;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.GetProcessingOptionsCommandApdu;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.ResponseApduFactory;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.state.ContactlessContext;
import com.sylatix.mpsdk.mcbp.mcmlite.profile.ContactlessPaymentData;
import com.sylatix.mpsdk.mcbp.mcmlite.utils.McmLiteUtils;

import java.util.Arrays;

/**
 * GET PROCESSING OPTIONS: keeps the terminal's PDOL values and answers the profile's AIP and AFL
 * (of the alternate AID when that was selected).
 */
public final class GetProcessingOptions {

    /**
     * Terminal country code of the United States (9F1A).
     */
    private static final byte[] US_COUNTRY_CODE = {0x08, 0x40};

    private GetProcessingOptions() {
    }

    public static byte[] response(final GetProcessingOptionsCommandApdu command, final ContactlessContext context) {
        if (!command.isP1P2Valid()) {
            return ResponseApduFactory.incorrectP1P2();
        }
        final ContactlessTransactionContext transaction = context.getTransactionContext();
        final DolRequestList pdolList = transaction.getPdolList();
        if (command.getPdolData().length != (pdolList == null ? 0 : pdolList.getDataLength())) {
            return ResponseApduFactory.wrongLength();
        }
        transaction.setPdolData(command.getPdolData());

        final ContactlessPaymentData paymentData = context.getCardProfile().getContactlessPaymentData();
        final byte[] response = (transaction.isAlternateAid()
                ? paymentData.getAlternateContactlessPaymentData().getGpoResponse()
                : paymentData.getGpoResponse()).clone();
        // Format 2 carries the AIP in tag 82; format 1 (tag 80) starts with it.
        int[] aip = McmLiteUtils.findTlv(response, 0x82);
        if (aip == null) {
            aip = McmLiteUtils.findTlv(response, 0x80);
        }
        if (aip == null || aip[1] < 2) {
            return ResponseApduFactory.conditionsOfUseNotSatisfied();
        }
        // A US terminal is shown no M/Chip support (AIP byte 2, bit 8), so it runs magstripe.
        if (context.isMaskMchipInAipForUsTransactions()
                && Arrays.equals(US_COUNTRY_CODE, transaction.getPdolValues().getValue(0x9F1A))) {
            response[aip[0] + 1] &= 0x7F;
        }
        transaction.setAip(Arrays.copyOfRange(response, aip[0], aip[0] + 2));

        context.setContactlessInitiatedState();
        return ResponseApduFactory.success(response);
    }
}

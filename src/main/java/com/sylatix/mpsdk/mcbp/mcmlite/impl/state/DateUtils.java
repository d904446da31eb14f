/*
 * Builds the current local date as three BCD bytes in YYMMDD order. Each field is zero-padded to
 * two decimal digits, and the joined digits are read as hex, so each pair becomes one byte.
 */
package com.sylatix.mpsdk.mcbp.mcmlite.impl.state;

import com.sylatix.mpsdk.mcbp.mcmlite.exceptions.McmLiteUncheckedException;
import com.sylatix.mpsdk.mcbp.mcmlite.utils.McmLiteUtils;

import com.cybenor.blocks.util.MessageUtil;

import java.util.Calendar;

public class DateUtils {

    // Add leading 0 if a string length is 1
    public static String padToTwoDigits(String s) {
        return s.length() == 1 ? MessageUtil.concat("0", s) : s;
    }

    // Retrieve today transaction date (YYMMDD) in its 3-byte BCD representation
    public static byte[] getTodayTransactionDate() {
        Calendar now = Calendar.getInstance();

        // Years before 2000 give a negative offset and are rejected rather than encoded.
        int year = now.get(Calendar.YEAR) - 2000;
        if (year < 0) {
            throw new McmLiteUncheckedException("Unable to retrieve the current year");
        }

        // Calendar months count from zero, so the eleventh month reads 10, becomes 11 and encodes
        // as byte 0x11.
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);

        return McmLiteUtils.byteArrayFromHexString(padToTwoDigits(String.valueOf(year)) +
                padToTwoDigits(String.valueOf(month)) +
                padToTwoDigits(String.valueOf(day)));
    }
}

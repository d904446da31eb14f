package com.rensatec.wallet.model.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Dates as the services send them ("yyyy-MM-dd") shown as the app writes them ("dd/MM/yyyy").
 */
public class DateUtils {

    /**
     * A date that is not in the server form is handed back as it came.
     */
    public static String getStringDateDDMMYYYY(String serverDate) {
        if (serverDate == null) {
            return null;
        }
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        server.setLenient(false);
        try {
            return new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(server.parse(serverDate));
        } catch (ParseException e) {
            return serverDate;
        }
    }
}

/*
 * Turns possibly null commerce information and store records into display text, giving an empty
 * string instead of null when data is missing, and checks that a store carries usable coordinates.
 */
package com.rensatec.wallet.tools;

import android.text.TextUtils;

import com.rensatec.enpp.model.Information;
import com.rensatec.enpp.model.Store;

public class StoreUtils {

    public static String getCommerceName(Information information) {
        return information != null && !TextUtils.isEmpty(information.getName()) ? information.getName() : "";
    }

    public static String getCommerceDescription(Information information) {
        return information != null && !TextUtils.isEmpty(information.getDescription()) ? information.getDescription() : "";
    }

    public static String getStoreAddress(Store store) {
        StringBuilder storeAddress = new StringBuilder();

        if (store != null) {
            if (!TextUtils.isEmpty(store.getAddressName())) {
                storeAddress.append(store.getAddressName());
            }

            if (!TextUtils.isEmpty(store.getCity())) {

                // The comma goes in only after a street name, so "Calle 5" with "Cali" gives
                // "Calle 5, Cali" while a city alone gives "Cali".
                if (!storeAddress.toString().isEmpty()) {
                    storeAddress.append(", ");
                }
                storeAddress.append(store.getCity());
            }
        }

        return storeAddress.toString().trim();
    }

    public static boolean isValidLocation(Store store) {
        // A null store is rejected before any coordinate is read.
        return store != null && LocationUtils.isValidLocation(store.getLatitude(), store.getLongitude());
    }

}

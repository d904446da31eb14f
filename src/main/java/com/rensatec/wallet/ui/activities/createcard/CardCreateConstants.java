/*
 * String codes for plastic types and product ids. The virtual product id is an alias of the online
 * id, so the two compare equal.
 */
package com.rensatec.wallet.ui.activities.createcard;

public class CardCreateConstants {
    public static final String PLASTIC_TYPE_STICKER = "0006";
    public static final String PLASTIC_TYPE_VIRTUAL = "0008";
    public static final String ID_PRODUCT_STICKER = "STICKER";
    public static final String ID_PRODUCT_ONLINE = "ONLINE";
    public static final String ID_PRODUCT_VIRTUAL = ID_PRODUCT_ONLINE;
}

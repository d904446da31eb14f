/*
 * Converts MobilePaymentCard models into the SDK's Card request type, one card or a whole list.
 * The unique reference, PAN, expiry month and expiry year are passed to the Card constructor in
 * that order.
 */
package com.rensatec.tohu.mobile.payment.tools;

import com.rensatec.tohu.android.product.valkyria.sdk.export.requests.Card;
import com.rensatec.tohu.mobile.payment.model.MobilePaymentCard;

import java.util.ArrayList;

public class MobilePaymentCardUtils {

    public static ArrayList<Card> transformMobilePaymentCardListToCardTohuList(ArrayList<MobilePaymentCard> mobilePaymentCardArrayList) {
        ArrayList<Card> vkaCardArrayList = new ArrayList<>();

        // Input order is kept. An empty list gives an empty result, and a null list throws
        // NullPointerException.
        for (MobilePaymentCard mpCard : mobilePaymentCardArrayList) {
            vkaCardArrayList.add(new Card(mpCard.getCardUniqueReference(), mpCard.getPan(), mpCard.getExpiryMonth(), mpCard.getExpiryYear()));
        }

        return vkaCardArrayList;
    }

    public static Card transformMobilePaymentCardToCardTohu(MobilePaymentCard mobilePaymentCard) {
        return new Card(mobilePaymentCard.getCardUniqueReference(), mobilePaymentCard.getPan(), mobilePaymentCard.getExpiryMonth(), mobilePaymentCard.getExpiryYear());
    }

}

/*
 * Turns the wallet's active cards into MobilePaymentCard entries and keeps those that the mobile
 * payment manager does not report as ENABLED. Returns an empty list when either the card list or
 * the manager is null.
 */
package com.rensatec.wallet.tools;

import com.rensatec.enpp.model.CardWallet;
import com.rensatec.tohu.mobile.payment.TohuMobilePaymentManager;
import com.rensatec.tohu.mobile.payment.model.MobilePaymentCard;
import com.rensatec.tohu.mobile.payment.tools.DateUtils;
import com.rensatec.wallet.WalletApplication;

import java.util.ArrayList;
import java.util.Date;

public class MobilePaymentUtils {

    public static ArrayList<MobilePaymentCard> getActiveAndNotEnabledCards(ArrayList<CardWallet> cardsWallet){
        ArrayList<MobilePaymentCard> result=new ArrayList<MobilePaymentCard>();
        TohuMobilePaymentManager manager= WalletApplication.getInstance().getToolBox().getMobilePaymentManager();

        if (cardsWallet!=null && manager!=null ){
            for (CardWallet card:cardsWallet){
                if(card.isActive()) {
                    Date expDate= card.getExpirationDate();
                    String month=DateUtils.getMonthFromDate(expDate);
                    String year=DateUtils.getYearFromDate(expDate);
                    // The reference joins the product id, the expiry month and the expiry year, as
                    // DateUtils formats them, with no separator.
                    String uniqueCardRef=String.format("%s%s%s",card.getProductId(),month,year);
                    MobilePaymentCard cardTohu = new MobilePaymentCard(uniqueCardRef, card.getFormattedPAN(), month, year);
                    // Any status other than exactly "ENABLED", including null, puts the card in
                    // the result.
                    if(!"ENABLED".equals(manager.getCardStatus(cardTohu.getCardUniqueReference())))result.add(cardTohu);
                }
            }
        }

        return result;
    }
}

/*
 * Keeps Receipt objects in insertion order in a Vector, added one at a time or as a whole list,
 * and can split them into per-date ReceiptList groups. Null receipts and null lists are ignored
 * when adding.
 */
package com.rensatec.wallet.model;

import com.rensatec.enpp.model.utils.DateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class ReceiptList{

    /**
     * Each Vector call locks the vector itself, while the add methods also lock this ReceiptList.
     */
    public Vector<Receipt> receipts = new Vector<Receipt>();

    public synchronized void addReceipt(final Receipt receipt){
        if (receipt != null){
            this.receipts.addElement(receipt);
        }
    }

    public synchronized void addReceiptList(final ReceiptList receiptListAdd){
        if (receiptListAdd != null){
            this.receipts.addAll(receiptListAdd.getListAllReceipt());
        }
    }

    public int getCountAllReceipt(){
        return receipts.size();
    }

    /**
     * Returns the live Vector, not a copy, so changes made through the returned list alter this
     * ReceiptList.
     */
    public List<Receipt> getListAllReceipt(){
        return receipts;
    }

    /**
     * Builds a new map on each call. Each key is the Date that DateUtils derives from a receipt's
     * date, and receipts with a null date are left out. Within a group, receipts keep their
     * original order, but HashMap gives the groups in no particular order.
     */
    public HashMap<Date, ReceiptList> getReceiptHashDate(){
        HashMap<Date, ReceiptList> receiptHashDate = new HashMap<Date, ReceiptList>();
        ReceiptList receiptListAux = null;
        final List<Receipt> listReceiptAux = receipts;
        if (listReceiptAux != null){
            for (final Receipt receiptAux : listReceiptAux){
                if (receiptAux != null){
                    Date dateFilterAux = null;
                    final Date dateAux = receiptAux.getDateReceipt();
                    if (dateAux != null){
                        dateFilterAux = DateUtils.getDateFromCalendarYearMonthHour(DateUtils.getCalendarFromDate(dateAux));
                    }

                    if (dateFilterAux != null){
                        receiptListAux = receiptHashDate.get(dateFilterAux);
                        if (receiptListAux == null){
                            receiptListAux = new ReceiptList();
                        }
                        receiptListAux.addReceipt(receiptAux);
                        // The put is needed only for the first receipt of a key; later puts store
                        // the same list again.
                        receiptHashDate.put(dateFilterAux, receiptListAux);
                    }
                }
            }
        }
        return receiptHashDate;
    }

    public boolean isEmptyReceiptList(){
        return receipts.isEmpty();
    }

    public void removeData(){
        receipts.clear();
    }
}

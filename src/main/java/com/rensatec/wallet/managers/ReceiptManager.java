package com.rensatec.wallet.managers;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.model.ReceiptList;

/**
 * Manager of receipts.
 * 
 * @see ReceiptList
 */
public class ReceiptManager {

	/**
	 * A plain counter set from outside; it is not derived from receiptList.
	 */
	public int numberUnReadNotifications;
	
	
	public ReceiptList receiptList;

	public ReceiptManager() {
		super();
		// Initialize receipts list
		this.receiptList = new ReceiptList();

	}
	public int getNumberUnReadNotifications()
	{
		return this.numberUnReadNotifications;
	}
	
	/**
	 * Only the in-memory list is cleared. The stored "ReceiptStore" data stays until
	 * removeAllNotifications runs.
	 */
	public void clear()
	{
		if (this.receiptList != null) {
			this.receiptList.removeData();
		}
	}
	

    /**
     * Returns false when receiptList is null, so a missing list is not reported as empty.
     */
    public boolean isEmpty() {
		boolean isEmpty = false;
		if (this.receiptList != null) {
			isEmpty = this.receiptList.isEmptyReceiptList();
		}
		return isEmpty;
	}

	/**
	 * Removes the all notifications.
	 */
	public void removeAllNotifications() {
		// Preferences storing the receipts
		Application app = WalletApplication.getInstance();
		SharedPreferences PM = app.getSharedPreferences("ReceiptStore",
				Context.MODE_PRIVATE);

		// Use editor to remove stored data
		SharedPreferences.Editor ed = PM.edit();
		ed.clear();
		ed.commit();
	}
	public void setNumberUnReadNotifications(int number)
	{
		this.numberUnReadNotifications = number;
	}



}

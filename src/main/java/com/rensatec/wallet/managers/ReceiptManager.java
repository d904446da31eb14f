package com.rensatec.wallet.managers;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.model.Receipt;
import com.rensatec.wallet.model.ReceiptBuy;
import com.rensatec.wallet.model.ReceiptList;
import com.rensatec.wallet.tools.CipherUtils;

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
	/**
	 * Keeps a received receipt with the stored ones (ciphered JSON, as the products are stored).
	 */
	public void saveReceipt(Receipt receipt) {
		Application app = WalletApplication.getInstance();
		SharedPreferences PM = app.getSharedPreferences("ReceiptStore", Context.MODE_PRIVATE);
		int size = CipherUtils.loadCipheredInteger(app, PM, "ReceiptSize", 0);
		CipherUtils.saveCipheredValue(app, PM, "ReceiptJson" + size, new Gson().toJson(receipt));
		CipherUtils.saveCipheredInteger(app, PM, "ReceiptSize", size + 1);
	}

	/**
	 * Fills the receipt list with the stored receipts, the latest first.
	 */
	public ReceiptList loadReceipts() {
		clear();
		Application app = WalletApplication.getInstance();
		SharedPreferences PM = app.getSharedPreferences("ReceiptStore", Context.MODE_PRIVATE);
		Gson gson = new Gson();
		for (int i = CipherUtils.loadCipheredInteger(app, PM, "ReceiptSize", 0) - 1; i >= 0; i--) {
			this.receiptList.addReceipt(gson.fromJson(CipherUtils.loadCipheredValue(app, PM, "ReceiptJson" + i, ""), ReceiptBuy.class));
		}
		return this.receiptList;
	}

	public void setNumberUnReadNotifications(int number)
	{
		this.numberUnReadNotifications = number;
	}



}

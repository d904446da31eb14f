/*
 * Fetches promotion data: a page of promotions near a location, one promotion's detail, and the
 * points balance. Each method builds its operation from the toolbox and its arguments, sends it,
 * and returns the operation info. A null return means nothing was sent. No state is kept between
 * calls, so the methods can be called in any order.
 */
package com.rensatec.wallet.io.process;

import android.app.Activity;
import android.text.TextUtils;

import com.rensatec.enpp.operations_glomo.promotions.RetrievePointsBalanceJsonOperation;
import com.rensatec.enpp.operations_glomo.promotions.RetrievePromotionDetailJsonOperation;
import com.rensatec.enpp.operations_glomo.promotions.RetrievePromotionsJsonOperation;
import com.rensatec.wallet.ToolBox;
import com.cybenor.blocks.xhclient.XmlHttpClient;

public class PromotionProcess extends BaseProcess {
	
	/**
	 * Constructs and launch a new PromotionProcess
	 * @param context
	 * @return
	 */
	public static PromotionProcess newInstance(Activity context) {
		PromotionProcess process = new PromotionProcess();
		process.start(context);
		return process;
	}
	
	/**
	 * Calls the "RetrievePromotionJsonOperation" operation
	 */
	public XmlHttpClient.OperationInformation invokeRetrievePromotionJsonOperation(int numPage, double lat, double lon) {
		XmlHttpClient.OperationInformation info = null;
		ToolBox toolBox = getToolBox();

		if ( toolBox != null ) {
			// numPage, lat and lon are forwarded unchanged, with no range checks.
			info = invokeOperation(new RetrievePromotionsJsonOperation(toolBox, numPage, lat, lon));
		}

		return info;
	}

	/**
	 * Calls the "RetrievePromotionDetailJsonOperation" operation
	 */
	public XmlHttpClient.OperationInformation invokeRetrievePromotionDetailJsonOperation(String idCoupon, double lat, double lon) {
		XmlHttpClient.OperationInformation info = null;
		ToolBox toolBox = getToolBox();

		// A null or empty coupon id sends nothing and returns null, in the same way as a missing
		// toolbox.
		if ( toolBox != null && !TextUtils.isEmpty(idCoupon) ) {
			info = invokeOperation(new RetrievePromotionDetailJsonOperation(toolBox, idCoupon, lat, lon));
		}

		return info;
	}

	/**
	 * Calls the "RetrievePointsBalanceJsonOperation" operation
	 */
	public XmlHttpClient.OperationInformation invokeRetrievePointsBalanceJsonOperation() {
		XmlHttpClient.OperationInformation info = null;
		ToolBox toolBox = getToolBox();

		if ( toolBox != null ) {
			// This request needs nothing but the toolbox.
			info = invokeOperation(new RetrievePointsBalanceJsonOperation(toolBox));
		}
		
		return info;
	}
	
}//End of class

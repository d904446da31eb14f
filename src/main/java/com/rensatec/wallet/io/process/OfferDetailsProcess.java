/*
 * Accepts an offer for a holder, redeeming a number of points. The caller sets the holder id, the
 * offer id and the points, checks validate, then calls invokeAcceptOfferJsonOperation. That method
 * sends all three values and returns null when no toolbox is available.
 */
package com.rensatec.wallet.io.process;

import android.app.Activity;
import android.text.TextUtils;

import com.rensatec.enpp.operations_glomo.offers.AcceptOfferJsonOperation;
import com.rensatec.wallet.ToolBox;
import com.cybenor.blocks.xhclient.XmlHttpClient;

public class OfferDetailsProcess extends BaseLoggedProcess {
	
	/**
	 * Constructs and launch a new OfferDetailsProcess
	 * 
	 * @param context
	 * @return
	 */
	public static OfferDetailsProcess newInstance(Activity context) {
		OfferDetailsProcess process = new OfferDetailsProcess();
		process.start(context);
		
		return process;
	}

	//Process specific
	public String offerId;
	public String idHolder;
	/**
	 * Defaults to 0, which passes validate.
	 */
	public int pointsToRedeem;
	
	/**
	 * Setter
	 * @param offerId
	 */
	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}

	/**
	 * Setter
	 * @param idHolder
	 */
	public void setIdHolder(String idHolder) {
		this.idHolder = idHolder;
	}

	/**
	 * Setter
	 * @param pointsToRedeem
	 */		
	public void setPointsToRedeem(int pointsToRedeem) {
		this.pointsToRedeem = pointsToRedeem;
	}

	/**
	 * Calls the "AcceptOfferJsonOperation"
	 */
	public XmlHttpClient.OperationInformation invokeAcceptOfferJsonOperation() {
		XmlHttpClient.OperationInformation info = null;
		ToolBox toolBox = getToolBox();

		if (toolBox != null) {
			// No validation is applied here, so validate must be checked first.
			info = invokeOperation(new AcceptOfferJsonOperation(toolBox, idHolder, offerId, pointsToRedeem));
		}

		return info;
	}
	
	public ValidationResult validate() {
		ValidationResult result = ValidationResult.OK ; 

		// The first failing check wins. With an empty idHolder and an empty offerId, the result is
		// MISSING_ID_HOLDER. Points of 0 pass, while -1 gives MISSING_POINTS_TO_REDEEM.
		if ( TextUtils.isEmpty(idHolder) ) {
			result = ValidationResult.MISSING_ID_HOLDER ;
		} else if ( TextUtils.isEmpty(offerId) ) {
			result = ValidationResult.MISSING_OFFER_ID ;
		} else if ( pointsToRedeem < 0 ) {
			result = ValidationResult.MISSING_POINTS_TO_REDEEM ;
		}

		return result;
	}

	/**
	 *  All possible validation results
	 */
	public static enum ValidationResult {
		OK,
		MISSING_ID_HOLDER,
		MISSING_OFFER_ID,
		MISSING_POINTS_TO_REDEEM;
	}

}//End of class

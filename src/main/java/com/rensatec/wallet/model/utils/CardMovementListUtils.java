/*
 * Copies every non-null movement into a new CardMovementList in the original order, and filters
 * out nothing else. The input must be non-null because getCount is called on it directly.
 */
package com.rensatec.wallet.model.utils;

import com.rensatec.enpp.model.CardMovement;
import com.rensatec.enpp.model.CardMovementList;

public class CardMovementListUtils {
	
	public static CardMovementList getTransactionWithoutAutoRecharges(CardMovementList cardMovementList){
		
		CardMovementList cardMovementListResult = null;
		
		cardMovementListResult = new CardMovementList();
		
		int movementSize = cardMovementList.getCount();
		
		for(int i = 0 ; i < movementSize ; i++){
			
			CardMovement cardMovement = cardMovementList.elementAt(i);
			
			if(cardMovement != null){
				
				cardMovementListResult.addMovement(cardMovement);
			}
		}
		
		return cardMovementListResult;
	}
}

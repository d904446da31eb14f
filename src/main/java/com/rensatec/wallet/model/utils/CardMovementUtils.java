/*
 * Derives a merchant label from the name of a movement's first activity sector and ignores later
 * sectors. It returns "" when the movement, its sector list or that first sector is null, or the
 * list is empty.
 */
package com.rensatec.wallet.model.utils;

import com.rensatec.enpp.model.CardMovement;

import java.util.List;

public class CardMovementUtils {

	public static String getCardMovementMerchant(CardMovement cardMovement){
		
		String merchant = "";
		
		if (cardMovement != null){
			
			List<CardMovement.ActivitySector> activitiSectors = cardMovement.getActivitySectorsList();
			
			if (activitiSectors != null && activitiSectors.size() > 0){
				
				CardMovement.ActivitySector activitySector = activitiSectors.get(0);
				
				if (activitySector != null){
					
					merchant = activitySector.getName();
				}
			}
		}
		
		return merchant;
	}
}

/*
 * Scans the wallet list and returns the first card that CardPersistent.equalsTo accepts: same BIN
 * and last four digits, provided the persisted codeProduct is "". Null arguments or no match give
 * null.
 */
package com.rensatec.wallet.model.utils;

import com.rensatec.enpp.model.CardWallet;
import com.rensatec.enpp.model.CardWalletList;
import com.rensatec.wallet.model.persistent.CardPersistent;

public class CardPersistentUtils {

	public static CardWallet matchingCardPersistentWithWallet(CardPersistent persistentCardPartial, CardWalletList cardsWalletList){
		
		CardWallet result = null;
		
		if(persistentCardPartial != null && cardsWalletList != null){
			
			int cardsWalletListSize = cardsWalletList.getCount();
			
			for(int i = 0 ; i < cardsWalletListSize && result == null; i++){
				
				CardWallet cardWalletAux = cardsWalletList.getCardAtPosition(i);
				
				if(persistentCardPartial.equalsTo(cardWalletAux)){
					
					result = cardWalletAux;
				}
			}
		}
		
		return result;
		
	}
}

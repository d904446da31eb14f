/*
 * Narrows the generic product list to cards. getCardList copies the CardPersistent entries of the
 * inherited productList in order, skipping other types and null slots because instanceof fails on
 * them, and getCards turns that list into an array.
 */
package com.rensatec.wallet.model.persistent;

import java.util.ArrayList;

import javax.annotation.CheckForNull;

public class CardPersistentList extends ProductPersistentList {

	public CardPersistentList() {
		super();
	}

	public ArrayList<CardPersistent> getCardList(){

		ArrayList<CardPersistent> cards = new ArrayList<CardPersistent>();

		for (ProductPersistent persistent : productList){

			if (persistent instanceof CardPersistent){

				cards.add((CardPersistent) persistent);
			}
		}

		return cards;
	}
	
	@CheckForNull
	public CardPersistent[] getCards(){
		
		ArrayList<CardPersistent> cards = getCardList();
		
		CardPersistent[] cardsList = null;
		
		// getCardList always returns a new list, so this branch runs and an empty array comes back
		// when there are no cards.
		if (cards != null){
			
			cardsList = new CardPersistent[cards.size()];
			cards.toArray(cardsList);
		}
		
		return cardsList;
	}
}

/*
 * Keeps card products in a ProductList and adds views typed as CardWallet: each lookup fetches
 * from the inherited product storage and returns an entry only when it is a CardWallet. Adding
 * goes through addProduct, so order and storage follow ProductList.
 */
package com.rensatec.enpp.model;

import java.util.ArrayList;
import java.util.Iterator;

import javax.annotation.CheckForNull;

public class CardWalletList extends ProductList {

    public void addCard(CardWallet card) {
        if (card != null) {
            addProduct(card);
        }
    }

    /**
     * Copies only the CardWallet entries of the other list, in their order, through getCardList; a
     * null list adds nothing.
     */
    public void addCards(CardWalletList cardList) {
        if (cardList != null) {
            ArrayList<CardWallet> list = cardList.getCardList();
            for (Iterator<CardWallet> it = list.iterator(); it.hasNext(); ) {
                CardWallet wallet = it.next();
                if (wallet != null) {
                    addProduct(wallet);
                }
            }
        }
    }

    /**
     * Yields the element only when it is a CardWallet; a negative index or any other product type
     * gives null.
     */
    @CheckForNull
    public CardWallet getCardAtPosition(int index) {
        CardWallet card = null;
        if (index >= 0 && index <= productList.size()) {
            Product prod = super.elementAt(index);
            if (prod instanceof CardWallet) {
                card = (CardWallet) prod;
            }
        }
        return card;
    }

    @CheckForNull
    public CardWallet getCardFromCardIdentifier(String cardIdentifier) {
        CardWallet card = null;
        Product prod = getProductFromProductIdentifier(cardIdentifier);
        if (prod instanceof CardWallet) {
            card = (CardWallet) prod;
        }
        return card;
    }

    /**
     * Builds a new ArrayList on each call, so changing it leaves the product storage untouched.
     */
    public ArrayList<CardWallet> getCardList() {
        ArrayList<CardWallet> cards = new ArrayList<CardWallet>();
        Iterator<?> it = productList.iterator();
        while (it.hasNext()) {
            Product prod = (Product) it.next();
            if (prod instanceof CardWallet) {
                cards.add((CardWallet) prod);
            }
        }
        return cards;
    }

    /**
     * Scans for the first CardWallet whose product id equals cardIdentifier, ignoring case; a null
     * identifier or no match also returns 0, the same value as a match at the first position.
     */
    @CheckForNull
    public int getCardPosition(String cardIdentifier) {
        int position = 0;
        if (null != cardIdentifier) {
            int size = productList.size();
            for (int i = 0; i < size; i++) {
                Product prod = super.elementAt(i);
                if (prod instanceof CardWallet
                        && cardIdentifier.equalsIgnoreCase(((CardWallet) prod).getProductId())) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * The array is sized to the filtered list, so a list with no cards gives an empty array.
     */
    @CheckForNull
    public CardWallet[] getCards() {
        ArrayList<CardWallet> accounts = getCardList();
        if (accounts != null) {
            CardWallet[] cards = new CardWallet[accounts.size()];
            accounts.toArray(cards);
            return cards;
        }
        return null;
    }
}

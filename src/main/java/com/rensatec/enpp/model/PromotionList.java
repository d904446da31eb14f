package com.rensatec.enpp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;

/**
 * It contains a list of promotions.
 */
public class PromotionList implements Serializable {

	/**
	 * Attribute that stores promotions
	 */
	public List<Promotion> productList = new ArrayList<Promotion>();

	/**
	 * Adds promotion.
	 * @param promotion
	 */
	public void addPromotion(Promotion promotion) {
		// The list is public and can be reassigned to null. Adding is then silently skipped
		// instead of throwing.
		if (productList != null) {
			productList.add(promotion);
		}
	}

	/**
	 * Adds a promotion list.
	 * @param promotionList
	 */
	public void addPromotionList(PromotionList promotionList) {
		// Appends the other list's entries in order, keeping duplicates. A null argument or null
		// inner list leaves this list unchanged.
		if (promotionList!= null && promotionList.getProductList() != null) {
			productList.addAll(promotionList.getProductList());
		}
	}

	/**
	 * Cleans the list of promotions.
	 */
	public void clearData(){
		if (productList != null) {
			productList.clear();
		}
	}

	/**
	 * Returns element at a possition.
	 * @param position position.
	 * @return element at possition.
	 */
	@CheckForNull
	public Promotion elementAt(int position) {
		// Valid range is 0 to size-1. For example, with 3 promotions, positions -1 and 3 both
		// return null.
		if (position>=0 && position<productList.size()){
			return productList.get(position);
		}
		else{
			return null;
		}
	}

	/**
	 * Returns count of the list.
	 * @return List count.
	 */
	public int getCount() {
		return productList.size();
	}

	/**
	 * Get position of the promotion.
	 * @param promotionAccountFund promotion.
	 * @return The possition of the promotion in the List.
     */
	public int getPositionOfPromotion(Promotion promotionAccountFund) {
		// Stays -1 when the argument is null or the list is empty.
		int promotionAccountIndex = -1;
		if (promotionAccountFund != null) {
			if (productList != null) {
				if (! productList.isEmpty()) {
					// Uses Promotion's inherited identity equals, so only the same instance
					// matches. A different object with the same id gives -1.
					promotionAccountIndex = productList.indexOf(promotionAccountFund);
				}
			}
		}
		
		return promotionAccountIndex;
	}

	/**
	 * Returns a promotion list.
	 * @return The list.
	 */
	public List<Promotion> getProductList() {
		return productList;
	}

    /**
     * Return the promotion of the desired position.
     * @param position position of the desired promotion.
     * @return The promotion.
     */
    @CheckForNull
    public Promotion getPromotionAtPosition(int position){
        // Any position outside 0 to size-1, including size itself, still ends as null because
        // elementAt checks the bounds again.
        if (position>=0 && position<=productList.size()){
            return elementAt(position);
        }
        else{
            return null;
        }
    }

    /**
     * Return the promotion of the desired id.
     * @param identifier id of the desired promotion.
     * @return The promotion.
     */
    @CheckForNull
    public Promotion getPromotionFromPromotionIdentifier(String identifier) {
        Promotion promotion = null;
        if (identifier != null) {
            int count = productList.size();
            // Stops at the first match, so with duplicate ids the earliest promotion wins. Null
            // entries are skipped.
            for (int i = 0; i<count && promotion == null; i++) {
                Promotion promotionInfo = productList.get(i);
                if (promotionInfo != null && identifier.equals(promotionInfo.getId())) {
                    promotion = promotionInfo;
                }
            }
        }

        return promotion;
    }

	/**
	 * Returns if the list is empty.
	 * @return list empty or not.
	 */
	public boolean isEmpty() {
		return productList == null || productList.isEmpty();
	}
}

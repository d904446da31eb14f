package com.rensatec.enpp.model;

import java.util.Vector;

import javax.annotation.CheckForNull;

/**
 * List of Product instances
 */
public class ProductList {

	/**
	 * {@link Vector} that has all the Product instances on it
	 */
	public Vector<Product> productList = new Vector<Product>();

	/**
	 * Adds a Product to the internal {@link Vector} that holds all the Product instances
	 *
	 * @param product instance we want to add
	 */
	public void addProduct(final Product product) {
		// There is no null check, so null entries can be stored.
		productList.addElement(product);
	}

	/**
	 * Adds a Product List to the internal {@link Vector} that holds all the Product instances
	 *
	 * @param productList instances we want to add
	 */
	public void addProductList(final ProductList productList) {
		if (productList != null) {
			// The size is read once, so passing this same list appends one copy of its contents
			// instead of looping forever. Null entries are skipped.
			final int numProducts = productList.getCount();

			for (int i = 0; i < numProducts; i++) {
				final Product product = productList.getProductAtPosition(i);

				if (product != null) {
					addProduct(product);
				}
			}
		}
	}


	/**
	 * Clears all the data by removing all the Product instances of the internal {@link Vector}
	 */
	public void clearData() {
		productList.removeAllElements();
	}

	/**
	 * Returns the specified Product instance
	 *
	 * @param index we want to get
	 * @return instance associated to the specified index
	 */
	@CheckForNull
	public Product elementAt(final int index) {
		Product product = null;
		if (index >= 0 && index < productList.size()) {
			product = productList.elementAt(index);
		}
		return product;
	}
	
	public int getCount() {
	    return productList.size();
	}

	/**
	 * Gets the position of a product in the product list
	 *
	 * @param product to get the position
	 * @return product position
	 */
	public int getPositionOfProduct(final Product product) {
		int position = 0;

		if ((product != null) && (productList != null) && !productList.isEmpty()) {
			// Returns 0 for a null product or an empty list, the same value as a match at the
			// first position. A non-null product that is not in the list gives -1 from indexOf.
			// Matching uses Product.equals, so it compares productId only.
			position = productList.indexOf(product);
		}

		return position;
	}

	/**
	 * Finds and returns a Product instance according to the position in the product list
	 *
	 * @param position which we want to get the product
	 * @return a Product instance with the given position
	 */
	@CheckForNull
	public Product getProductAtPosition(final int position) {
		Product product = null;
		// A position equal to the size passes this check, and elementAt then returns null.
		if (position >= 0 && position <= productList.size()) {
			product = elementAt(position);
		}
		return product;
	}

	/**
	 * Finds and returns a Product instance according to the product identifier
	 *
	 * @param productNum identifier of the product we want to get
	 * @return a Product instance with the given identifier
	 */
	@CheckForNull
	public Product getProductFromProductIdentifier(final String productNum) {
		Product product = null;

		if (productNum != null) {
			final int size = productList.size();

			// When ids repeat, the first match is returned. A null argument returns null.
			for (int i = 0; i < size && product == null; i++) {
				final Product productWithPosition = productList.elementAt(i);

				if (productWithPosition != null && productNum.equals(productWithPosition.getProductId())) {
					product = productWithPosition;
				}
			}
		}

		return product;
	}

	public boolean isEmpty() {
		return productList.isEmpty();
	}
	
	/**
	 * Removes a Product instance from the internal {@link Vector} that holds all the Product instances
	 *
	 * @param position of the Product instance we want to delete
	 * @return true only if a Product instance has been deleted
	 */
	public boolean removeProductFromList(final int position) {
		boolean result;

		// Vector.remove throws ArrayIndexOutOfBoundsException for a position outside 0 to size -
		// 1. The method returns false only when the stored entry was null.
		final Product product = productList.remove(position);

		result = product != null;

		return result;
	}

}

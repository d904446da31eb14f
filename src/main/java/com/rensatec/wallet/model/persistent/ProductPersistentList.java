/*
 * Wraps a Vector of ProductPersistent entries with appending, lookup by position or product id,
 * and removal by position. After removeProductFromList the later entries move down one place, so a
 * caller that removes inside a loop must stop or adjust its index. Equality-based lookups use each
 * entry's equals, which for CardPersistent compares BIN, last four digits and codeProduct.
 */
package com.rensatec.wallet.model.persistent;

import android.text.TextUtils;

import com.rensatec.wallet.tools.StringUtils;

import java.util.Vector;

import javax.annotation.CheckForNull;

public class ProductPersistentList {
	
	public Vector<ProductPersistent> productList;
	
	public ProductPersistentList() {
		
		productList = new Vector<ProductPersistent>();
	}
	
	public void addProduct(ProductPersistent product) {
		
		productList.addElement(product);
	}
	
	/**
	 * Goes through addProduct, so null entries are kept; addProducts below drops them instead.
	 */
	public void addProductList(Vector<ProductPersistent> productList) {
		
		if(productList != null) {
			
			for(ProductPersistent product : productList) {
				
				addProduct(product);
			}
		}
	}
	
	public void addProducts(ProductPersistentList products) {
		
		if(products != null) {
			
			for(ProductPersistent product : products.productList) {
				
				if(product != null) {
					
					productList.addElement(product);
				}
			}
		}
	}
	
	/**
	 * Limpieza del vector de productos
	 */
	public void clearData() {
		
		productList.removeAllElements();
	}
	
	/**
	 * Obtiene el producto en una posicion especificada del vector
	 * @param position
	 * @return el producto, o null si la posicion esta fuera del vector
	 */
	@CheckForNull
	public ProductPersistent elementAt(int position) {
		
		ProductPersistent product = null;
		
		// Only the upper bound is checked; a negative position reaches Vector.elementAt and throws
		// ArrayIndexOutOfBoundsException.
		if(position < productList.size()) {
			
			product = productList.elementAt(position);
		}
		
		return product;
	}
	
	/**
	 * Obtener el numero de productos del vector
	 * @return
	 */
	public int getCount() {
		
		return productList.size();
	}
	
	/**
	 * Returns the first index whose element equals the argument, or -1 when there is none. A null
	 * argument or an empty list returns 0, the same value as a match at the first slot.
	 */
	public int getPositionOfProduct(ProductPersistent productPersistent) {
		
		int index = 0;
		
		if((productPersistent != null) &&	(productList != null)	&&	!productList.isEmpty()) {
			
			index = productList.indexOf(productPersistent);
		}
		
		return index;
	}
	/**
	 * Obtiene un producto de un determinado indice
	 * @param indexOfProduct
	 * @return
	 */
	@CheckForNull
	public ProductPersistent getProductAtPosition(int indexOfProduct) {
		
		ProductPersistent product = null;
		
		// The bound admits indexOfProduct equal to size, and elementAt then returns null; with
		// size 3, indices 0 to 3 pass and 3 yields null.
		if((indexOfProduct >= 0) && (indexOfProduct <= productList.size())) {
			
			product = elementAt(indexOfProduct);
		}
		
		return product;
	}
	
	public ProductPersistent getProductFromIdProduct(String idProduct) {
		
		ProductPersistent persistent = null;
		
		if(	(productList != null)	&&	!TextUtils.isEmpty(idProduct)	) {
			
			int sizeProductList = productList.size();
			
			// Stops at the first product whose id matches ignoring case; a null or empty id skips
			// the search and returns null.
			for(int productIndex = 0; (productIndex < sizeProductList) && (persistent == null); productIndex++) {
				
				ProductPersistent productPersistent = productList.get(productIndex);
				
				if((productPersistent != null) && StringUtils.equalsIgnoreCase(idProduct, productPersistent.getProductId())) {
					
					persistent = productPersistent; 
				}
			}
		}
		
		return persistent;
	}
	
	public boolean isEmpty() {
		
		return productList.isEmpty();
	}
	
	/**
	 * Elimina el producto dada una posicion
	 * @param position
	 * @return
	 */
	public boolean removeProductFromList(int position) {
		
		// Vector.remove throws for a position outside 0..size-1. Otherwise the element is removed,
		// later ones shift down, and the result is false only when the removed slot held null.
		return productList.remove(position) != null ? true:false;
	}
}

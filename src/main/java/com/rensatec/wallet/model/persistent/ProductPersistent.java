/*
 * Base persisted product holding only a product id, which ProductPersistentList matches ignoring
 * case in getProductFromIdProduct.
 */
package com.rensatec.wallet.model.persistent;

public class ProductPersistent {
	
	public String productId;
	
	public ProductPersistent(String idproduct){
		super();
		this.productId = idproduct;
	}
	
	public String getProductId(){
		return this.productId;
	}
}

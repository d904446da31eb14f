package com.rensatec.wallet.model.utils;

import com.rensatec.enpp.model.CardWallet;
import com.rensatec.enpp.model.Product;
import com.rensatec.enpp.model.ProductList;

import java.util.ArrayList;

public class ProductListUtils {

     /**
     * Method that return a copy from {@link ProductList}
     * @param productList Product list to be copy
     * @return New product list
     */
    public static ProductList copyProductList(ProductList productList){
        // Always returns a new list, empty for a null input; only non-null CardWallet entries are
        // carried over.
        ProductList returnList = new ProductList();
        if(productList!=null){
            int size = productList.getCount();
            for(int i=0; i<size; i++){
                Product tmpProduct = productList.getProductAtPosition(i);
                if(tmpProduct!=null && (tmpProduct instanceof CardWallet))
                    returnList.addProduct(tmpProduct);
            }   
        }
        
        return returnList;
    }

    /**
     * Method that return a Product List remove extra cards from stickers
     * @param productList Product list to be exclude
     * @return New product list
     */
    public static ProductList copyProductListWithoutAssociatedCards(ProductList productList){
        ProductList returnList = null;

        //Search sticker associated cards
        ArrayList<String> associatedCards = new ArrayList<String>();
        // productList must be non-null, since its count is read directly.
        int size = productList.getCount();
        for(int i=0; i<size; i++){
            Product tmpProduct = productList.getProductAtPosition(i);
            if(tmpProduct!=null && (tmpProduct instanceof CardWallet)){
                CardWallet tmpCard = (CardWallet)tmpProduct;
                if(tmpCard.isStickerCard() && tmpCard.getAssociatedCard()!= null)
                   associatedCards.add(tmpCard.getAssociatedCard().getContractId());
            }
        }
            
        // With no sticker links, the input list itself is returned rather than a copy, so changes
        // to the result also change the input.
        if(!associatedCards.isEmpty()){
            //Copy list whithout associated cards
            returnList = new ProductList();
            for(int i=0; i<size; i++){
                Product tmpProduct = productList.getProductAtPosition(i);
                // Drops every card whose product id is linked from a sticker, and also every entry
                // that is not a CardWallet.
                if(tmpProduct!=null && (tmpProduct instanceof CardWallet) && !associatedCards.contains(((CardWallet)tmpProduct).getProductId())){
                    returnList.addProduct(tmpProduct);
                }
            }
        }else{
            //Return list
            returnList = productList;
        }

        return returnList;
    }


}

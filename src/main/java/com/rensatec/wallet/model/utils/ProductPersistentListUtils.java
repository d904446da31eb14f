package com.rensatec.wallet.model.utils;

import com.rensatec.wallet.model.persistent.CardPersistent;
import com.rensatec.wallet.model.persistent.CardPersistentList;
import com.rensatec.wallet.model.persistent.ProductPersistent;
import com.rensatec.wallet.model.persistent.ProductPersistentList;

import java.util.ArrayList;

public class ProductPersistentListUtils {

     /**
     * Method that return a copy from {@link ProductPersistentList}
     * @param productList Product list to be copy
     * @return New product list
     */
    public static ProductPersistentList copyProductList(ProductPersistentList productList){
        // The copy is created as a CardPersistentList, and every position, null included, goes to
        // addProduct without filtering.
        ProductPersistentList returnList = new CardPersistentList();
        if(productList!=null){
            int size = productList.getCount();
            for(int i=0; i<size; i++){
               returnList.addProduct(productList.getProductAtPosition(i));
            }   
        }
        
        return returnList;
    }

    /**
     * Method that return a Product List remove extra cards from stickers
     * @param productList Product list to be exclude
     * @return New product list
     */
    public static ProductPersistentList copyProductListWithoutAssociatedCards(ProductPersistentList productList){
        ProductPersistentList returnList = null;

        //Search sticker associated cards
        ArrayList<String> associatedCards = new ArrayList<String>();
        // productList must be non-null, since its count is read directly.
        int size = productList.getCount();
        for(int i=0; i<size; i++){
            ProductPersistent tmpProduct = productList.getProductAtPosition(i);
            if(tmpProduct!=null && (tmpProduct instanceof CardPersistent)){
                CardPersistent tmpCard = (CardPersistent)tmpProduct;
                // Only stickers with a non-empty product id link are collected; links are later
                // matched against product ids with equals, so case matters.
                if(tmpCard.isSticker() && tmpCard.getProductIdLink()!= null && !tmpCard.getProductIdLink().isEmpty())
                   associatedCards.add(tmpCard.getProductIdLink());
            }
        }
            
        // Without any sticker links, the input list itself is returned, so the result and the
        // input are the same object.
        if(!associatedCards.isEmpty()){
            //Copy list whithout associated cards
            returnList = new ProductPersistentList();
            // The filtered copy is a plain ProductPersistentList that keeps only CardPersistent
            // entries whose product id is not linked from a sticker.
            for(int i=0; i<size; i++){
                ProductPersistent tmpProduct = productList.getProductAtPosition(i);
                if(tmpProduct!=null && (tmpProduct instanceof CardPersistent) && !associatedCards.contains(((CardPersistent)tmpProduct).getProductId())){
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

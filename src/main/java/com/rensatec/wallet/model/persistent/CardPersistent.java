/*
 * Persists a wallet card as a flat record on top of the product id kept by ProductPersistent: BIN,
 * last four digits, alias, display flags, status and an encrypted payment id.
 * getCardPersistenFromCard builds a record from a live CardWallet. It fixes codeProduct to "",
 * puts the associated product id into productIdLink, and encrypts the product id plus expiry month
 * and year with Crypto. Two records are equal when BIN, last four digits and codeProduct match.
 * hashCode uses the same three fields, so Vector lookups such as indexOf stay consistent. equalsTo
 * matches a record against a live CardWallet instead.
 */
package com.rensatec.wallet.model.persistent;

import android.content.Context;
import android.text.TextUtils;

import com.rensatec.enpp.model.CardWallet;
import com.rensatec.tohu.mobile.payment.tools.DateUtils;
import com.rensatec.wallet.crypto.Crypto;
import com.rensatec.wallet.model.utils.CardUtils;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Date;

public class CardPersistent extends ProductPersistent{
	
	public String cardPan4;
	
	public String cardBinNumber;
	
	private String cardAlias;
	
	public boolean isInPhone;
	
	public boolean isSticker;
	
	public boolean canSeeCvv;
	
	private String urlImageCover;
	
	public String codeProduct;
	
	public boolean canReceivedAssociated;
	
	public String productIdLink;
	
	public CardWallet.CardStatusCode cardStatusCode;
	
	public boolean isVirtual;
	
	private boolean isCardOn;
	
	private boolean isCardBlocked;
	
	/**
	 * Encrypted bytes of the card's payment id. It stays null when the factory's encryption
	 * throws, and CardListUtils decrypts it to query the payment manager.
	 */
	private byte[] paymentId;

	public CardPersistent(String pIdProduct, String pCardPan4, String phCardBinNumber, String pCardAlias, 
			boolean pIsInPhone, boolean pIsSticker, boolean pCanSeeCvv, String pUrlImageCover, String pCodeProduct, 
			boolean pCanReceivedAssociated, String pProductIdLink, CardWallet.CardStatusCode pCardStatusCode, boolean pIsVirtual, 
			boolean pIsCardOn, boolean pIsCardBlocked, byte[] pPaymentId){
		
		super(pIdProduct);
		this.cardPan4 = pCardPan4;
		this.cardBinNumber = phCardBinNumber;
		this.cardAlias = pCardAlias;
		this.isInPhone = pIsInPhone;
		this.isSticker =pIsSticker;
		this.canSeeCvv = pCanSeeCvv;
		this.urlImageCover =pUrlImageCover;
		this.codeProduct = pCodeProduct;
		this.productIdLink = pProductIdLink;
		this.canReceivedAssociated = pCanReceivedAssociated;
		this.cardStatusCode = pCardStatusCode;
		this.isVirtual = pIsVirtual;
		this.isCardOn = pIsCardOn;
		this.isCardBlocked = pIsCardBlocked;
		this.paymentId = pPaymentId;
	}

	/**
	 * Identity covers only BIN, last four digits and codeProduct, each compared null-safely, and
	 * getClass requires the exact same class. Product id, alias, flags and paymentId are ignored,
	 * so records for different product ids with those same three values are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CardPersistent other = (CardPersistent) obj;
		if (cardBinNumber == null) {
			if (other.cardBinNumber != null)
				return false;
		} else if (!cardBinNumber.equals(other.cardBinNumber))
			return false;
		if (cardPan4== null) {
			if (other.cardPan4 != null)
				return false;
		} else if (!cardPan4.equals(other.cardPan4))
			return false;
		if (codeProduct == null) {
			if (other.codeProduct != null)
				return false;
		} else if (!codeProduct.equals(other.codeProduct))
			return false;
		return true;
	}
	
	/**
	 * Compares against a live card using the BIN and last four digits that CardUtils extracts from
	 * it. It succeeds only when this record's codeProduct is exactly "", which is what the factory
	 * always stores. A null card gives false, and TextUtils.equals treats two nulls as equal.
	 */
	public boolean equalsTo (CardWallet card){
		
		boolean result = false;
		
		if (card != null){
			
			String cardBinNumber = CardUtils.getBin(card);
			String cardPan4 = CardUtils.getPan4(card);
			
			if (TextUtils.equals(cardBinNumber, this.cardBinNumber)
					&& TextUtils.equals("", this.codeProduct)
					&& TextUtils.equals(cardPan4, this.cardPan4)){
				
				result = true;
			}
		}
		return result;
	}
	
	public String getCardAlias(){
		return this.cardAlias;
	}
	
	/**
	 * Needs a non-null BIN of at least four characters, otherwise substring throws. For BIN
	 * "123456" this returns "1234".
	 */
	public String getCardBin4Number(){
		return this.cardBinNumber.substring(0, 4);
	}
	
	public String getCardBinNumber(){
		return this.cardBinNumber;
	}
	
	public String getCardPan4(){
		return this.cardPan4;
	}
	
	public CardWallet.CardStatusCode getCardStatusCode(){
		return this.cardStatusCode;
	}
	
	public String getCodeProduct(){
		return this.codeProduct;
	}
	
	/**
	 * Returns the stored array itself, so a caller that changes its contents changes this record.
	 */
	public byte[] getPaymentId() {
		return paymentId;
	}
	
	public String getProductIdLink(){
		return this.productIdLink;
	}
	
	public String getUrlImageCover() {
		return this.urlImageCover;
	}
	
	/**
	 * Combines the three fields equals uses with the 31-multiplier scheme, counting null as 0;
	 * with all three null the result is 31*(31*(31*1+0)+0)+0 = 29791.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((cardBinNumber == null) ? 0 : cardBinNumber.hashCode());
		result = prime * result
				+ ((cardPan4 == null) ? 0 : cardPan4.hashCode());
		result = prime * result + ((codeProduct == null) ? 0 : codeProduct.hashCode());
		return result;
	}
	
	public boolean isCanSeeCvv() {
		return canSeeCvv;
	}
	
	public boolean isCardBlocked() {
		return isCardBlocked;
	}
	
	public boolean isCardOn() {
		return isCardOn;
	}
	
	public boolean isInPhone() {
		return isInPhone;
	}
	
	public boolean isSticker() {
		return isSticker;
	}
	
	public boolean isVirtual() {
		return isVirtual;
	}

	public void setPaymentId(byte[] paymentId) {
		this.paymentId = paymentId;
	}
	
	public void setSticker(boolean isSticker) {
		this.isSticker = isSticker;
	}
	
	public void setVirtual(boolean isVirtual) {
		this.isVirtual = isVirtual;
	}
	
	/**
	 * Returns null for a null card. Otherwise it gathers values from the card and CardUtils, then
	 * passes them to the constructor: isInPhone and canReceivedAssociated are always false,
	 * codeProduct is always "", and the associated product id from CardUtils goes into
	 * productIdLink.
	 */
	public static CardPersistent getCardPersistenFromCard(CardWallet card, Context context){
		
		CardPersistent tmpCard = null;
		
		byte[] paymentId = null;
		
		if (card  != null) {
			
			String idProduct = card.getProductId();
			String pan4 = card.getPan4();
			String bin = card.getBin();
			String alias = card.getAlias();
			CardWallet.CardStatusCode cardStatusCode = card.getStatusCode();
			boolean isSticker = card.isStickerCard();
			boolean isVirtual = card.isVirtualCard();
			boolean canSeeCvv = CardUtils.allowCvvConsult(card);
			String codeProduct = CardUtils.getIdProductAssociated(card);
			boolean isCardOn = card.isCardOn();
			boolean isBlocked = CardUtils.isCardBlocked(card);
			
			Date cardExpirationDate = card.getExpirationDate();
			String cardExpirationMonth = DateUtils.getMonthFromDate(cardExpirationDate);
			String cardExpirationYear = DateUtils.getYearFromDate(cardExpirationDate);
			
			// Concatenates with no separator, e.g. product id "AB", month "12" and year "34" give
			// "AB1234"; a null part is written as "null".
			String cardPaymentId = String.format("%s%s%s", idProduct, cardExpirationMonth, cardExpirationYear);
			
			// An encryption failure is only printed; paymentId stays null and the record is still
			// built, so readers of getPaymentId must expect null.
			try {
				
				paymentId = Crypto.encryptValue(context, cardPaymentId);
				
			} catch (IOException | GeneralSecurityException e) {
				
				e.printStackTrace();
			}
			
			tmpCard = new CardPersistent(idProduct, pan4, bin, alias, false, isSticker, canSeeCvv, 
					card.getCoverUrl(), "", false, codeProduct, cardStatusCode, 
					isVirtual, isCardOn, isBlocked, paymentId);
		}
		
		return tmpCard;
	}
}

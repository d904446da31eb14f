/*
 * Static helpers over two card collections. On the persisted ProductPersistentList they check
 * CardPersistent entries for the sticker flag or, after decrypting each payment id, for
 * mobile-payment status through the payment manager. On the live CardWalletList they filter by
 * transaction capabilities, sticker or virtual flags, branch name and PAN. Null collections give
 * false, null, zero or an empty list. The two remove methods delete only the first sticker they
 * meet and then stop, so indices never shift under a running loop.
 */
package com.rensatec.wallet.model.utils;

import android.text.TextUtils;

import com.rensatec.enpp.model.CardWallet;
import com.rensatec.enpp.model.CardWalletList;
import com.rensatec.enpp.model.Product;
import com.rensatec.enpp.model.ProductList;
import com.rensatec.tohu.mobile.payment.TohuMobilePaymentManager;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.crypto.Crypto;
import com.rensatec.wallet.model.Receipt;
import com.rensatec.wallet.model.persistent.CardPersistent;
import com.rensatec.wallet.model.persistent.ProductPersistent;
import com.rensatec.wallet.model.persistent.ProductPersistentList;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class CardListUtils {

	/**
	 * True as soon as any persisted card reports "ENABLED"; a null list, an empty list or a null
	 * manager returns false without any query.
	 */
	public static boolean cardListHasMobilePaymentEnabled(TohuMobilePaymentManager tohuMobilePaymentManager, ProductPersistentList productList){

		boolean hasCardMobilePaymentEnabled = false;

		if (productList != null 
				&& !productList.isEmpty()
				&& tohuMobilePaymentManager != null){

			for (int i = 0; i < productList.getCount(); i++){

				ProductPersistent persistent = productList.getProductAtPosition(i);

				if (persistent instanceof CardPersistent){

					CardPersistent cardToCheck = (CardPersistent) persistent;
					// The payment manager knows the card by its payment id (product id and expiry)
					String cardState = null;
					// A decryption failure is caught and leaves cardState null, so that card is
					// skipped and the search goes on.
					try {
						cardState = tohuMobilePaymentManager.getCardStatus(Crypto.decryptValue(WalletApplication.getInstance(), cardToCheck.getPaymentId()));
					} catch (IOException | GeneralSecurityException e) {
					}

					// The constant comes first so a null status compares false instead of
					// throwing.
					if ("ENABLED".equals(cardState)){

						hasCardMobilePaymentEnabled = true;
						break;
					}
				}
			}
		}

		return hasCardMobilePaymentEnabled;
	}

	/**
	 * Like cardListHasMobilePaymentEnabled, but it skips the card whose decrypted id equals the
	 * manager's favourite card id. It answers whether some enabled card other than the favourite
	 * exists.
	 */
	@SuppressWarnings("static-access")
	public static boolean cardListHasOtherMobilePaymentEnabled(TohuMobilePaymentManager tohuMobilePaymentManager, ProductPersistentList productList){

		boolean hasCardMobilePaymentEnabled = false;

		if (productList != null 
				&& !productList.isEmpty()
				&& tohuMobilePaymentManager != null){

			for (int i = 0; i < productList.getCount(); i++){

				ProductPersistent persistent = productList.getProductAtPosition(i);

				if (persistent instanceof CardPersistent){

					CardPersistent cardToCheck = (CardPersistent) persistent;

					// The payment manager knows the card by its payment id (product id and expiry)
					String cardId = null;
					try {
						cardId = Crypto.decryptValue(WalletApplication.getInstance(), cardToCheck.getPaymentId());
					} catch (IOException | GeneralSecurityException e) {
					}

					// Cards whose id fails to decrypt are skipped before the manager is queried.
					// getFavouriteCardId is dereferenced directly, so it must be non-null whenever
					// an id decrypts.
					if (cardId != null
							&& !tohuMobilePaymentManager.getFavouriteCardId().equals(cardId)
							&& "ENABLED".equals(tohuMobilePaymentManager.getCardStatus(cardId))){

						hasCardMobilePaymentEnabled = true;
						break;
					}
				}
			}
		}

		return hasCardMobilePaymentEnabled;
	}

	/**
	 * True if any persisted card is flagged as a sticker; a null or empty list gives false.
	 */
	public static boolean cardListHasSticker(ProductPersistentList productList){

		boolean hasSticker = false;

		if (productList != null && !productList.isEmpty()){

			for (int i = 0; i < productList.getCount(); i++){

				ProductPersistent persistent = productList.getProductAtPosition(i);

				if (persistent instanceof CardPersistent){

					CardPersistent card = (CardPersistent) persistent;

					if (card.isSticker()){

						hasSticker = true;
						break;
					}
				}
			}
		}

		return hasSticker;
	}

	/**
	 * Takes a number that contains '*' but does not begin with it. Returns the first card whose
	 * formatted PAN starts with the digits before the first '*' and ends with the digits after the
	 * last one, or null.
	 */
	public static CardWallet getCardFromNumberObfuscated(CardWalletList cardWalletList, String numberCardObfuscated) {

		CardWallet cardWallet = null;

		if (numberCardObfuscated != null && numberCardObfuscated.contains("*") && !numberCardObfuscated.startsWith("*")) {

			String delims = "\\*";
			// For "1234****5678" the split yields ["1234", "", "", "", "5678"], so start is "1234"
			// and end is "5678". Trailing empty strings are dropped, so "1234**" yields only
			// ["1234"] and the card must both start and end with "1234".
			String [] tokens = numberCardObfuscated.split(delims);

			String startDigits = null;
			String endDigits = null;

			if (tokens.length > 0) {
				startDigits = tokens[0];
				endDigits = tokens[tokens.length - 1];
			}

			if (startDigits != null && endDigits != null){

				if (cardWalletList != null){

					int walletSize = cardWalletList.getCount();

					for (int i = 0; i < walletSize && cardWallet == null; i++){

						CardWallet cardWalletTmp = cardWalletList.getCardAtPosition(i);

						if (cardWalletTmp != null){

							String cardNumber = cardWalletTmp.getFormattedPAN();

							// Both checks run on the formatted PAN, so the digit runs must be
							// written in that same format.
							if (cardNumber != null && cardNumber.startsWith(startDigits) && cardNumber.endsWith(endDigits)){

								cardWallet = cardWalletTmp;
								break;
							}
						}
					}
				}
			}
		}

		return cardWallet;
	}

	/**
	 * Compares exactly and case-sensitively with getFormattedPAN, so panNumber must use that
	 * format. An empty panNumber or a null list returns null, and each non-null card must have a
	 * non-null formatted PAN because equals is called on it.
	 */
	public static CardWallet getCardFromPanNumber(CardWalletList cardWalletList, String panNumber){

		CardWallet cardWallet = null;

		boolean encontrada = false;

		if (!TextUtils.isEmpty(panNumber)){

			if (cardWalletList != null){

				int walletSize = cardWalletList.getCount();

				for (int i = 0; i < walletSize && !encontrada; i++){

					CardWallet cardWalletTmp = cardWalletList.getCardAtPosition(i);

					if (cardWalletTmp != null){

						String cardNumber = cardWalletTmp.getFormattedPAN();

						if (cardNumber.equals(panNumber)){

							cardWallet = cardWalletTmp;
							encontrada = true;
							break;
						}
					}
				}
			}
		}

		return cardWallet;
	}

	public static CardWallet getCardFromReceipt(Receipt receipt, CardWalletList cardWalletList){
		
		CardWallet cardWallet = null;
		
		if (receipt != null){
			
			cardWallet = CardListUtils.getCardFromNumberObfuscated(cardWalletList, receipt.getNumberCardObfuscated());
		}
		
		return cardWallet;
	}

	/**
	 * Always returns a new list, empty when card is null or its branch name is empty. It keeps
	 * other cards (product ids compared ignoring case) that can do sticker association and have
	 * exactly the same branch name. Both product id and branch name are dereferenced, so every
	 * candidate needs them non-null.
	 */
	public static CardWalletList getCardListAssociableToSticker(CardWalletList cardWalletList, CardWallet card){

		CardWalletList cardList = new CardWalletList();
		
		if (card != null){
			
			String branchName = card.getBranchName();

			if (cardWalletList != null && !TextUtils.isEmpty(branchName)){

				int cardListSize = cardWalletList.getCount();

				for (int i = 0; i < cardListSize; i++){

					CardWallet cardTmp = cardWalletList.getCardAtPosition(i);

					// instanceof already rejects null, so null slots are skipped before any getter
					// runs.
					if (cardTmp instanceof CardWallet
							&& cardTmp != null 
							&& !(cardTmp.getProductId().equalsIgnoreCase(card.getProductId()))
							&& cardTmp.getTransactionCapabilities() != null 
							&& cardTmp.getTransactionCapabilities().getCanDoStickerAssociation()
							&& cardTmp.getBranchName().equals(branchName)){

						cardList.addCard(cardTmp);
					}
				}
			}
		}

		return cardList;
	}

	/**
	 * Keeps every card able to do virtual association. Unlike hasAnyCardVirtualAssociable it does
	 * not require isActive, so it can list cards that method ignores.
	 */
	public static CardWalletList getCardListAssociableToVirtualCard(CardWalletList cardWalletList){

		CardWalletList cardList = new CardWalletList();

		if (cardWalletList != null){

			int cardListSize = cardWalletList.getCount();

			for (int i = 0; i < cardListSize; i++){

				CardWallet cardTmp = cardWalletList.getCardAtPosition(i);

				if (cardTmp instanceof CardWallet
						&& cardTmp != null 
						&& cardTmp.getTransactionCapabilities() != null 
						&& cardTmp.getTransactionCapabilities().getCanDoVirtualAssociation()){

					cardList.addCard(cardTmp);
				}
			}
		}

		return cardList;
	}

	/**
	 * Keeps every card able to do sticker association, with no branch or same-card filter;
	 * hasAnyCardStickerAssociable is true exactly when this list would be non-empty.
	 */
	public static CardWalletList getCardListStickerLinkable(CardWalletList cardWalletList){

		CardWalletList cardList = new CardWalletList();

		if (cardWalletList != null){

			int cardListSize = cardWalletList.getCount();

			for (int i = 0; i < cardListSize; i++){

				CardWallet cardTmp = cardWalletList.getCardAtPosition(i);

				if (cardTmp instanceof CardWallet
						&& cardTmp != null 
						&& cardTmp.getTransactionCapabilities() != null 
						&& cardTmp.getTransactionCapabilities().getCanDoStickerAssociation()){

					cardList.addCard(cardTmp);
				}
			}
		}

		return cardList;
	}

	/**
	 * Counts cards flagged as stickers, skipping null slots; a null list gives 0.
	 */
	public static int getCardWalletStickerCount(CardWalletList cardWalletList) {

		int numberCardStickers = 0;
		if (cardWalletList != null) {

			int cardWalletListSize = cardWalletList.getCount();
			for (int indexCardWallet = 0; indexCardWallet < cardWalletListSize; indexCardWallet++) {

				CardWallet cardWalletTmp = cardWalletList.getCardAtPosition(indexCardWallet);
				if (cardWalletTmp != null && cardWalletTmp.isStickerCard()) {

					++numberCardStickers;
				}
			}
		}

		return numberCardStickers;
	}

	/**
	 * Same count for cards flagged as virtual.
	 */
	public static int getCardWalletVirtualCount(CardWalletList cardWalletList) {

		int numberCardVirtuals = 0;
		if (cardWalletList != null) {

			int cardWalletListSize = cardWalletList.getCount();
			for (int indexCardWallet = 0; indexCardWallet < cardWalletListSize; indexCardWallet++) {

				CardWallet cardWalletTmp = cardWalletList.getCardAtPosition(indexCardWallet);
				if (cardWalletTmp != null && cardWalletTmp.isVirtualCard()) {

					++numberCardVirtuals;
				}
			}
		}

		return numberCardVirtuals;
	}

	/**
	 * Returns the product id of the first persisted sticker card, or null when there is none.
	 */
	public static String getIdStickerFromCardList(ProductPersistentList productList){

		String idProductSticker = null;

		if (productList != null && !productList.isEmpty()){

			int listSize = productList.getCount();

			for (int i = 0; i < listSize; i++){

				ProductPersistent persistent = productList.getProductAtPosition(i);

				if (persistent instanceof CardPersistent){

					CardPersistent cardTmp = (CardPersistent) persistent;

					if (cardTmp.isSticker()){

						idProductSticker = cardTmp.getProductId();
						break;
					}
				}
			}
		}

		return idProductSticker;
	}

	public static boolean hasAnyCardStickerAssociable(CardWalletList cardWalletList){

		boolean hasCardStickerAssoc = false;

		if (cardWalletList != null){

			int cardListSize = cardWalletList.getCount();

			for (int i = 0; i < cardListSize; i++){

				CardWallet cardTmp = cardWalletList.getCardAtPosition(i);

				if (cardTmp instanceof CardWallet
						&& cardTmp != null 
						&& cardTmp.getTransactionCapabilities() != null 
						&& cardTmp.getTransactionCapabilities().getCanDoStickerAssociation()){

					hasCardStickerAssoc = true;
					break;
				}
			}
		}

		return hasCardStickerAssoc;
	}

	/**
	 * True when some active card can do virtual association; the isActive check makes this
	 * stricter than getCardListAssociableToVirtualCard.
	 */
	public static boolean hasAnyCardVirtualAssociable(CardWalletList cardWalletList){

		boolean hasCardVirtualAssoc = false;

		if (cardWalletList != null){

			int cardListSize = cardWalletList.getCount();

			for (int i = 0; i < cardListSize; i++){

				CardWallet cardTmp = cardWalletList.getCardAtPosition(i);

				if (cardTmp instanceof CardWallet
						&& cardTmp != null 
						&& cardTmp.isActive()
						&& cardTmp.getTransactionCapabilities() != null 
						&& cardTmp.getTransactionCapabilities().getCanDoVirtualAssociation()){

					hasCardVirtualAssoc = true;
					break;
				}
			}
		}

		return hasCardVirtualAssoc;
	}

	/**
	 * Removes only the first sticker card found and returns what ProductList.removeProductFromList
	 * reports. The break ends the loop before shifted indices are read, so any further stickers
	 * stay in the list.
	 */
	public static boolean removeStickerFromList(ProductList productList){

		boolean sticketRemoved = false;

		if (productList != null && !productList.isEmpty()){

			for (int i = 0; i < productList.getCount(); i++){

				Product productTmp = productList.getProductAtPosition(i);

				if (productTmp instanceof CardWallet){

					CardWallet card = (CardWallet) productTmp;

					if (card.isStickerCard()){

						sticketRemoved = productList.removeProductFromList(i);
						break;
					}
				}
			}
		}

		return sticketRemoved;
	}

	/**
	 * Same as removeStickerFromList for persisted cards. The removed element is a non-null
	 * CardPersistent, so the result is true whenever a sticker was found.
	 */
	public static boolean removeStickerFromPersistentList(ProductPersistentList productPersistentList){

		boolean sticketRemoved = false;

		if (productPersistentList != null && !productPersistentList.isEmpty()){

			for (int i = 0; i < productPersistentList.getCount(); i++){

				ProductPersistent productTmp = productPersistentList.getProductAtPosition(i);

				if (productTmp instanceof CardPersistent){

					CardPersistent card = (CardPersistent) productTmp;

					if (card.isSticker()){

						sticketRemoved = productPersistentList.removeProductFromList(i);
						break;
					}
				}
			}
		}

		return sticketRemoved;
	}
}

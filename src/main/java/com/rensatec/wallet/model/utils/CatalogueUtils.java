package com.rensatec.wallet.model.utils;

import android.text.TextUtils;

import com.rensatec.enpp.model.CardWallet;
import com.rensatec.enpp.model.CatalogueProduct;
import com.rensatec.enpp.model.CatalogueProductsList;
import com.rensatec.wallet.tools.StringUtils;

/**
 * Null-tolerant lookups on catalogue products: a null product or null details give "", null or
 * false rather than throwing.
 */
public class CatalogueUtils {

	/**
	 * Method that return the current {@link CatalogueProduct} of the plastic
	 * configuration
	 *
	 * @param catalogueProductList
	 * @param plasticTypeCode
	 * @return
	 */
	public static CatalogueProduct getCatalogueProduct(
			CatalogueProductsList catalogueProductList, String plasticTypeCode) {
		CatalogueProduct catalogueProductReturn = null;
		if (catalogueProductList != null) {
			int size = catalogueProductList.getCount();
			// The first product whose product id equals plasticTypeCode exactly, case included,
			// wins; a null plasticTypeCode never matches, so the result is null.
			for (int i = 0; i < size && catalogueProductReturn == null; i++) {
				CatalogueProduct catalogueProduct = catalogueProductList
						.elementAt(i);
				if (catalogueProduct != null) {
					String currentPlasticTypeCode = catalogueProduct
							.getProductId();
					if (currentPlasticTypeCode != null
							&& currentPlasticTypeCode.equals(plasticTypeCode)) {
						catalogueProductReturn = catalogueProduct;
					}
				}
			}
		}
		return catalogueProductReturn;
	}

	/**
	 * Method that get the Contract of catologue
	 * 
	 * @param catalogueProduct
	 * @return
	 */
	public static CatalogueProduct.Contract getContractCatalogue(CatalogueProduct catalogueProduct) {
		CatalogueProduct.Contract contract = null;
		if (catalogueProduct != null) {
			CatalogueProduct.CatalogueDetails catalogueDetail = catalogueProduct.getDetails();
			if (catalogueDetail != null) {
				contract = catalogueDetail.getContract();
			}
		}
		return contract;
	}

	/**
	 * Method that return the productCode for the current
	 * {@link CatalogueProduct}
	 *
	 * @param catalogueProduct
	 * @return
	 */
	public static String getProductCode(CatalogueProduct catalogueProduct) {
		String productCode = "";
		if (catalogueProduct != null) {
			productCode = catalogueProduct.getProductId();
		}
		return productCode;
	}

	/**
	 * Method that return the productCodeMAT for the current{@link CatalogueProduct}
	 * @param catalogueProduct
	 * @return
	 */
	public static String getProductCodeMAT (CatalogueProduct catalogueProduct){
		// Only STICKER and ONLINE codes get a suffix: plastic type 0006 joins "_" and "Sticker",
		// 0008 joins "_" and "Virtual". Every other code comes back unchanged, and a null product
		// gives "".
		if (catalogueProduct == null) {
			return "";
		}
		String productCode = getProductCode(catalogueProduct);
		if (productCode != null && (productCode.equals("STICKER") || productCode.equals("ONLINE"))) {
			String typePlastic = getStringPlasticTypeCode(catalogueProduct);
			if (typePlastic != null) {
				if (typePlastic.equals("0006")) {
					productCode = StringUtils.joinStrings(productCode, "_", "Sticker");
				} else if (typePlastic.equals("0008")) {
					productCode = StringUtils.joinStrings(productCode, "_", "Virtual");
				}
			}
		}
		return productCode;
	}

	/**
	 * Method that return the ID plastic code for the current {@link CatalogueProduct}
	 *
	 * @param catalogueProduct
	 * @return
	 */
	public static String getStringPlasticTypeCode(CatalogueProduct catalogueProduct) {
		String typeCode = "";
		if (catalogueProduct != null) {
			typeCode = catalogueProduct.getPlasticTypeCode();
		}
		return typeCode;
	}

	/**
	 * Method that return the plastictype description for the current {@link CatalogueProduct}
	 *
	 * @param catalogueProduct
	 * @return
	 */
	public static String getStringPlasticTypeDescription(
			CatalogueProduct catalogueProduct) {
		String contractDes = "";
		if (catalogueProduct != null) {
			CatalogueProduct.CatalogueDetails details = catalogueProduct.getDetails();
			if (details != null) {
				contractDes = details.getPlasticTypeDescription();
			}
		}
		return contractDes;
	}

	/**
	 * Method that verify if the product asocciated to the current card is a Plastic card of type
	 * Credit
	 *
	 * @param catalogueDetail plastic tag for the current card
	 * @return
	 */
	public static boolean isCreditCard(CatalogueProduct.CatalogueDetails catalogueDetail) {
		boolean toReturn = false;
		if (catalogueDetail != null) {
			String cardType = catalogueDetail.getTypeCode();
			CardWallet.CardType cardTye = null;
			// The type code must match a CardWallet.CardType constant name exactly, since valueOf
			// throws IllegalArgumentException for any other non-empty text; an empty or null code
			// gives false.
			if (!TextUtils.isEmpty(cardType)) {
				cardTye = CardWallet.CardType.valueOf(cardType);
			}
			if (cardTye != null && cardTye == CardWallet.CardType.CREDIT_CARD) {
				toReturn = true;
			}
		}
		return toReturn;
	}

	/**
	 * Method that verify if the product asocciated to the current card is a Online Plastic
	 *
	 * @param catalogue plastic tag for the current card
	 * @return
	 */
	public static boolean isOnlineCard(CatalogueProduct catalogue) {
		String plasticTypeCode = getProductCode(catalogue);
		boolean toReturn = false;
		// Exact, case-sensitive match on the product code, so "online" in lower case gives false.
		if (!TextUtils.isEmpty(plasticTypeCode)) {
			toReturn = plasticTypeCode.equals("ONLINE");
		}
		return toReturn;
	}

	/**
	 * Method that verify if the product asocciated to the current card is a Plastic card need Pin
	 *
	 * @param catalogueProduct
	 *
	 * @return
	 */
	public static boolean isRequestPin(CatalogueProduct catalogueProduct) {
		boolean requestPin = false;
		// False when the product or its details are missing.
		if (catalogueProduct != null) {
			CatalogueProduct.CatalogueDetails details = catalogueProduct.getDetails();
			if (details != null) {
				requestPin = details.isRequestPin();
			}
		}
		return requestPin;
	}

	/**
	 * Method that verify if the product asocciated to the current card is a Plastic card Sticker
	 *
	 * @param catalogue plastic tag for the current card
	 * @return
	 */
	public static boolean isSticker(CatalogueProduct catalogue) {
		String plasticTypeCode = getProductCode(catalogue);
		// Same test as isStickerType: the product code must be exactly "STICKER".
		return !TextUtils.isEmpty(plasticTypeCode)
				&& plasticTypeCode.equals("STICKER");
	}

	/**
	 * Method that verify if the product asocciated to the current card is a Plastic card Sticker
	 *
	 * @param catalogueProduct
	 * @return
	 */
	public static boolean isStickerType(CatalogueProduct catalogueProduct) {
		String plasticTypeCode = getProductCode(catalogueProduct);
		return !TextUtils.isEmpty(plasticTypeCode)
				&& plasticTypeCode.equals("STICKER");
	}

}

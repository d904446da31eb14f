package com.rensatec.wallet.model.utils;

import android.content.Context;
import android.text.TextUtils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.Block;
import com.rensatec.enpp.model.BlockList;
import com.rensatec.enpp.model.CardWallet;
import com.rensatec.enpp.model.CardWalletList;
import com.rensatec.enpp.model.Currency;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.tools.StringUtils;
import com.rensatec.wallet.tools.Tools;

/**
 * Null-tolerant helpers on CardWallet: a null card or null part gives false, "" or null instead of
 * throwing.
 */
public class CardUtils {

	/**
	 * Method that verify if the card allow obtain the CVV card
	 * @param cardWallet
	 * @return
	 */
	public static boolean allowCvvConsult(CardWallet cardWallet){
		// False when the card or its transaction capabilities are missing; the other capability
		// checks below use the same default.
		boolean allowCvvConsult = false;
		if(cardWallet != null && cardWallet.getTransactionCapabilities() != null){
			allowCvvConsult = cardWallet.getTransactionCapabilities().allowsCvvConsult();
		}
		return allowCvvConsult;
	}

	/**
	 * Method that verify if the card allow change the PIN
	 * @param cardWallet
	 * @return
	 */
	public static boolean allowOnlinePinChanged(CardWallet cardWallet){
		boolean allowOnlinePinChange = false;
		if(cardWallet != null && cardWallet.getTransactionCapabilities() != null){
			allowOnlinePinChange = cardWallet.getTransactionCapabilities().allowsOnlinePinChange();
		}
		return allowOnlinePinChange;
	}

	/**
	 * Method that verify if the card allow confgure restrictions
	 * @param cardWallet
	 * @return
	 */
	public static boolean allowTemporalRestrictions(CardWallet cardWallet){
		boolean allowTemporalRestrictions = false;
		if(cardWallet != null && cardWallet.getTransactionCapabilities() != null){
			allowTemporalRestrictions = cardWallet.getTransactionCapabilities().allowsTemporalRestrictions();
		}
		return allowTemporalRestrictions;
	}

	/**
	 * Method that verify if the card allow assign PIN
	 * @param cardWallet
	 * @return
	 */
	public static boolean canBeAssignablePin(CardWallet cardWallet){
		boolean canBeAssignablePin = false;
		if(cardWallet != null && cardWallet.getTransactionCapabilities() != null){
			canBeAssignablePin = cardWallet.getTransactionCapabilities().getCanAssignPinOnline();
		}
		return canBeAssignablePin;
	}

	/**
	 * Method that verify if the card allow Cancelled
	 * @param cardWallet
	 * @return
	 */
	public static boolean canBeCancelled(CardWallet cardWallet){
		boolean canBeCancelled = false;
		if(cardWallet != null && cardWallet.getTransactionCapabilities() != null){
			canBeCancelled = cardWallet.getTransactionCapabilities().getCanBeCancelled();
		}
		return canBeCancelled;
	}

	/**
     * Method that format the amount to a balance String  
     * @param availableBalance The balance amount
     * @param cardCurrency The currency code of the balance
     * @param context Context used to get the "not available" text
     * @return The balance string
     */
    public static String getBalanceText(Double availableBalance, String cardCurrency,Context context){
		String formattedAmount = null;
		if(availableBalance!=null){
			// The currency is looked up by the card's currency code, and the amount is formatted
			// with it.
			Currency tmp = ConfigurationUtils.getCurrencyList().get(cardCurrency);
			formattedAmount = Tools.formatAmount(availableBalance, tmp);
		}
		// A null balance, or a formatted text that is null or empty, falls back to the "not
		// available" resource text, so the context is only read on that path.
		if(TextUtils.isEmpty(formattedAmount)){
			formattedAmount = context.getString(R.string.available_balance_card_no_available);
		}
    	return formattedAmount;
    }

	/**
	 * Method that return the BIN card
	 * @param cardWallet
	 * @return
	 */
	public static String getBin(CardWallet cardWallet){
		// An empty string is returned only for a null card; otherwise the card's value is returned
		// as it is.
		String bin = "";
		if(cardWallet != null){
			bin = cardWallet.getBin();
		}
		return bin;
	}

    /**
     * Returns the additional information of the first active block with non-empty text; "" when
     * there is no card, no block list or no active block.
     */
    public static String getBlockedAdditionalInformation(CardWallet cardWallet){
        String res = "";
        if(cardWallet!=null){
            BlockList list =  cardWallet.getBlockList();
            if(list!=null){
                int size = list.getCount();
                // The loop runs while res is empty, so an active block with empty text does not
                // end the search and a later active block can still supply the text.
                for(int i=0; i<size && TextUtils.isEmpty(res); i++){
                    Block tmp = list.elementAt(i);
                    if(tmp!=null && tmp.isActive()){
                        res = tmp.getAdditionalInformation();
                    }
                }
            }
        }

        return res;
    }

	/**
	 * Method that return the main card of a sticker card
	 * @param cardWalletList
	 * @param associatedCard
	 * @return
	 */
	public static CardWallet getCardFromAssociatedCard(CardWalletList cardWalletList,CardWallet.AssociatedCard associatedCard){
		CardWallet cardWallet = null;
		if(associatedCard!=null){
			String associatedCardId = associatedCard.getContractId();
			if(associatedCardId!=null && cardWalletList!=null){
				int size = cardWalletList.getCount();
				// The first card whose product id equals the associated contract id, ignoring
				// case, is returned; null when there is no match, no contract id or no list.
				for(int i = 0; i<size && cardWallet==null;i++){
					CardWallet tmpCardWallet = cardWalletList.getCardAtPosition(i);
					if(tmpCardWallet instanceof CardWallet && tmpCardWallet!=null){
						String currentContractId = tmpCardWallet.getProductId();
						if(currentContractId!=null && currentContractId.equalsIgnoreCase(associatedCardId)){
							cardWallet = tmpCardWallet;
						}
					}
				}
			}
		}
		return cardWallet;
	}

	/**
	 * Method that return the current card owner
	 * @param cardWallet
	 * @return
	 */
	public static String getCardOwner(CardWallet cardWallet){
		String cardHolder = "";
		if(cardWallet != null){
			cardHolder = cardWallet.getCardHolder();
			if (TextUtils.isEmpty(cardHolder))
				cardHolder = cardWallet.getCardHolder();
		}
		return cardHolder;
	}

	/**
	 * Method that return the contract id of the product associated to the card
	 * @param cardWallet
	 * @return
	 */
	public static String getIdProductAssociated(CardWallet cardWallet){
		String idProductAssociated = "";
		if(cardWallet != null && cardWallet.getAssociatedCard()!=null){
			idProductAssociated = cardWallet.getAssociatedCard().getContractId();
		}
		return idProductAssociated;
	}

	/**
	 * Method that return the PAN 4 of the current card
	 * @param cardWallet
	 * @return
	 */
	public static String getPan4(CardWallet cardWallet){
		String pan4 = "";
		if(cardWallet != null){
			pan4 = cardWallet.getPan4();
		}
		return pan4;
	}

	/**
	 * Method that return the brand of the card
	 * @param cardWallet
	 * @return
	 */
	public static Enums.BRAND_TYPE_CARD getTypeBrandCard(CardWallet cardWallet){
		// VISA is the default: a null card, a null or empty BIN, or a BIN with any other first
		// character stays VISA; "4..." gives VISA, "5..." MASTERCARD and "3..." AMEX.
		Enums.BRAND_TYPE_CARD typeBrand = Enums.BRAND_TYPE_CARD.VISA;
		if(cardWallet != null){
			String binCard = cardWallet.getBin();
			if(binCard != null){
				if(binCard.startsWith("5")){
					typeBrand = Enums.BRAND_TYPE_CARD.MASTERCARD;
				}else if(binCard.startsWith("3")){
					typeBrand = Enums.BRAND_TYPE_CARD.AMEX;
				}
			}
		}
		return typeBrand;
	}

	/**
	 * Method that verify if the card is blocked
	 * @param cardWallet
	 * @return
	 */
	public static boolean isCardBlocked(CardWallet cardWallet){
		boolean isCardBlocked = false;
		if(cardWallet != null){
			BlockList blockList = cardWallet.getBlockList();
			if(blockList != null){
				int blockListSize = blockList.getCount();
				// Stops at the first active block; null and inactive blocks do not count as
				// blocked.
				for(int i=0; i<blockListSize && !isCardBlocked; i++){
					Block block = blockList.elementAt(i);
					if(block != null && block.isActive()){
						isCardBlocked = true;
					}
				}
			}
		}
		return isCardBlocked;
	}

	/**
	 * Method that obfuscate a number with the character * and groups it in blocks of 4
	 * @param numberStr
	 * @param groupChars
	 * @return
	 */
	public static String obfuscate(String numberStr, Integer groupChars) {
		// Whitespace is stripped first, so the grouping into blocks of 4 counts only the remaining
		// characters; a null number is treated as "".
		return StringUtils.insertBlankEveryChars(StringUtils.replaceAllChars(numberStr!=null?numberStr.replaceAll("\\s+", ""):"", "*", groupChars), 4);
	}
}

/*
 * Carries the state of a card installation wizard from step to step: the chosen script, support
 * type, catalogue product, recharge amount, PIN, linked card and result messages. clear resets
 * most of this state. Choosing a catalogue product also sets the support type from the product's
 * plastic description. The getters for messages, PIN and support type return an empty string or
 * VIRTUAL when no value is set, so callers can read them before anything has been assigned.
 */
package com.rensatec.wallet.model.app;

import android.text.TextUtils;

import com.rensatec.enpp.model.CardWallet;
import com.rensatec.enpp.model.CatalogueProduct;
import com.rensatec.wallet.model.utils.CatalogueUtils;

import java.util.Date;

public class WizardInstallationWalletBundle {
	/**
	 * Each constant is paired with a one-letter code, and getEnum maps a code back to its
	 * constant.
	 */
	public enum TYPE_SUPPORT_CARD {
		STICKER("S"), HCE("H"), VIRTUAL("V"), AHORA("A");

		private String support;

		TYPE_SUPPORT_CARD(String pSupport) {
			support = pSupport;
		}


		public String getState() {
			return support;
		}

		/**
		 * Codes are compared exactly and with case. A null, empty or unknown code falls back to
		 * VIRTUAL: "H" gives HCE, but "h" gives VIRTUAL.
		 */
		public static TYPE_SUPPORT_CARD getEnum(String type) {
			if (STICKER.getState().equals(type)) {
				return STICKER;
			} else if (HCE.getState().equals(type)) {
				return HCE;
			} else if (VIRTUAL.getState().equals(type)) {
				return VIRTUAL;
			} else if (AHORA.getState().equals(type)) {
				return AHORA;
			} else {
				return VIRTUAL;
			}
		}

		/**
		 * Changes the code on the shared enum constant itself, so every later getEnum and getState
		 * call in the app sees the new code.
		 */
		public void setSupport(String support) {
			this.support = support;
		}
	}

	public CardWallet cardLink;
	public String okMessage, errorMessage;
	public boolean fromWizard;

	public enum TYPE_SCRIPT {
		SCRIPT_0("script0"),
		SCRIPT_1("script1"),
		SCRIPT_2("script2"),
		SCRIPT_3("script3"),
		SCRIPT_4("script4"),
		SCRIPT_5("script5"),
		SCRIPT_6("script6"),
		SCRIPT_7("script7");

		private String script;

		TYPE_SCRIPT(String script) {
			this.script = script;
		}
	}

	public int stepNumber;
	public TYPE_SCRIPT typeScript;
	public boolean activateNotifications;
	public boolean configurationLater;
	public String pinCard;
	public boolean refreshCard;
	public TYPE_SUPPORT_CARD typeSupport;
	public double amountRecharge;
	public CatalogueProduct selectedCatalogueProduct;
	public Date expirationDate;
	public boolean needsRestore;


	/**
	 * Starts from the same state that clear produces.
	 */
	public WizardInstallationWalletBundle() {
		clear();
	}

	/**
	 * Leaves stepNumber, refreshCard, okMessage and expirationDate unchanged, so these values
	 * survive a reset.
	 */
	public void clear() {
		setTypeScript(TYPE_SCRIPT.SCRIPT_0);
		activateNotifications = false;
		configurationLater = false;
		pinCard = "";
		typeSupport = null;
		amountRecharge = 0;
		cardLink = null;
		selectedCatalogueProduct = null;
		errorMessage = null;
		fromWizard = false;
		needsRestore = false;
	}

	public boolean isAllowPrepaidMode() {
		return false;
	}

	public double getAmountRecharge() {
		return amountRecharge;
	}

	public CardWallet getCardLink() {
		return cardLink;
	}

	/**
	 * Works out the contract from the current product on every call; nothing is cached.
	 */
	public CatalogueProduct.Contract getContractSelected() {
		return CatalogueUtils.getContractCatalogue(selectedCatalogueProduct);
	}

	public String getErrorMessage() {
		return errorMessage == null ? "" : errorMessage;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public String getOkMessage() {
		return okMessage == null ? "" : okMessage;
	}

	public String getPinCard() {
		return !TextUtils.isEmpty(pinCard) ? pinCard : "";
	}

	public CatalogueProduct getSelectedCatalogueProduct() {
		return selectedCatalogueProduct;
	}

	public int getStepNumber() {
		return stepNumber;
	}

	public TYPE_SCRIPT getTypeScript() {
		return typeScript;
	}

	/**
	 * A null support, as left by clear, reads as VIRTUAL.
	 */
	public TYPE_SUPPORT_CARD getTypeSupport() {
		return typeSupport != null ? typeSupport : TYPE_SUPPORT_CARD.VIRTUAL;
	}

	public boolean isActivateNotifications() {
		return activateNotifications;
	}

	public boolean isConfigurationLater() {
		return configurationLater;
	}

	public boolean isDischargeCardWizard() {

		return false;
	}

	public boolean isFromWizard() {
		return fromWizard;
	}

	public boolean isRefreshCard() {
		return refreshCard;
	}

	public void setActivateNotifications(boolean activateNotifications) {
		this.activateNotifications = activateNotifications;
	}

	public void setAmountRecharge(double amountRecharge) {
		this.amountRecharge = amountRecharge;
	}

	public void setCardLink(CardWallet cardLink) {
		this.cardLink = cardLink;
	}

	public void setConfigurationLater(boolean configurationLater) {
		this.configurationLater = configurationLater;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	public void setFromWizard(boolean fromWizard) {
		this.fromWizard = fromWizard;
	}

	public void setOkMessage(String okMessage) {
		this.okMessage = okMessage;
	}

	public void setPinCard(String pinCard) {
		this.pinCard = pinCard;
	}

	public void setRefreshCard(boolean refreshCard) {
		this.refreshCard = refreshCard;
	}

	/**
	 * typeSupport is derived only when both the product and its details are non-null; otherwise
	 * the previous support is kept. For example, a description of "S" gives STICKER and any
	 * unknown description gives VIRTUAL. To override the derived value, call setTypeSupport after
	 * this method.
	 */
	public void setSelectedCatalogueProduct(CatalogueProduct selectedCatalogueProduct) {
		this.selectedCatalogueProduct = selectedCatalogueProduct;

		if (selectedCatalogueProduct != null && selectedCatalogueProduct.getDetails() != null) {
			this.typeSupport = TYPE_SUPPORT_CARD.getEnum(CatalogueUtils.getStringPlasticTypeDescription(selectedCatalogueProduct));
		}
	}

	public void setStepNumber(int stepNumber) {
		this.stepNumber = stepNumber;
	}

	public void setTypeScript(TYPE_SCRIPT typeScript) {
		this.typeScript = typeScript;
	}

	public void setTypeSupport(TYPE_SUPPORT_CARD typeSupport) {
		this.typeSupport = typeSupport;
	}

	public boolean isNeedsRestore() {
		return needsRestore;
	}

	public void setNeedsRestore(boolean needsRestore) {
		this.needsRestore = needsRestore;
	}
}

package com.rensatec.wallet.managers.model;

import android.text.TextUtils;

import java.util.Locale;
import java.util.Vector;

/**
 * Configuration user class. 
 * 
 * Stores the user data and preferences.
 */
public class ConfigurationUser {
	/**
	 * Defaults matter: vibrate, openTickets, showPromotionsInPush, firstLogin and showBalance
	 * start true. The other flags start false and localeUser starts null.
	 */
	private String name;

	private String surname;

	// IMAGEN
	private String imageUrl;

	private String userName;

	// Cards which we have shown alert pin has been changed
	private Vector<String> cardHasBeenShownChangePin;

	// PREFERENCES
	private boolean vibrate = true;

	// EMPLOYED : Now employed?
	private boolean isEmployed = false;

	// OPE. again: open tickets of operations done again
	private boolean openTickets = true;

	// ENABLE NOTIFICATIONS PUSH
	// Show promotions in push
	private boolean showPromotionsInPush = true;

	private boolean accessToApp = false;

	private boolean offlineMode = false;
	private boolean fingerprintMode = false;

	private boolean showExplanationOfflineMode = false;

	// FIRST LOGIN in current session
	private boolean firstLogin = true;

	private boolean showBalance = true;

	// LOCALE USER
	private Locale localeUser = null;

	/**
	 * Instantiates a new configuration user.
	 * 
	 * @param userName
	 *            the user name
	 */
	public ConfigurationUser(String userName) {
		super();
		this.userName = userName;

		// Cards shown change PIN.
		this.cardHasBeenShownChangePin = new Vector<String>();
	}

	/**
	 * Instantiates a new configuration user.
	 * 
	 * @param name
	 *            the name
	 * @param surname
	 *            the surname
	 * @param userName
	 *            the user name
	 * @param vibrate
	 *            the vibrate
	 * @param isemployed
	 *            the isemployed
	 * @param openTickets
	 *            the open tickets
	 * @param language
	 *            the language
	 * @param showPromotionsInPush
	 *            the show promotions in push
	 */
	public ConfigurationUser(String name, String surname, String userName,
			boolean vibrate, boolean isemployed, boolean openTickets,
			String language, boolean showPromotionsInPush) {
		super();
		this.name = name;
		this.surname = surname;
		this.userName = userName;
		this.vibrate = vibrate;
		this.isEmployed = isemployed;
		this.openTickets = openTickets;
		this.showPromotionsInPush = showPromotionsInPush;

		// new Locale throws on a null language, so a null language leaves localeUser null.
		if (language != null) {
			this.localeUser = new Locale(language);
		}

		// Cards shown change PIN.
		this.cardHasBeenShownChangePin = new Vector<String>();
	}

	/**
	 * Instantiates a new configuration user.
	 * 
	 * @param userName
	 *            the user name
	 * @param openTickets
	 *            the open tickets
	 * @param locale
	 *            the locale
	 */
	public ConfigurationUser(String userName, boolean openTickets, Locale locale) {
		super();
		this.userName = userName;
		this.openTickets = openTickets;
		this.localeUser = locale;

		// Cards shown change PIN.
		this.cardHasBeenShownChangePin = new Vector<String>();
	}

	/**
	 * Instantiates a new configuration user.
	 * 
	 * @param userName
	 *            the user name
	 * @param locale
	 *            the locale
	 */
	public ConfigurationUser(String userName,Locale locale) {
		super();
		this.userName = userName;
		this.localeUser = locale;

		// Cards shown change PIN.
		this.cardHasBeenShownChangePin = new Vector<String>();
	}
	
	/**
	 * Instantiates a new configuration user.
	 * 
	 * @param userName
	 *            the user name
	 * @param language
	 *            the language
	 */
	public ConfigurationUser(String userName, String language) {
		super();
		this.userName = userName;

		if (language != null) {
			this.localeUser = new Locale(language);
		}

		// Cards shown change PIN.
		this.cardHasBeenShownChangePin = new Vector<String>();
	}

	/**
	 * Adds the cards have been shown change pin.
	 * 
	 * @param numberCard
	 *            el número de tarjeta
	 */
	public void addCardsHaveBeenShownChangePin(String numberCard) {
		// Null or empty numbers and ones already present are ignored, so each card appears at most
		// once.
		if (!TextUtils.isEmpty(numberCard)
				&& cardHasBeenShownChangePin != null
				&& !cardHasBeenShownChangePin.contains(numberCard)) {
			cardHasBeenShownChangePin.add(numberCard);
		}
	}
	
	/**
	 * Equality covers the eight flags plus userName, name and imageUrl. surname, localeUser,
	 * firstLogin, showBalance and the shown-card list are left out, so two users differing only
	 * there are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		
		if(this == obj)
		{
			return true;
		}
		if(obj == null || getClass() != obj.getClass())
		{
			return false;
		}
		
		ConfigurationUser other = (ConfigurationUser)obj;
		
		if(vibrate != other.vibrate)
		{
			return false;
		}
		if(isEmployed != other.isEmployed)
		{
			return false;
		}
		if(openTickets != other.openTickets)
		{
			return false;
		}
		if(showPromotionsInPush != other.showPromotionsInPush)
		{
			return false;
		}
		if(accessToApp != other.accessToApp)
		{
			return false;
		}
		if(offlineMode != other.offlineMode)
		{
			return false;
		}
		if(fingerprintMode != other.fingerprintMode)
		{
			return false;
		}
		if(showExplanationOfflineMode != other.showExplanationOfflineMode)
		{
			return false;
		}
		if(userName != null? !userName.equals(other.userName) : other.userName != null)
		{
			return false;
		}
		if(name != null? !name.equals(other.name) : other.name != null)
		{
			return false;
		}
		if(imageUrl != null? !imageUrl.equals(other.imageUrl) : other.imageUrl != null)
		{
			return false;
		}
		
		return true;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * Gets the locale user.
	 *
	 * @return the locale user
	 */
	public Locale getLocaleUser() {
		return localeUser;
	}

	public String getName() {
		return name;
	}

	public String getUserName() {
		return userName;
	}
	
	/**
	 * Hashes only userName, name and imageUrl, a subset of the fields equals compares, so equal
	 * objects always get equal hashes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((userName == null) ? 0 : userName.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((imageUrl == null) ? 0 : imageUrl.hashCode());
		
		return result;
	}

	public boolean isAccessToApp() {
		return accessToApp;
	}

	public boolean isEmployed() {
		return isEmployed;
	}

	public boolean isFingerprintMode() {
		return fingerprintMode;
	}

	/**
	 * Checks if is first login.
	 * 
	 * @return true, if is first login
	 */
	public boolean isFirstLogin() {
		// Starts true for every new instance; only setFirstLogin changes it.
		return firstLogin;
	}

	public boolean isOfflineMode() {
		return offlineMode;
	};

	public boolean isOpenTickets() {
		return openTickets;
	}

	public boolean isShowBalance() {
		return showBalance;
	}

	public boolean isVibrate() {
		return vibrate;
	}

	public void setAccessToApp(boolean accessToApp) {
		this.accessToApp = accessToApp;
	}

	public void setEmployed(boolean isemployed) {
		this.isEmployed = isemployed;
	}

	public void setFirstLogin(boolean firstLogin) {
		this.firstLogin = firstLogin;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setName(String name) {
		this.name = name;
	}



	/**
	 * Sets the offline mode.
	 * 
	 * @param offlineMode
	 *            the new offline mode
	 */
	public void setOfflineMode(boolean offlineMode) {

		this.offlineMode = offlineMode;
	};

	public void setShowBalance(boolean showBalance) {
		this.showBalance = showBalance;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

}

/*
 * Holds the in-memory state of the wallet app's current user session, together with the
 * device-level settings that the app keeps as keyed preference entries through Prefs. Fields carry
 * live data such as the card and product lists, the selected card, security tickets and a
 * Hashtable of named state values. Many getters read a preference once and cache it in a field
 * that stays null until that first read. setup must receive a ToolBox before the many methods that
 * get the application from toolBox can work. After that, startSession copies customer data in, the
 * card-list operations replace or extend the lists, and removeData, clearDisconnectUserApp and
 * removeDataUser clear state at disconnect.
 */
package com.rensatec.wallet;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.rensatec.enpp.model.CardMovement;
import com.rensatec.enpp.model.CardWallet;
import com.rensatec.enpp.model.CardWalletList;
import com.rensatec.enpp.model.CatalogueProductsList;
import com.rensatec.enpp.model.CustomerInformation;
import com.rensatec.enpp.model.OfferList;
import com.rensatec.enpp.model.PointsBalance;
import com.rensatec.enpp.model.ProductList;
import com.rensatec.enpp.operations.BaseJsonOperation;
import com.rensatec.enpp.operations_glomo.cards.RetrieveGlomoProductsJsonOperation;
import com.rensatec.enpp.operations_glomo.catalogue.ListProductsCatalogueJsonOperation;
import com.rensatec.wallet.commons.Prefs;
import com.rensatec.wallet.managers.ReceiptManager;
import com.rensatec.wallet.managers.model.ConfigurationUser;
import com.rensatec.wallet.model.app.InfoTrace;
import com.rensatec.wallet.model.app.WizardInstallationWalletBundle;
import com.rensatec.wallet.model.persistent.CardPersistent;
import com.rensatec.wallet.model.persistent.ProductPersistent;
import com.rensatec.wallet.model.persistent.ProductPersistentList;
import com.rensatec.wallet.tools.Tools;

import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

public class Session
{
	/**
	 * Key under which setCurrentOperation and getCurrentOperation keep the running operation in
	 * stateValues, so removeData's stateValues.clear() also forgets it.
	 */
	public static final String CURRENT_OPERATION_KEY = "com.rensatec.wallet.session.current_operation";
	
    public ToolBox toolBox = null;
	/**
	 * Set to null both by setLogged(false) and by removeData.
	 */
	public String tSec = null;
	public String ticketSession = null;
	public String ticketOperation = null;
    public PointsBalance pointsBalance = null;
    public String userId = null;
    public String sessionId = null;
    public ProductList productList = null;
    /**
     * Replaced as a whole by updateFromCardPersistentList and extended by
     * addFromCardPersistentList; getSelectedPersistentCard falls back to its first entry.
     */
    public ProductPersistentList cardPersistentList = null;
    public CardWalletList cardList = null;
    
    public boolean validateTelephone = false;
    public boolean validateMail = false;
    
    public String name = null;
    public String surname = null;
    public boolean logged = false;
    public boolean showSlidingMenuFirtAccess = false;
    public String address = null;
    public CardWallet selectedCard = null;
    public CardPersistent selectedPersistentCard = null;
    public CardMovement selectedTransaction = null;
    public String numberCardCreated = null;
    public String waitingkeyOTP = null;
    /**
     * -1 marks "not yet known"; setScreenSize only accepts values while both dimensions still hold
     * this mark.
     */
    public int screenWidth = -1, screenHeight = -1;

    public boolean sendLogoutNotificationBar = false;
    public Date legalTermDate;
    public boolean fromSplash = false;

	public String lastVersion;
	public Integer versionCode;

	public boolean updateVersion = false;

    public boolean refreshCardList;
	
	/**
	 * Boxed so that setup can load it from preferences with a default of true.
	 */
	public Boolean showInformationPopupLogin;
	public boolean accessToApplication;

	public boolean updateCardList;
	public boolean pendingLogoutTicket;
	public OfferList offerList;
	
	public boolean hasRedeemOffers;
	public boolean veilingShowed = false;
	public boolean fromRedeemNotification = false;

	public boolean updateNumberNotifications;
	
	/**
	 * Named values shared across screens; putStateValue removes a key instead of storing null,
	 * because Hashtable rejects null values.
	 */
	public Hashtable<String, Object> stateValues;
	public WalletApplication walletApplication;
	public String lastLoggedUsername;
	
	/**
	 * Holds only the language code, for example "es", never a full locale with country.
	 */
	public String localeApp;
	public Boolean showScreenNotificationExplained;
	/**
	 * Lazily loaded by getNumbersVerifyOTP; null means the stored count has not been read yet.
	 */
	public Integer numbersVerifyOTP;
	public CatalogueProductsList catalogueProductsList;
	public String idDocumentType;
	public InfoTrace infoTrace;
	public Boolean isMigration;
	public Boolean showAlertDebugOrRoot;
	/**
	 * Starts true and is overwritten in setup from the stored flag, whose default is also true.
	 */
	public boolean deviceEligibleForMobilePayment = true;
	public String tokenSeed;
	public String tokenSerialNumber;
	public boolean mobilePaymentActivated;
	public boolean mobilePaymentPushFlow;
	public boolean ssoMode;

	public boolean showBalance;

	/**
	 * Reset to true on every removeData.
	 */
	public boolean activatingTimeoutCanceled = true;

	public WizardInstallationWalletBundle wizardInstallationBundle;

	/**
	 * Creates the state map, the wizard bundle and an empty InfoTrace up front, so that code
	 * reading them before setup does not meet null.
	 */
	public Session()
	{
		this.walletApplication = WalletApplication.getInstance();
		stateValues = new Hashtable<String, Object>();
        selectedCard = null;
        this.updateVersion = false;
        this.wizardInstallationBundle = new WizardInstallationWalletBundle();
        infoTrace = new InfoTrace();
	}

	public void initSession()
	{
	}

	/**
	 * Loads persisted flags into fields and reacts to an app upgrade. Nothing happens beyond
	 * storing toolBox when it is null, so the other fields keep their defaults and sessionId stays
	 * null.
	 */
	public void setup(ToolBox toolBox)
	{
		this.toolBox = toolBox;
		
		if (toolBox != null) { 
			WalletApplication walletApplication = toolBox.getApplication();
			// setAccessToApplication both sets the field and writes the value back under the same
			// key, because toolBox is already assigned at this point.
			setAccessToApplication(Prefs.with(walletApplication).getBoolean(walletApplication, "com.rensatec.wallet.storage.accessapplication", false));
			long savedDate = Prefs.with(walletApplication).getLong(walletApplication, "com.rensatec.wallet.storage.legalconditions", -1);
			// -1 is the default for a missing entry, so legalTermDate stays null and showLegalTerm
			// then reports that the terms must be shown.
			if(savedDate != -1){
				this.legalTermDate = new Date(savedDate);
			}
			this.lastVersion = Prefs.with(walletApplication).getString(walletApplication, "com.rensatec.wallet.storage.last_know_version", "");
			this.showInformationPopupLogin = Prefs.with(walletApplication).getBoolean(walletApplication, "com.rensatec.wallet.storage.show_information_popup_login", true);
            // Forces the login popup back on when it was switched off, no username is cached in
            // memory yet, and isTopVersion reports the running version name against the last
            // stored version.
            if(!this.showInformationPopupLogin && this.lastLoggedUsername ==null &&
                    walletApplication.isTopVersion(walletApplication.getApplicationVersionName(), this.getLastVersion())) 
			    this.showInformationPopupLogin = true;
			// Uses the same version comparison as above, so the OTP verification counter is set
			// back to 0 and persisted on the same condition.
			if (walletApplication.isTopVersion(walletApplication.getApplicationVersionName(), this.lastVersion)){
				this.resetNumbersVerifyOTP();
			}
			Prefs.with(walletApplication).getString(walletApplication, "com.rensatec.wallet.storage.last_version_new_info", null);
			
			// isUpdateApp repeats the comparison; on an update the rate-app counter restarts at 0,
			// and the migration flag is stored as false when getFromVersion33 holds for the
			// previous version.
			if( this.isUpdateApp() ) {
				setRateAppCounter(0);
				
				if(getFromVersion33(this.lastVersion)) {
					this.setIsMigration(false);
				}
			}
			
			// A fresh UUID on each setup call, so every setup starts a new session id, independent
			// of the user.
			this.sessionId = Tools.generateUUID();
			
			this.idDocumentType = Prefs.with(walletApplication).getString(walletApplication, "com.rensatec.wallet.storage.identification_document_type", null);
			
			this.tokenSeed = Prefs.with(walletApplication).getString(walletApplication, "com.rensatec.wallet.storage.token_seed", null);
			this.tokenSerialNumber = Prefs.with(walletApplication).getString(walletApplication, "com.rensatec.wallet.storage.token_serial_number", null);
			this.updateVersion = false;
			
			this.deviceEligibleForMobilePayment = Prefs.with(walletApplication).getBoolean(walletApplication, "com.rensatec.wallet.storage.mobile_payment_eligible_device", true);
			this.mobilePaymentActivated = Prefs.with(walletApplication).getBoolean(walletApplication, "com.rensatec.wallet.storage.mobile_payment_activated", false);
		}
	}
	
	/**
	 * This method removes data session in the disconnect.
	 */
	public void removeData()
	{
		// Clears in-memory session data on disconnect. The cached username, name, surname, userId
		// and logged flag are left as they are; setLogged and removeDataUser handle those
		// separately.
		selectedCard = null;
		waitingkeyOTP = null;
		numberCardCreated = null;
		selectedTransaction = null;
		sendLogoutNotificationBar = false;
		validateTelephone = false;
		setValidateMail(false);
		pendingLogoutTicket = false;
		hasRedeemOffers = false;
		veilingShowed = false;
		
		// The old list's data is cleared before the reference is dropped, so other holders of the
		// same CardWalletList object also see it emptied.
		if(cardList != null){
			cardList.clearData();
			cardList = null;
		}

		if(wizardInstallationBundle != null)  {
			wizardInstallationBundle.clear();
		}
		
		if(catalogueProductsList != null){
			catalogueProductsList.clearData();
		}
		
		// This also drops the current operation stored under CURRENT_OPERATION_KEY.
		if(stateValues != null) 
			stateValues.clear();
		
		if(tSec != null)
			tSec = null;
		if(ticketSession != null)
			ticketSession = null;
		if(ticketOperation != null)
			ticketOperation = null;
		// Setting it back to null makes getShowScreenNotificationExplainedPersistent reload the
		// stored flag on its next call.
		if(showScreenNotificationExplained != null)
		    this.showScreenNotificationExplained = null;
		if (this.pointsBalance != null)
			this.pointsBalance = null;
		// Notifications are removed only when both the toolBox and its receipt manager exist.
		if (toolBox != null) {
			ReceiptManager recManager = toolBox.getReceiptManager();
			if (recManager != null)
				recManager.removeAllNotifications();
		}
		// Both steps run on every disconnect: the activation timeout is marked canceled and the
		// stored first-session flag is written as false.
		this.setActivatingTimeoutCanceled(true);

        this.setFirstSessionMobilePaymentActivation(false);

        walletApplication.removeLocationMonitor();
	}
	
	public void clearDisconnectUserApp()
	{
		// Clears the products, push message, receipt and user configuration managers. With no
		// toolBox it does nothing.
		if (toolBox != null) {
			toolBox.getProductsManager().clear();
			toolBox.getMessagePushManager().clear();
			toolBox.getReceiptManager().clear();
			toolBox.getConfigurationUserManager().clear();
		}
	}
	
	public void removeDataUser(){
		// Erases the stored user identity: user id hash, notification screen flag, public id and
		// push token.
		try{
			WalletApplication context = toolBox.getApplication();
			boolean dataUserSaved = Prefs.with(context).save(context, "com.rensatec.wallet.storage.useridhash", null);
			// Because of the &&, the notification flag is only written back to true when clearing
			// the user id hash succeeded; either failure is logged, not thrown.
			dataUserSaved = dataUserSaved && Prefs.with(context).save(context, "com.rensatec.wallet.storage.show_notification_screen", true);
			
			if(!dataUserSaved) {
				Tools.logLine("Session", "Persistent storage of user id failed!");
			}
		} catch (Exception ex) {
			Tools.logThrowable("Session", ex);
		}
		
		setPublicId(null);
		
		removeAllTokenPush();
	}
	
	public final void refreshSelectedCard(){
		// Re-resolves the selection against a freshly loaded cardList by product id, so the stale
		// object from the previous list is replaced by its counterpart. If the lookup finds
		// nothing, getSelectedCard then falls back to the first card.
		if(cardList != null && selectedCard != null){
			CardWallet card = cardList.getCardFromCardIdentifier(selectedCard.getProductId());
			setSelectedCard(null);
			setSelectedCard(card);
		}
	}
	
    public void startSession(CustomerInformation contextInformation)
    {
    	// Copies the customer's profile into the session and into the current user configuration.
    	// A null argument leaves everything unchanged, and toolBox must already be set.
    	if(contextInformation != null) {
	    	this.name = contextInformation.getName();
	    	this.surname = contextInformation.getSurname();
	    	this.address = contextInformation.getAddress();
            // Solo se sobrescribe el publicId si viene informado
            if(!TextUtils.isEmpty(contextInformation.getPublicId())) {
                this.setPublicId(contextInformation.getPublicId());
            }
	    	this.userId = contextInformation.getUserId();
	        this.validateTelephone = contextInformation.isPhoneValidated(); 
	        this.validateMail = contextInformation.isEmailValidated(); 
	        
	        // The configuration receives the session's own name and surname, which were just
	        // copied from contextInformation.
	        ConfigurationUser configurationUser = toolBox.getCurrentConfigurationUser();
			if (configurationUser != null) {
				configurationUser.setEmployed(contextInformation.isEmployee());
				configurationUser.setImageUrl(contextInformation.getImageUrl());
				configurationUser.setName(this.name);
				configurationUser.setSurname(this.surname);
				configurationUser.setAccessToApp(true);
				
				// The manager's save runs in AsyncTask.doInBackground, off the calling thread, so
				// this method returns before the configuration is persisted.
				new AsyncTask<Void, Void, Object>(){
					@Override
					protected Object doInBackground(Void... params) {
						toolBox.getConfigurationUserManager().save();
						return null;
					}
				}.execute();
			}
    	}
    }
    
    public void updateFromCardListOperation(RetrieveGlomoProductsJsonOperation operation, Context context)
    {
    	// Replaces the card list with the operation's result. It clears the data of the previous
    	// lists, reuses or creates productList, re-selects the card and rebuilds the products
    	// manager contents. A null operation changes nothing.
    	if(operation != null) {
    		// productList keeps its object and is refilled, while cardList becomes the operation's
    		// new object.
    		if(productList != null)
    			productList.clearData();
    		if(cardList != null)
    			cardList.clearData();
    		
    		cardList = operation.getCardList();
    		if(productList == null)
    			productList = new ProductList();
    		productList.addProductList(cardList);
    		// Runs after cardList is replaced so the lookup searches the new cards.
    		refreshSelectedCard();
    		
    		if(toolBox.getProductsManager()!=null){
    			//We must clear the previous products inserted after a cardListOp call
    			toolBox.getProductsManager().clear();
    			toolBox.getProductsManager().addProductsList(cardList, context);
    			ProductPersistentList productPersistentList = toolBox.getProductsManager().getProductPersistentList();
    			if(productPersistentList != null && !productPersistentList.isEmpty()){
    				// Adopts the manager's persistent list only when it has entries, so an empty
    				// result leaves the previous cardPersistentList in place.
    				updateFromCardPersistentList(productPersistentList); 
    			}
    		}
    	}
    }
    
    public void addFromCardListOperation(RetrieveGlomoProductsJsonOperation operation, Context context)
    {
    	// Appends a further page of cards instead of replacing them. It expects cardList to have
    	// been set already by updateFromCardListOperation, and unlike that method it does not
    	// clear the products manager first.
    	if(operation != null) {
    		cardList.addCards(operation.getCardList());
    		
    		if(productList == null)
    			productList = new ProductList();
    		productList.addProductList(operation.getCardList());
    		this.refreshSelectedCard();
    		
    		if(toolBox.getProductsManager()!=null){
    			toolBox.getProductsManager().addProductsList(operation.getCardList(), context);
    			ProductPersistentList productPersistentList = toolBox.getProductsManager().getProductPersistentList();
    			if(productPersistentList != null && !productPersistentList.isEmpty()){
    				updateFromCardPersistentList(productPersistentList); 
    			}
    		}
    	}
    }
    
    public void updateCardAccessListFromOperation(ListProductsCatalogueJsonOperation operation)
    {
    	if(operation != null) {
    		// Replaces the catalogue wholesale; removeData later only clears its data and keeps
    		// the reference.
    		catalogueProductsList = operation.getCatalogueProductList();
    	}
    }
    
    public void updateFromCardPersistentList(ProductPersistentList  cardPersistentList)
    {
	    // A null argument keeps the current list. Otherwise the previous list's data is cleared
	    // before the new one takes its place.
	    if(cardPersistentList != null) {
    		if(this.cardPersistentList != null)
    			this.cardPersistentList.clearData();
    		this.cardPersistentList = cardPersistentList;
	    }
    }
    
    /**
     * This method add the products persistent list to existing list.
     * 
     * @param cardPersistentList
     */
    public void addFromCardPersistentList(ProductPersistentList  cardPersistentList)
    {
    	if(cardPersistentList != null) {
    		// Merges into the existing list, so this.cardPersistentList must already have been set
    		// by updateFromCardPersistentList.
    		this.cardPersistentList.addProducts(cardPersistentList);
	    }
    }
    
    
    public String getConsumerRequestId()
    {
    	// Returns a new UUID on every call, unlike sessionId, which is fixed per setup.
    	return Tools.generateUUID();
    }
    
    public CardMovement getSelectedTransaction()
	{
		return selectedTransaction;
	}

	public void setSelectedTransaction(CardMovement selectedTransaction)
	{
		this.selectedTransaction = selectedTransaction;
	}

	public void setNumberCardCreated(String numberCardCreated)
    {
    	this.numberCardCreated = numberCardCreated;
    }
    
    public String getNumberCardCreated()
    {
    	return numberCardCreated;
    }
    
    public void setWaitingkeyOTP(String waitingkeyOTP)
    {
    	this.waitingkeyOTP = waitingkeyOTP;
    }
    
    public void resetWaitingKeyOTP()
    {
    	this.waitingkeyOTP = null;
    }
    
    public String getWaitingkeyOTP()
    {
    	return waitingkeyOTP;
    }
    
    public void setCurrentOperation(BaseJsonOperation currentOperation)
    {
    	Tools.logLine("Session", currentOperation != null ? "setting current operation: " + currentOperation.toString() : "resetting current operation");
    	// Passing null goes through putStateValue's removal path, which clears the stored
    	// operation.
    	putStateValue(CURRENT_OPERATION_KEY, currentOperation);
    }
    
    public BaseJsonOperation getCurrentOperation()
    {
    	BaseJsonOperation currentOperation = null;
    	
    	Object object = getStateValue(CURRENT_OPERATION_KEY);
		// Returns null both when nothing is stored and when the stored object is not a
		// BaseJsonOperation.
		if (object instanceof BaseJsonOperation) {
			currentOperation = (BaseJsonOperation) object;
			Tools.logLine("Session", "getting current operation: " + currentOperation.toString());
		}
    	
    	return currentOperation;
    }
    
    public PointsBalance getPointsBalance() {
		return pointsBalance;
	}

	public ProductList getProductList() {
		return productList;
	}

	public void setPointsBalance(PointsBalance pointsBalance) {
		this.pointsBalance = pointsBalance;
	}

    public String getTicketSession() {
		return ticketSession;
	}

	public void setTicketSession(String ticketSession) {
		this.ticketSession = ticketSession;
	}

	public String getTicketOperation() {
		return ticketOperation;
	}

	public void setTicketOperation(String ticketOperation) {
		this.ticketOperation = ticketOperation;
	}

	public void saveLegalTerm(Date date) {
		// legalTermDate changes only after the timestamp is stored successfully, so memory and
		// storage agree; a null date is ignored.
		if(date != null){
	        WalletApplication walletApplication = toolBox.getApplication();

			if (!Prefs.with(walletApplication).save(walletApplication, "com.rensatec.wallet.storage.legalconditions", date.getTime())) {
				Tools.logLine("Session", "Persistent storage of date legal term failed!");
			}else{
				legalTermDate=date;
			}
		}
	}
	
	public boolean showWhatNew(int newVersionCode)
	{
		// Shows the "what's new" content when no code is stored (-1) or the stored code is lower.
		// For example, stored -1 and new 5 gives true, sets versionCode to 5 and marks
		// updateVersion; stored 7 and new 5 gives false.
		int currentVersionCode = getVersionCode();
		boolean show = currentVersionCode==-1 || currentVersionCode<newVersionCode;
		if (show) {
			versionCode = newVersionCode;
            this.setUpdateVersion(true);
		}
		// The new code is persisted whatever the comparison gave, so in the stored 7 / new 5 case
		// the stored value becomes 5. Only -1 is never written.
		if (newVersionCode != -1){
            WalletApplication walletApplication  = toolBox.getApplication();

			if (!Prefs.with(walletApplication).save(walletApplication, "com.rensatec.wallet.storage.versioncode", newVersionCode)) {
				Tools.logLine("Session", "Persistent storage of type environment failed!");
			}
		}
		return show;
	}
	
	public int getVersionCode()
	{
		// Loads the stored code once; a missing entry yields -1, which showWhatNew treats as "no
		// previous version".
		if (versionCode == null) {
			versionCode = Prefs.with(this.walletApplication).getInt(walletApplication, "com.rensatec.wallet.storage.versioncode", -1);
		}
		return versionCode;
	}

    public String getLastVersion()
    {
        return this.lastVersion;
    }
    
    public void setLastVersionApp(String lastVersion) {
        WalletApplication walletApplication  = toolBox.getApplication();

		// Only the stored entry is written; the lastVersion field keeps the value setup loaded
		// until the next setup.
		if (!Prefs.with(walletApplication).save(walletApplication, "com.rensatec.wallet.storage.last_know_version", lastVersion)){
			Tools.logLine("Session", "Persistent storage of type last version app failed!");
		}	
	}
	
	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenSize(int screenWidth, int screenHeight)
	{
		// Only the first report is kept. For example, 1080x1920 followed by 720x1280 leaves
		// 1080x1920.
		if (this.screenHeight == -1 && this.screenWidth == -1)
		{
			this.screenWidth = screenWidth;
			this.screenHeight = screenHeight;
		}
	}

    public void setLastLoggedUsername(String lastLoggedUsername) {
		// With no toolBox, neither the field nor storage changes. A null username removes the
		// stored entry instead of saving null.
		if (this.toolBox != null) {
            try {
                WalletApplication ctx = toolBox.getApplication();
                this.lastLoggedUsername = lastLoggedUsername;
                if (lastLoggedUsername != null) {
                    if(!Prefs.with(ctx).save(ctx, "com.rensatec.wallet.storage.username", lastLoggedUsername)) {
                        Tools.logLine("Session", "Persistent storage of last user name failed!");
                    }
                }
                else {
                    if(!Prefs.with(ctx).remove(ctx, "com.rensatec.wallet.storage.username")) {
                        Tools.logLine("Session", "Remove persistent storage of last user name failed!");
                    }
                }
            } catch (Exception ex) {
                Tools.logThrowable("Session", ex);
            }
        }
	}

    public String getLastLoggedUsername() {
        // Lazy load: when the field is null, the stored username is read, with null as the default
        // for a missing entry.
        if (this.lastLoggedUsername == null){
        	lastLoggedUsername = Prefs.with(walletApplication).getString(walletApplication, "com.rensatec.wallet.storage.username", null);
        }
		return this.lastLoggedUsername;
	}
	
	public void setTokenPush(String token) {
        WalletApplication walletApplication  = toolBox.getApplication();

		if(!Prefs.with(walletApplication).save(walletApplication, "com.rensatec.wallet.storage.pushtoken", token)) {
			Tools.logLine("Session", "Persistent storage of token push failed!");
		}
	}
	public void setRateAppCounter(int counter)
	{
		WalletApplication walletApplication  = toolBox.getApplication();

		if(!Prefs.with(walletApplication).save(walletApplication, "com.rensatec.wallet.storage.rate_this_app_counter", counter)) {
			Tools.logLine("Session", "Persistent storage of rate app counter failed!");
		}
	}
	
	public String getTokenPush()
	{
		return Prefs.with(walletApplication).getString(walletApplication, "com.rensatec.wallet.storage.pushtoken", null);
	}
	
	public void removeAllTokenPush()
	{
		// Clears the push token by saving null under its key through setTokenPush.
		setTokenPush(null);
	}
	
	public int getRateAppCounter()
	{
		WalletApplication walletApplication  = toolBox.getApplication();

		return Prefs.with(walletApplication).getInt(walletApplication, "com.rensatec.wallet.storage.rate_this_app_counter", 0);
	}

    public void setLastGenOtpCall(long inMiliseconds)
    {
        WalletApplication walletApplication  = toolBox.getApplication();

        if(!Prefs.with(walletApplication).save(walletApplication, "com.rensatec.wallet.storage.last_gen_otp_call", inMiliseconds)) {
            Tools.logLine("Session", "Persistent storage of last gen otp failed!");
        }
    }

    public void setLastNextOtpCall(long inMiliseconds)
    {
        WalletApplication walletApplication  = toolBox.getApplication();

        if(!Prefs.with(walletApplication).save(walletApplication, "com.rensatec.wallet.storage.last_next_otp_call", inMiliseconds)) {
            Tools.logLine("Session", "Persistent storage of last next otp failed!");
        }
    }
    
    public void setVeilingOnlineLastDay(long inMiliseconds)
    {
        WalletApplication walletApplication  = toolBox.getApplication();

        if(!Prefs.with(walletApplication).save(walletApplication, "com.rensatec.wallet.storage.veiling_online_period_days", inMiliseconds)) {
            Tools.logLine("Session", "Persistent storage of veiling online last day inmillis failed!");
        }
    }
    
    public void setVeilingOnlineTimesCounter(int counter)
    {
    	WalletApplication walletApplication  = toolBox.getApplication();
    	
    	if(!Prefs.with(walletApplication).save(walletApplication, "com.rensatec.wallet.storage.veiling_online_times", counter)) {
    		Tools.logLine("Session", "Persistent storage of veiling online times counter failed!");
    	}
    }
    
    public void setVeilingStickerLastDay(long inMiliseconds)
    {
        WalletApplication walletApplication  = toolBox.getApplication();
        
        if(!Prefs.with(walletApplication).save(walletApplication, "com.rensatec.wallet.storage.veiling_sticker_period_days", inMiliseconds)) {
            Tools.logLine("Session", "Persistent storage of veiling sticker last day inmillis failed!");
        }
    }
    
    public void setVeilingStickerTimesCounter(int counter)
    {
    	WalletApplication walletApplication  = toolBox.getApplication();
    	
    	if(!Prefs.with(walletApplication).save(walletApplication, "com.rensatec.wallet.storage.veiling_sticker_times", counter)) {
    		Tools.logLine("Session", "Persistent storage of veiling sticker times counter failed!");
    	}
    }
	
	public long getLastGenOtpCall()
	{
        WalletApplication walletApplication  = toolBox.getApplication();

		return Prefs.with(walletApplication).getLong(walletApplication, "com.rensatec.wallet.storage.last_gen_otp_call", 0);
	}
	
	public long getLastNextOtpCall()
	{
        WalletApplication walletApplication  = toolBox.getApplication();

		return Prefs.with(walletApplication).getLong(walletApplication, "com.rensatec.wallet.storage.last_next_otp_call", 0);
	}
	
	public long getVeilingOnlineLastDay()
	{
        WalletApplication walletApplication  = toolBox.getApplication();
		
		return Prefs.with(walletApplication).getLong(walletApplication, "com.rensatec.wallet.storage.veiling_online_period_days", 0);
	}
	
	public int getVeilingOnlineTimesCounter()
	{
		WalletApplication walletApplication  = toolBox.getApplication();

		return Prefs.with(walletApplication).getInt(walletApplication, "com.rensatec.wallet.storage.veiling_online_times", 0);
	}
	
	public long getVeilingStickerLastDay()
	{
	    WalletApplication walletApplication  = toolBox.getApplication();
	    
	    return Prefs.with(walletApplication).getLong(walletApplication, "com.rensatec.wallet.storage.veiling_sticker_period_days", 0);
	}
	
	public int getVeilingStickerTimesCounter()
	{
		WalletApplication walletApplication  = toolBox.getApplication();

		return Prefs.with(walletApplication).getInt(walletApplication, "com.rensatec.wallet.storage.veiling_sticker_times", 0);
	}
	
	public void setLocaleApp(Locale locale){
		// Only the language is kept. For example, a Spanish locale with country ES is stored as
		// "es", and getLocaleApp rebuilds it as a locale without a country.
		this.localeApp = locale != null ? locale.getLanguage() : null;
        WalletApplication walletApplication  = WalletApplication.getInstance();

		if (!Prefs.with(walletApplication).save(walletApplication, "com.rensatec.wallet.storage.locale_language_app", (locale!=null?locale.getLanguage():null))) {
			Tools.logLine("Session", "Persistent storage of type uninstall app failed!");
		}	
	}
	
	public Locale getLocaleApp(){
		if(this.localeApp == null){
			this.localeApp = Prefs.with(this.walletApplication).getString(this.walletApplication, "com.rensatec.wallet.storage.locale_language_app", null);
		}
		// Reads the stored language once if the field is null; with nothing stored it returns null
		// rather than a default locale.
		return this.localeApp != null ? new Locale(this.localeApp) : null;
	}
	
	public boolean showAlertNotification()
	{
		// Reads the lastLoggedUsername field, not the lazy getter, so with no username cached in
		// memory the alert is always shown. Otherwise the stored notification screen flag decides,
		// read through toolBox's session.
		boolean show = this.lastLoggedUsername == null;
		if (!show)
			show = toolBox.getSession().isShowScreenNotifications();
		return show;
	}
	
	public boolean showLegalTerm(Date dateLegalTerm) {
		Tools.logLine("Session - dateLegalTerm",  legalTermDate != null ? legalTermDate.toString() : "null");
		// True when no acceptance is stored, when no date is given, or when the given terms date
		// is later than the accepted one. For example, accepted on the 1st and terms dated the 5th
		// gives true, while the same date gives false.
		return legalTermDate == null || dateLegalTerm == null || dateLegalTerm.compareTo(legalTermDate) > 0;	
	}
	
	

	public void resetSelectedCard(){
		this.selectedCard = null;
	}

	public CardWallet getSelectedCard() {
		// With no selection, the first card of a non-empty cardList becomes the selected card and
		// stays selected on later calls.
		if (this.selectedCard == null && this.selectedCard == null && this.cardList!=null && this.cardList.getCount() > 0) {
			this.selectedCard = this.cardList.getCardAtPosition(0);
		}
			
		return this.selectedCard;	
	}
	
	public void setSelectedCard(CardWallet selectedCard) {
		this.selectedCard = selectedCard;
	}
	
	public CardPersistent getSelectedPersistentCard() {
		// Falls back to the first persistent product only when it is a CardPersistent; otherwise
		// the stored field, possibly null, is returned.
		if (this.selectedPersistentCard == null && this.selectedPersistentCard == null && this.cardPersistentList!=null && this.cardPersistentList.getCount() > 0) {
			ProductPersistent productPersitent = this.cardPersistentList.getProductAtPosition(0);
			if (productPersitent instanceof CardPersistent){
				// Returned without being stored as the selected card
				return (CardPersistent) productPersitent;
			}
				
		}
			
		return this.selectedPersistentCard;	
	}
	
	public void setSelectedPersistentCard(CardPersistent selectedPersistentCard) {
		this.selectedPersistentCard = selectedPersistentCard;
	}
	
	public boolean isShowScreenNotifications()
	{
		return getShowScreenNotificationExplainedPersistent();
	}

	public boolean isUpdateApp()
	{
		WalletApplication context = WalletApplication.getInstance();
		// Compares the running version name with the lastVersion that setup loaded; the result
		// comes from WalletApplication.isTopVersion.
		return context.isTopVersion(context.getApplicationVersionName(), this.lastVersion);
	}
	
	public boolean getFromVersion33(String lastVersion) {
		// Passes the fixed "3.4" and the given previous version to isTopVersion; setup uses the
		// result to decide whether to store the migration flag as false.
		boolean fromVersion33 = WalletApplication.getInstance().isTopVersion("3.4", lastVersion);
		return fromVersion33; 
	}
	
	public boolean isSendLogoutNotificationBar() {
		return sendLogoutNotificationBar;
	}

	public void setSendLogoutNotificationBar(boolean sendLogoutNotificationBar) {
		this.sendLogoutNotificationBar = sendLogoutNotificationBar;
	}

	public boolean isLogged() {
		return logged;	
	}

	public void setLogged(boolean logged) {
		// On logout, tSec is cleared and the updater aborted before the flag changes, so toolBox
		// must be set when false is passed.
		if (!logged) {
			//Pone el tsec a null
			setTSec(null);
			//Abortamos el Updater
			this.toolBox.getUpdater().abort();
		}
		this.logged = logged;
	}

	public boolean isUpdateCardList() {
		return updateCardList;
	}

	public void setUpdateCardList(boolean updateCardList) {
		this.updateCardList = updateCardList;
	}

	public boolean isPendingLogoutTicket() {
		return pendingLogoutTicket;
	}

	public void setPendingLogoutTicket(boolean pendingLogoutTicket) {
		this.pendingLogoutTicket = pendingLogoutTicket;
	}
	
	public void setHasRedeemOffers(boolean hasRedeemOffers) {
		this.hasRedeemOffers = hasRedeemOffers;
	}
	
	public void setVeilingShowed(boolean veiling_showed) {
		this.veilingShowed = veiling_showed;
	}
	
	public void setFromRedeemNotification(boolean fromRedeemNotification) {
		this.fromRedeemNotification = fromRedeemNotification;
	}

	public boolean hasOffersToRedeem() {
		return hasRedeemOffers;
	}
	
	public boolean isFromRedeemNotification() {
		return fromRedeemNotification;
	}
	
	public boolean isVeilingShowed() {
		return veilingShowed;
	}

	public OfferList getOfferList() {
		return offerList;
	}

	public void setOfferList(OfferList offerList) {
		this.offerList = offerList;
	}
	
	public String getUserId() {
		return userId;
	}

	public String getAddress() {
		return address;
	}

	public boolean isUpdateNumberNotifications() {
		return updateNumberNotifications;
	}

	public void setUpdateNumberNotifications(boolean updateNumberNotifications) {
		this.updateNumberNotifications = updateNumberNotifications;
	}

	public void putStateValue(String key, Object value) {
		// A null key is ignored. A null value deletes the key, since Hashtable cannot store null,
		// and each change is logged with the value's toString.
		if (key != null){
			if(value != null){
				Tools.logLine("Session", "putStateValue: " + key + " = " + value);
				stateValues.put(key, value);	
			}else{
				Tools.logLine("Session", "putStateValue: " + key + " = null!!" );
				stateValues.remove(key);
			}
		}
			
	}
	
	public Object getStateValue(String key) {
		// A null key returns null instead of reaching Hashtable.get, which does not accept null
		// keys.
		return key == null ? null : stateValues.get(key);
	}

	public boolean isSsoMode() {
		return ssoMode;
	}

	public void setIsSsoMode(boolean ssoMode) {
		this.ssoMode = ssoMode;
	}

	public boolean isValidateTelephone() {
		return validateTelephone;
	}

	public void setValidateMail(boolean validateMail) {
		this.validateMail = validateMail;
	}

	public boolean isValidateMail() {
		return validateMail;
	}

	public CardWalletList getCardList() {
		return cardList;
	}

	public ProductPersistentList getCardPersistentList() {
		return cardPersistentList;
	}

	public boolean getShowAlertDebugOrRoot(){
		// Loads the stored flag once, with false as the default, and then serves the cached value.
		if(showAlertDebugOrRoot == null){
			showAlertDebugOrRoot = Prefs.with(walletApplication).getBoolean(walletApplication, "com.rensatec.wallet.storage.show_alert_root_or_debug", false);
		}
		
		return showAlertDebugOrRoot;
	}
	
	public void setShowAlertDebugOrRoot(boolean showAlertDebugOrRoot){
		this.showAlertDebugOrRoot = showAlertDebugOrRoot;
		WalletApplication walletApplication  = WalletApplication.getInstance();
		
		if(!Prefs.with(walletApplication).save(walletApplication, "com.rensatec.wallet.storage.show_alert_root_or_debug", this.showAlertDebugOrRoot)) {
		    Tools.logLine("Session", "Persistent storage show debug or root");
		}
    }
	
	public CatalogueProductsList getCatalogueProductsList() {
		return catalogueProductsList;
	}

	public boolean isFromSplash() {
		return fromSplash;
	}

	public void setFromSplash(boolean fromSplash) {
		this.fromSplash = fromSplash;
	}
	
	public void setIsMigration(boolean isMigration){
		this.isMigration = isMigration;
		WalletApplication walletApplication  = WalletApplication.getInstance();
		if (!Prefs.with(walletApplication).save(walletApplication, "com.rensatec.wallet.storage.migration_device", this.isMigration)) {
			Tools.logLine("Session", "Persistent storage of the migration flag id failed!");
		}
	}
	
	public void setPublicId(String publicId) {
		WalletApplication walletApplication  = WalletApplication.getInstance();
		if (!Prefs.with(walletApplication).save(walletApplication, "com.rensatec.wallet.storage.public_id_login_operation", publicId)) {
			Tools.logLine("Session", "Persistent storage of the last public id failed!");
		}
	}
	
	public void setDeviceRegisteredForNotifications(boolean isRegistered) {
		WalletApplication walletApplication  = toolBox.getApplication();
		if (!Prefs.with(walletApplication).save(walletApplication, "com.rensatec.wallet.storage.notificationsregistration", isRegistered)) {
			Tools.logLine("Session", "Persistent storage of token push failed!");
		}
	}
	
	public boolean isDeviceRegisteredForNotifications() {
		return Prefs.with(walletApplication).getBoolean(walletApplication, "com.rensatec.wallet.storage.notificationsregistration", false);
	}
	
	public boolean isAccessToApplication() {
		return accessToApplication;
	}
	
	public void setAccessToApplication(boolean accessToApplication) {
		this.accessToApplication = accessToApplication;

        if(this.toolBox != null) {
            try {
                WalletApplication context = toolBox.getApplication();
                boolean saved = Prefs.with(context).save(context, "com.rensatec.wallet.storage.accessapplication", accessToApplication);
                if(!saved) {
                    Tools.logLine("Session", "Persistent storage of access to application failed!");
                }
            } catch (Exception ex) {
                Tools.logThrowable("Session", ex);
            }

        }
		
	}
	
	public String getSessionId() {
		return sessionId;
	}
	
	public void setShowWarningTelephone(boolean showWarning){
		WalletApplication walletApplication  = toolBox.getApplication();
		if (!Prefs.with(walletApplication).save(walletApplication, "com.rensatec.wallet.storage.show_again_warning", showWarning)){
			Tools.logLine("Session", "Persistent storage show again warning telephone app!");
		}
	}
	
	public void setShowWarningTelephoneAndMail(boolean showWarning){
		WalletApplication walletApplication  = toolBox.getApplication();
		if (!Prefs.with(walletApplication).save(walletApplication, "com.rensatec.wallet.storage.show_again_telephone_and_mail_warning", showWarning)){
			Tools.logLine("Session", "Persistent storage show again warning telephone and mail app!");
		}
	}
	
	public void setShowWarningMail(boolean showWarning){
		WalletApplication walletApplication  = toolBox.getApplication();
		if (!Prefs.with(walletApplication).save(walletApplication, "com.rensatec.wallet.storage.show_again_warning_mail", showWarning)){
			Tools.logLine("Session", "Persistent storage show again warning mail app!");
		}
	}

	public boolean isUpdateVersion() {
		return updateVersion;
	}

    public void setUpdateVersion(boolean updateVersion) {
		this.updateVersion = updateVersion;
	}

    public void setRefreshCardList(boolean refreshModuleWhereWeAre) {
        this.refreshCardList = refreshModuleWhereWeAre;
    }

    public boolean isRefreshCardList() {
        return refreshCardList;
    }

	public boolean getShowScreenNotificationExplainedPersistent()
	{
		// Loaded once, with a default of true; removeData nulls the field to force a fresh read.
		if (showScreenNotificationExplained == null) {
			WalletApplication appContext = walletApplication;
			showScreenNotificationExplained = Prefs.with(appContext).getBoolean(appContext, "com.rensatec.wallet.storage.show_notification_screen", true);
		}
		return showScreenNotificationExplained;
	}
	
	public void setShowNotificationAlertExplanation(boolean showNotificationAlertExplanation)
	{
		showScreenNotificationExplained = showNotificationAlertExplanation;
        WalletApplication walletApplication  = WalletApplication.getInstance();

        if (!Prefs.with(walletApplication).save(walletApplication, "com.rensatec.wallet.storage.show_notification_screen", showScreenNotificationExplained)) {
            Tools.logLine("Session", "Persistent storage of the show screen notification explained persistent flag failed!");
        }
	}
	
	public void setShowScreenNotificationExplained(boolean showScreenNotificationExplained) {
	}
	
	public int getNumbersVerifyOTP(){
		if (numbersVerifyOTP == null) {
			numbersVerifyOTP = Prefs.with(this.walletApplication).getInt(walletApplication, "com.rensatec.wallet.storage.numbers_verifyins_otp", 0);
		}
		
		return this.numbersVerifyOTP;
	}
	
	public void updateNumbersVerifyOTP(){
		// Reads the current count, lazily loaded if needed, adds one and persists it. For example,
		// a stored 2 becomes 3 both in memory and in storage.
		this.numbersVerifyOTP = getNumbersVerifyOTP() + 1;
		WalletApplication walletApplication  = WalletApplication.getInstance();
		if (!Prefs.with(walletApplication).save(walletApplication, "com.rensatec.wallet.storage.numbers_verifyins_otp", this.numbersVerifyOTP)) {
			Tools.logLine("Session", "Persistent storage the numbers verifying otp");
		}
	}
	
	public void resetNumbersVerifyOTP(){
		
		// Sets the counter to 0 in memory and in storage; setup calls this when the version
		// comparison reports an upgrade.
		this.numbersVerifyOTP = 0;
		WalletApplication walletApplication  = WalletApplication.getInstance();
		if (!Prefs.with(walletApplication).save(walletApplication, "com.rensatec.wallet.storage.numbers_verifyins_otp", this.numbersVerifyOTP)) {
			Tools.logLine("Session", "Persistent storage number verify otps");
		}
	}

	public boolean isShowSlidingMenuFirtAccess() {
		return showSlidingMenuFirtAccess;
	}

	public void setShowSlidingMenuFirtAccess(boolean showSlidingMenuFirtAccess) {
		this.showSlidingMenuFirtAccess = showSlidingMenuFirtAccess;
	}
	
	public String getTokenSeed() {
		if(this.tokenSeed == null){
			this.tokenSeed = Prefs.with(walletApplication).getString(walletApplication, "com.rensatec.wallet.storage.token_seed", null);
		}
		return this.tokenSeed;
	}
	
	public void setTokenSeed(String token_seed ) {
		this.tokenSeed = token_seed;
		if (this.toolBox != null) {
			try {
				WalletApplication ctx = toolBox.getApplication();
				boolean saved = Prefs.with(ctx).save(ctx, "com.rensatec.wallet.storage.token_seed", token_seed);
				if(!saved) {
					Tools.logLine("Session", "Persistent storage of access to application failed!");
				}
			} catch (Exception ex) {
				Tools.logThrowable("Session", ex);
			}
			
		}
	}
	public String getTokenSerialNumber() {
		if(this.tokenSerialNumber == null){
			this.tokenSerialNumber = Prefs.with(walletApplication).getString(walletApplication, "com.rensatec.wallet.storage.token_serial_number", null);
		}
		return this.tokenSerialNumber;
	}
	
	public void setTokenSerialNumber(String tokenSerialNumber) {
		this.tokenSerialNumber = tokenSerialNumber;
		if (this.toolBox != null) {
			try {
				WalletApplication ctx = toolBox.getApplication();
				boolean saved = Prefs.with(ctx).save(ctx, "com.rensatec.wallet.storage.token_serial_number", tokenSerialNumber);
				if(!saved) {
					Tools.logLine("Session", "Persistent storage of access to application failed!");
				}
			} catch (Exception ex) {
				Tools.logThrowable("Session", ex);
			}
			
		}
	}
	
	public String getTSec() {
		return tSec;
	}

	public void setTSec(String tSec) {
		this.tSec = tSec;
	}

	/**
	 *  This method saves the idDocumentType in the settings
	 * @param idDocumentType idDocumentType
	 */
	public void setIdDocumentType(String idDocumentType)
	{
		if (this.toolBox != null) {
		    try {
                WalletApplication ctx = toolBox.getApplication();
                this.idDocumentType = idDocumentType;
                boolean saved = Prefs.with(ctx).save(ctx, "com.rensatec.wallet.storage.identification_document_type", idDocumentType);
                if (!saved) {
                    Tools.logLine("Session", "Persistent storage of idDocumentType failed!");
                }
            } catch (Exception ex) {
                Tools.logThrowable("Session", ex);
            }
		}
	}
	
	/**
	 * getIdDocumentType
	 * This method loads the id_document_type in the settings
	 * @return String id_document_type
	 */
	public String getIdDocumentType()
	{
		if (this.idDocumentType == null) {
			this.idDocumentType = Prefs.with(walletApplication).getString(walletApplication, "com.rensatec.wallet.storage.identification_document_type", null);
		}
		return this.idDocumentType;
	}
	
	/**
	 * This method returns the holder type mapped to the id document type
	 * @return String holder type
	 */
	public String getIdHolder()
	{
		// Uses the in-memory idDocumentType, which setup loads from preferences, as the key into
		// Constants.ID_HOLDER_TYPE_MAP.
		return Constants.ID_HOLDER_TYPE_MAP.get(idDocumentType);
	}
	
	public InfoTrace getInfoTrace() {
		if (infoTrace == null) {
			infoTrace = new InfoTrace();
		}
		return infoTrace;
	}

	public void setInfoTrace(InfoTrace infoTrace) {
		this.infoTrace = infoTrace;
	}
	
	public void setInfoTraceMAT(String method, String extra1, String extra2, String extra3) {
		if (infoTrace == null) {
			infoTrace = new InfoTrace(method, extra1, extra2, extra3);
		} else {
			// Extras are replaced only when the method differs or either method is null; a repeat
			// of the same method keeps its earlier extras. For example, method A with extra1 "x",
			// then A again with "y", leaves "x". In both cases the GA label and value go back to
			// null and 0.
			boolean isNewMethod = (method == null) || (infoTrace.getMethod() == null) || !method.equals(infoTrace.getMethod());
			infoTrace.setMethod(method);
			infoTrace.setExtra1(isNewMethod ? extra1 : infoTrace.getExtra1());
			infoTrace.setExtra2(isNewMethod ? extra2 : infoTrace.getExtra2());
			infoTrace.setExtra3(isNewMethod ? extra3 : infoTrace.getExtra3());
			infoTrace.setLabelGA(null);
			infoTrace.setValueGA(0);
		}
	}
	
	public void setInfoTraceGA(String method, String labelGA, long value) {
		if (infoTrace == null) {
			infoTrace = new InfoTrace(method, null, null, null, labelGA, value);
		} else {
			// Updates only the method and GA data; any extras from an earlier MAT call remain.
			infoTrace.setMethod(method);
			infoTrace.setLabelGA(labelGA);
			infoTrace.setValueGA(value);
		}
	}
	
	public void setInfoTraceMATGA(String method, String extra1, String extra2, String extra3, String labelGA, long value) {
		if (infoTrace == null) {
			infoTrace = new InfoTrace(method, extra1, extra2, extra3, labelGA, value);
		} else {
			// Same rule for the extras as setInfoTraceMAT, but the GA label and value are always
			// taken from the arguments instead of being reset.
			boolean isNewMethod = (method == null) || (infoTrace.getMethod() == null) || !method.equals(infoTrace.getMethod());
			infoTrace.setMethod(method);
			infoTrace.setExtra1(isNewMethod ? extra1 : infoTrace.getExtra1());
			infoTrace.setExtra2(isNewMethod ? extra2 : infoTrace.getExtra2());
			infoTrace.setExtra3(isNewMethod ? extra3 : infoTrace.getExtra3());
			infoTrace.setLabelGA(labelGA);
			infoTrace.setValueGA(value);
		}
	}
	
	public void setInfoTraceTime(String method, long value, String extra2, String extra3) {
		// extra1 is the decimal text of value after narrowing to int. For example, 1500 ms becomes
		// "1500". Here extra1 and extra2 are always overwritten, and only extra3 follows the
		// same-method rule.
		String extra1 = String.valueOf((int) value);
		if (infoTrace == null) {
			infoTrace = new InfoTrace(method, extra1, extra2, extra3);
		} else {
			boolean isNewMethod = (method == null) || (infoTrace.getMethod() == null) || !method.equals(infoTrace.getMethod());
			infoTrace.setMethod(method);
			infoTrace.setExtra1(extra1);
			infoTrace.setExtra2(extra2);
			infoTrace.setExtra3(isNewMethod ? extra3 : infoTrace.getExtra3());
			infoTrace.setLabelGA(null);
			infoTrace.setValueGA(0);
		}
	}

	public void setDeviceEligibleForMobilePayment(boolean deviceEligibleForMobilePayment) {
		try {
			WalletApplication context = toolBox.getApplication();
			Prefs.with(context).save(context, "com.rensatec.wallet.storage.mobile_payment_eligible_device", deviceEligibleForMobilePayment);
		} catch (Exception ex) {
			Tools.logThrowable("Session", ex);
		} finally {
			// Assigned in finally, so the field takes the new value even if getting the context or
			// saving throws.
			this.deviceEligibleForMobilePayment = deviceEligibleForMobilePayment;
		}
	}

	public boolean isDeviceEligibleForMobilePayment() {
		return deviceEligibleForMobilePayment;
	}
	
	public boolean isEnabledModeOffline() {
		ConfigurationUser configUser = this.toolBox.getCurrentConfigurationUser();
		// False when no current user configuration exists; otherwise the configuration's offline
		// flag decides.
		return configUser != null && configUser.isOfflineMode();
	}

	public void setActivatingTimeoutCanceled(boolean activatingTimeoutCanceled) {
		this.activatingTimeoutCanceled = activatingTimeoutCanceled;
	}
	
	public boolean isActivatingTimeoutCanceled() {
		return this.activatingTimeoutCanceled;
	}

	public boolean isMobilePaymentActivated() {
		return mobilePaymentActivated;
	}
	
	public void setIsChangingMobilePayment(boolean isChangingMobilePayment) {
	}

	public void setMobilePaymentActivated(boolean mobilePaymentActivated) {
		try {
			WalletApplication context = toolBox.getApplication();
			Prefs.with(context).save(context, "com.rensatec.wallet.storage.mobile_payment_activated", mobilePaymentActivated);
		} catch (Exception ex) {
			Tools.logThrowable("Session", ex);
		} finally {
			// As with device eligibility, memory is updated even when persisting fails, and the
			// failure is only logged.
			this.mobilePaymentActivated = mobilePaymentActivated;
		}
	}
	
	public void setAppendListTransactions(boolean appendListTransactions) {
	}

	public boolean isMobilePaymentPushFlow() {
		return mobilePaymentPushFlow;
	}
	
	public void setIsMobilePaymentPushFlow(boolean mobilePaymentPushFlow) {
		this.mobilePaymentPushFlow = mobilePaymentPushFlow;
	}

	public void setHavePermissionImei(boolean havePermissionImei) {
	}
	
	public void setShowBalance(boolean showBalance){
		this.showBalance = showBalance;
	}
	
	public boolean isShowBalance(){
		return showBalance;
	}
	
	public boolean isEnableMobilePaymentShown() {
		WalletApplication context = toolBox.getApplication();
		return Prefs.with(context).getBoolean(context, "com.rensatec.wallet.storage.enable_mobile_payment_shown", false);
	}

	public void setEnableMobilePaymentShown(boolean mobilePaymentEnableShown) {
		try {
			WalletApplication context = toolBox.getApplication();
			Prefs.with(context).save(context, "com.rensatec.wallet.storage.enable_mobile_payment_shown", mobilePaymentEnableShown);
		} catch (Exception ex) {
			Tools.logThrowable("Session", ex);
		}
	}
	
	public boolean isMobilePaymentEnabledShown() {
		WalletApplication context = toolBox.getApplication();
		return Prefs.with(context).getBoolean(context, "com.rensatec.wallet.storage.mobile_payment_enabled_shown", false);
	}
	
	public void setMobilePaymentEnabledShown(boolean mobilePaymentEnabledShown) {
		try {
			WalletApplication context = toolBox.getApplication();
			Prefs.with(context).save(context, "com.rensatec.wallet.storage.mobile_payment_enabled_shown", mobilePaymentEnabledShown);
		} catch (Exception ex) {
			Tools.logThrowable("Session", ex);
		}
	}
	
	public void setDefaultNFCMethod(boolean isDefaultNFCMethod) {
		try {
			WalletApplication context = toolBox.getApplication();
			Prefs.with(context).save(context, "com.rensatec.wallet.storage.mobile_payment_default_method", isDefaultNFCMethod);
		} catch (Exception ex) {
			Tools.logThrowable("Session", ex);
		}
	}
	
	public void setFirstSessionMobilePaymentActivation(boolean isFirstSession) {
		try {
			WalletApplication context = toolBox.getApplication();
			Prefs.with(context).save(context, "com.rensatec.wallet.storage.mobile_payment_activation_first_time", isFirstSession);
		} catch (Exception ex) {
			Tools.logThrowable("Session", ex);
		}
	}
	
	public boolean isFirstSessionMobilePaymentActivation() {
		WalletApplication context = toolBox.getApplication();
		return Prefs.with(context).getBoolean(context, "com.rensatec.wallet.storage.mobile_payment_activation_first_time", false);
	}
	
	public boolean isDefaultNFCMethod() {
		WalletApplication context = toolBox.getApplication();
		return Prefs.with(context).getBoolean(context, "com.rensatec.wallet.storage.mobile_payment_default_method", false);
	}

	public WizardInstallationWalletBundle getWizardInstalationWallet() {
		return wizardInstallationBundle;
	}
	
	
}

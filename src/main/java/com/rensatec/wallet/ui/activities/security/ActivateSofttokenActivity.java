/*
 * Runs the soft-token activation step of a wizard. The continue button first checks that the
 * device uses automatic date and time, offering a yes/no popup if not, then validates the process
 * and invokes the activation operation. When that operation's response is processed, a background
 * task registers the returned auth code and serial number with the token SDK and stores them in
 * the session if registration succeeds. Further notifications drive the rest: the activation
 * notification requests the card list, and once the last card page arrives, launchHomeActivity
 * picks the next screen; the error notification deletes the token and logs out.
 */
package com.rensatec.wallet.ui.activities.security;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CatalogueProduct;
import com.rensatec.enpp.model.CatalogueProductsList;
import com.rensatec.enpp.model.Result;
import com.rensatec.enpp.operations_glomo.cards.RetrieveGlomoProductsJsonOperation;
import com.rensatec.enpp.operations_glomo.security.softoken.ActivateTokenJsonOperation;
import com.rensatec.wallet.Session;
import com.rensatec.wallet.ToolBox;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.io.process.ActivateSofttokenProcess;
import com.rensatec.wallet.model.app.WizardInstallationWalletBundle;
import com.rensatec.wallet.model.utils.CardListUtils;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.tools.ToolsDevice;
import com.rensatec.wallet.tools.ToolsSoftToken;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.activities.alerts.YesOrNotInformationActivity;
import com.rensatec.wallet.ui.activities.wizard.BaseWizardActivity;
import com.rensatec.wallet.ui.components.natives.ButtonNative;
import com.cybenor.blocks.xhclient.XmlHttpClient;
import com.cybenor.blocks.xhclient.io.responses.JSONParserResponse;
import com.cybenor.blocks.xhclient.parsing.JSONParser;
import com.zenbetra.vinaccess.vintoken.sdk.VinTokenSDK;
import com.zenbetra.vinaccess.vintoken.sdk.VinTokenSDKFactory;
import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;
import com.zenbetra.vinaccess.vintoken.sdk.properties.AndroidVTProperties;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTToken;

import java.util.List;

public class ActivateSofttokenActivity extends BaseWizardActivity {
	public static final int defaultCode = 0;
	/**
	 * Filled with both buttons by ActivateSofttokenActivity_ViewBinding when ButterKnife.bind runs
	 * in onCreate.
	 */
	@BindViews({ R.id.continueButton, R.id.cancelButton }) public List<ButtonNative> buttonsList;
	public Unbinder unbinder;
	/**
	 * Stays null until launchHomeActivity copies it from the session, the first time it reaches
	 * its final routing branch.
	 */
	public WizardInstallationWalletBundle wizardInstallation;
	/**
	 * Read from the session once in onCreate and cleared the first time launchHomeActivity uses
	 * it, so the notification wizard is started at most once per activity instance.
	 */
	public boolean showNotificationWizard = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_activate_softoken, getString(R.string.application_name), Enums.HEADER_BAR_CONFIG_TYPE.TITLE);
		// setup must run first: it installs the ActivateSofttokenProcess that activateSofttoken
		// later reads back through getProcess.
		setup();
		this.unbinder = ButterKnife.bind(this);
		showNotificationWizard = toolbox.getSession().showAlertNotification();
		initializeUI();
	}

	/**
	 * Method to check automatic date time
	 */
	public final void checkAutomaticDateTime() {
		// With automatic date/time on, activation starts at once; otherwise the popup result comes
		// back through onActivityResult under the same request code 47.
		if(ToolsDevice.isAutomaticDateTime(getContentResolver())) {
			activateSofttoken();
		} else {
			Intent intent = new Intent(this, YesOrNotInformationActivity.class);
			intent.putExtra("PARAMETER_TYPE_OPERATION_POPUP_YES_OR_NOT", 47);
			intent.putExtra("PARAMETER_YES_TEXT_OPERATION_POPUP_YES_OR_NOT", getString(R.string.configuration_text));
			intent.putExtra("PARAMETER_NO_TEXT_OPERATION_POPUP_YES_OR_NOT", getString(R.string.skip_text));
			intent.putExtra("PARAMETER_DESCRIPTION_TEXT_OPERATION_POPUP_YES_OR_NOT", getString(R.string.message_disabled_automatic_datetime));
			startActivityForResult(intent, 47);
		}
	}

	/**
	 *Method to activate sofftoken
	 */
	public final void activateSofttoken() {
		String userid = getSession().getUserId();
		ActivateSofttokenProcess activateSofttokenProcess = (ActivateSofttokenProcess)getProcess();
		// With an empty user id or no process installed, nothing happens and no progress dialog is
		// shown.
		if(!TextUtils.isEmpty(userid) && (activateSofttokenProcess != null)) {
			// The device id is set on the process before validate runs.
			activateSofttokenProcess.setDeviceId(ToolsDevice.getDeviceId(getApplication()));
			ActivateSofttokenProcess.ValidationResult validationResult = activateSofttokenProcess.validate();

			// Only an OK validation shows the progress dialog and sends the request; any other
			// result returns silently here.
			if(validationResult.equals(ActivateSofttokenProcess.ValidationResult.OK))
			{
				showProgressDialog();
				activateSofttokenProcess.invokeActivateTokenJsonOperation();
			}
		}
	}

	/**
	 * Method to launch home activity
	 */
	public void launchHomeActivity() {
		Session session = toolbox.getSession();
		if(session != null) {
			session.setSendLogoutNotificationBar(false);
			session.setSelectedCard(null);
			hideProgressDialog();
			// Routing is checked in priority order. The first choice is the mobile payment wizard,
			// shown only when HCE is supported, the device is eligible, payment is not yet
			// activated and the wizard has not been shown before. Setting the shown flag keeps it
			// from appearing again.
			if (ToolsDevice.isHCESupport() && (toolbox != null) && (toolbox.getSession() != null) && (!toolbox.getSession().isEnableMobilePaymentShown() && toolbox.getSession().isDeviceEligibleForMobilePayment() && !toolbox.getSession().isMobilePaymentActivated())) {
				toolbox.getSession().setEnableMobilePaymentShown(true);
				navigator.startWizardInstallationMobilePayment(false);
				finish();
			} else if(showNotificationWizard) {
				showNotificationWizard = false;
				toolbox.getSession().setShowScreenNotificationExplained(false);
				WizardInstallationWalletBundle wizardInstallationWalletBundle = toolbox.getSession().getWizardInstalationWallet();
				if(wizardInstallationWalletBundle != null) {
					toolbox.getSession().setShowSlidingMenuFirtAccess(true);
					wizardInstallationWalletBundle.clear();
					wizardInstallationWalletBundle.setActivateNotifications(true);
				}
				navigator.startWizardInstallation();
			} else {
				
				if(wizardInstallation == null) {
					wizardInstallation = session.getWizardInstalationWallet();
				}
				CatalogueProductsList catalogueProductsList = session.getCatalogueProductsList();
				// With no catalogue products, a first login ends the wizard and any other login
				// opens the card carousel.
				if (catalogueProductsList == null || catalogueProductsList.isEmpty())
					if(toolbox.getCurrentConfigurationUser().isFirstLogin())
						finishWizard();
					else
						
						navigator.startCarouselCards(wizardInstallation.isRefreshCard());
				else{
					// The sticker product may be null here and is stored in the bundle either way.
					CatalogueProduct sticker = catalogueProductsList.getProductById("STICKER");
					wizardInstallation.setSelectedCatalogueProduct(sticker);
					
					// The sticker explanation screen appears only if all of these hold: the device
					// cannot have mobile payment, a sticker product exists, the app version was
					// updated, no card has a wallet sticker, and at least one card can take one.
					// Every other case falls back to finishing the wizard on first login, or to
					// the carousel.
					if (!ToolsDevice.canHaveMobilePayment() && sticker != null){
						if(session.isUpdateVersion() &&
								CardListUtils.getCardWalletStickerCount(session.getCardList()) == 0 &&   
								CardListUtils.hasAnyCardStickerAssociable(session.getCardList())){
	
							navigator.startCardCreateExplanation(getLocalClassName());
						}else{
							if(toolbox.getCurrentConfigurationUser().isFirstLogin())
								finishWizard();
							else
								navigator.startCarouselCards(wizardInstallation.isRefreshCard());
						} 
					}
					else if (toolbox.getCurrentConfigurationUser().isFirstLogin())
						finishWizard();
					else
						navigator.startCarouselCards(wizardInstallation.isRefreshCard());
					
				}
			}
		}
	}

	@Override
	public void notificationPosted(String notificationType, Object data) {

		// This is the activation operation response. Parser types that do not match are ignored.
		if(ActivateTokenJsonOperation.OPERATION_ID.equals(notificationType)) {
			JSONParser p = JSONParserResponse.getJSONParser(data);
			if(!(p instanceof ActivateTokenJsonOperation)) {
				return;
			}
			final ActivateTokenJsonOperation operation = (ActivateTokenJsonOperation)p;
			// The runnable given to processResponse starts RegisterTokenTask with the operation's
			// auth code and serial number. A false result hides the progress dialog here, because
			// no task will take it over.
			boolean result = processResponse(operation, new Runnable() {
				@Override
				public void run() {
					RegisterTokenTask task = new RegisterTokenTask();
					task.execute(operation.getTokenAuthCode(), operation.getTokenSerialNumber());
				}
			},null);
			if(!result){
				hideProgressDialog();
			}
			// The analytics trace is skipped when there is no response data.
			if (data == null) {
				return;
			}
			final Result opResult = operation != null ? operation.getResult():null;
			final String operationResultCode = ToolsTracing.getOperationStateTextGA(opResult);
			if (!TextUtils.isEmpty(operationResultCode)) {
				toolbox.getSession().setInfoTraceGA("GOOANALYTICS_TRACE_ACTIVATESOFTOKEN_ActivateSoftokenOperation", operationResultCode, 0L);
			}
		} else if(RetrieveGlomoProductsJsonOperation.OPERATION_ID.equals(notificationType)){

			// This is a card list page. The dialog is hidden before the response is processed, and
			// processCardsResponse runs as the callback.
			hideProgressDialog();
			JSONParser p = JSONParserResponse.getJSONParser(data);
			if(!(p instanceof RetrieveGlomoProductsJsonOperation)) {
				return;
			}
			final RetrieveGlomoProductsJsonOperation operation = (RetrieveGlomoProductsJsonOperation)p;
			boolean opResultCorrect = processResponse(operation, new Runnable() {

				@Override
				public void run() {
					processCardsResponse(operation);
				}
			}, null, 5);
			// Timing is traced only when the data carries invocation times.
			if (data == null || !(data instanceof XmlHttpClient.OperationInformation)) {
				return;
			}
			final XmlHttpClient.OperationInformation operationInformation = (XmlHttpClient.OperationInformation) data;
			// The elapsed time is end minus start. For example, a start of 1000 and an end of 1350
			// give 350, recorded with an OK or KO code taken from opResultCorrect.
			final long operationTime = operationInformation.getInvocationEndTime() - operationInformation.getInvocationStartTime();
			toolbox.getSession().setInfoTraceTime("GOOANALYTICS_TRACE_LOGIN_CardListOperation", operationTime, ((opResultCorrect) ? Enums.MAT_OPERATION_RESULT_CODE.OK : Enums.MAT_OPERATION_RESULT_CODE.KO).getCode(), null);
			final Result opResult = operation != null ? operation.getResult():null;
			final String operationResultCode = ToolsTracing.getOperationStateTextGA(opResult);
			if (!TextUtils.isEmpty(operationResultCode)) {
				toolbox.getSession().setInfoTraceGA("GOOANALYTICS_TRACE_LOGIN_CardListOperation", operationResultCode, 0L);
			}
		}else if (notificationType.equals("kNotificationActivateSoftokenErrorRequestCardNotification")){
            ToolsSoftToken.deleteToken();
			doLogOutAndGoLoginActivity();
			return;
		}else if (notificationType.equals("kNotificationActivateSoftokenNotification")){
			// When the session came from a redeem notification, this screen simply closes.
			// Otherwise the card list is requested and marked as pending.
			if(toolbox.getSession().isFromRedeemNotification()) {
				finish();
			} else {
				pendingRequestCards = true;
				requestCards();
			}
			return;
		} else {
			super.notificationPosted(notificationType, data);
			return;
		}
        // Only the two operation branches reach this point; every other branch returns earlier.
        ToolBox toolbox = this.toolbox;
        ToolsTracing.notifyTraceOperation(toolbox, toolbox.getSession().getInfoTrace());
	}
	
	/**
	 * The params are expected as [authCode, serialNumber]. Registration runs off the UI thread,
	 * while the progress dialog and the result message run on the UI thread before and after it.
	 */
	public class RegisterTokenTask extends	AsyncTask<String, Void, Boolean> {
		@Override
		public Boolean doInBackground(String... params ){
			Boolean result = false;
			// Any other number of params, or a null session, returns false without contacting the
			// SDK.
			if (params.length ==2) {
				String authCode = params[0];
				String serialNumber = params[1];
				Session session = toolbox.getSession();
				if( session != null) {
					try {
						// The SDK is built from the R.xml.init properties, with this activity as
						// context.
						VinTokenSDK vts = VinTokenSDKFactory.getInstance(new AndroidVTProperties(R.xml.init,ActivateSofttokenActivity.this), ActivateSofttokenActivity.this);
						Tools.logLine("ActivateSofttokenActivity", "VINTOKEN - Register token - AuthCode: ***" );
						Tools.logLine("ActivateSofttokenActivity", "VINTOKEN - Register token - Serial Number: "+serialNumber.trim() );
						VTToken vtToken = vts.registerToken(authCode, null, ToolsDevice.getDeviceId(ActivateSofttokenActivity.this), serialNumber.trim(), null, null);
						// On success, the auth code is kept as the token seed and the serial
						// number as given.
						if (vtToken.isOk()) {
							Tools.logLine("ActivateSofttokenActivity", "VINTOKEN - Register token OK");
							result = true;
							session.setTokenSeed(authCode);
							session.setTokenSerialNumber(serialNumber);
						} else {
							int returnCode = vtToken.getRc();
							String errorDescription = vtToken.getRcDesc();
							Tools.logLine("ActivateSofttokenActivity", "VINTOKEN - Register token Error - Return Code: "+returnCode);
							Tools.logLine("ActivateSofttokenActivity", "VINTOKEN - Register token Error - Error Description: "+errorDescription);
							Tools.logLine("ActivateSofttokenActivity", "VINTOKEN - Register token Error" );
							result = false;
							// A rejected registration deletes any local token. An
							// InitializationException below returns false without deleting it.
							ToolsSoftToken.deleteToken();
						}
					} catch (InitializationException e) {
						Tools.logLine("ActivateSofttokenActivity", "VINTOKEN - Register Token VT error: "+ e.getRc() + " - " + e.getMessage());
						result = false;
					}
				}
			}
			return result;
		}
		
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}
		
		@Override
		public void onPostExecute(Boolean registered) {
			super.onPostExecute(registered);
			int messageId;
			if (registered) {
				messageId = R.string.activate_softoken_activity_message_ok;
			} else {
				messageId = R.string.activate_softoken_activity_message_ko;
			}
			// The message is chosen from the registration outcome, and no navigation follows here.
			showInfoMessage(getString(messageId), 4);	

		}	
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK from the popup rechecks the setting, so the popup shows again if automatic
		// time is still off. Any other result activates anyway.
		if(requestCode == 47) {
			if(resultCode == Activity.RESULT_OK) {
				checkAutomaticDateTime();
			} else {
				activateSofttoken();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		ToolsTracing.notifyView(this, getString(R.string.GOOANALYTICS_SCREEN_ACTIVATE_TOKEN));
		// These listeners are active only between onStart and onStop.
		toolbox.getNotificationCenter().registerListener("kNotificationActivateSoftokenNotification", this);
		toolbox.getNotificationCenter().registerListener("kNotificationActivateSoftokenErrorRequestCardNotification", this);	
	}

	@Override
	public void onStop() {
		super.onStop();
		toolbox.getNotificationCenter().unregisterListener("kNotificationActivateSoftokenNotification", this);
        toolbox.getNotificationCenter().unregisterListener("kNotificationActivateSoftokenErrorRequestCardNotification", this);
    }

	@Override
	public void processCardsResponse(RetrieveGlomoProductsJsonOperation operation) {
		super.processCardsResponse(operation);
		// Cards arrive in pages. Routing happens only after the last page, and the payment check
		// runs before launchHomeActivity.
		if(!operation.areThereMoreCards()) {
			checkMobilePayment();
			launchHomeActivity();
		}
	}

	/**
	 * The empty body means the back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public void setup() {
		super.setup();
		// The process is created for this activity and kept by the base class, so that getProcess
		// returns it.
		ActivateSofttokenProcess activateSofttokenProcess = ActivateSofttokenProcess.newInstance(this);
		setProcess(activateSofttokenProcess);
	}
}

/*
 * Builds an Intent for each wallet screen, adds its flags and extras, and launches it on the held
 * Context. Screens that need a logged-in user go through startActivityIfLogged. When the user is
 * not logged in, it stores the intent in pendingIntent and calls startTypeLogin instead.
 * startPendingIntent later replays that intent through the same check. startTypeLogin chooses
 * between a login popup on the current BaseSecurityActivity and the full login activity, based on
 * the session's offline mode and its own flag. The Context must stay set until destroyNavigator
 * clears it, because the start methods build and launch their intents with it.
 */
package com.rensatec.wallet.ui;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.rensatec.enpp.model.Information;
import com.rensatec.enpp.model.Offer;
import com.rensatec.enpp.model.Store;
import com.rensatec.enpp.model.StoreList;
import com.rensatec.wallet.Session;
import com.rensatec.wallet.ToolBox;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.ui.activities.alerts.MobilePaymentActivateVeilingActivity;
import com.rensatec.wallet.ui.activities.cards.ActivateCardActivity;
import com.rensatec.wallet.ui.activities.cards.CardChangePinActivity;
import com.rensatec.wallet.ui.activities.cards.CardInformationActivity;
import com.rensatec.wallet.ui.activities.cards.CardTransactionsActivity;
import com.rensatec.wallet.ui.activities.cards.CardUnsubscribeActivity;
import com.rensatec.wallet.ui.activities.cards.CardsActivity;
import com.rensatec.wallet.ui.activities.cards.CardsDetailsActivity;
import com.rensatec.wallet.ui.activities.cards.CardsLinkActivity;
import com.rensatec.wallet.ui.activities.commons.BaseSecurityActivity;
import com.rensatec.wallet.ui.activities.commons.BaseWebViewActivity;
import com.rensatec.wallet.ui.activities.configuration.ConfigurationActivity;
import com.rensatec.wallet.ui.activities.createcard.CardCreateChooseListCardActivity;
import com.rensatec.wallet.ui.activities.createcard.CardCreateConfirmAddressActivity;
import com.rensatec.wallet.ui.activities.createcard.CardCreateExplanationActivity;
import com.rensatec.wallet.ui.activities.help.HelpWebActivity;
import com.rensatec.wallet.ui.activities.help.MobilePaymentHelpExplanationActivity;
import com.rensatec.wallet.ui.activities.help.VirtualCardHelpActivity;
import com.rensatec.wallet.ui.activities.notifications.NotificationsActivity;
import com.rensatec.wallet.ui.activities.offers.OfferAcceptedActivity;
import com.rensatec.wallet.ui.activities.offers.OffersListActivity;
import com.rensatec.wallet.ui.activities.promotions.PromotionDetailActivity;
import com.rensatec.wallet.ui.activities.promotions.PromotionListActivity;
import com.rensatec.wallet.ui.activities.promotions.PromotionStoreListActivity;
import com.rensatec.wallet.ui.activities.promotions.PromotionStoreMapActivity;
import com.rensatec.wallet.ui.activities.promotions.PromotionsConditionsActivity;
import com.rensatec.wallet.ui.activities.security.ActivateSofttokenActivity;
import com.rensatec.wallet.ui.activities.startup.SplashActivity;
import com.rensatec.wallet.ui.activities.wizard.WizardActivateMobilePaymentActivity;
import com.rensatec.wallet.ui.activities.wizard.WizardStep1Activity;
import com.rensatec.wallet.ui.activities.wizard.WizardStep3LinkActivity;

import java.util.List;

/**
 * Holds a reference to a Context and handles the transitions between Activities.
 */

public class Navigator {
    /**
     * Used both to build each Intent and to launch it. It is null after destroyNavigator, and only
     * showVeilingMobilePayment checks for that.
     */
    public Context context;
    /**
     * Holds a private intent back while the user logs in. It is set by startActivityIfLogged,
     * replayed by startPendingIntent and cleared only by resetPendingIntent.
     */
    public Intent pendingIntent;

    /**
     * Starts the intent; private intents are kept as pending and trigger the login when the user is not logged.
     */
    public final void startActivityIfLogged(Intent intent, ActivityOptions options, boolean isPrivate) {
        // The session's current operation is cleared on every call, private or not, before any
        // login check.
        WalletApplication.getInstance().getSession().setCurrentOperation(null);

        if (isPrivate) {
            if (isPrivate) {
                WalletApplication application = WalletApplication.getInstance();
                // A missing application instance counts as not logged in, so the intent is
                // deferred instead of started.
                if (application == null || !application.isLogged()) {
                    pendingIntent = intent;
                    startTypeLogin();
                    return;
                }
            } else {
                pendingIntent = intent;
                startTypeLogin();
                return;
            }
        }

        // When options are given they are passed as the activity-options Bundle; null options use
        // the plain startActivity overload.
        if (options != null) {
            Bundle bundle = options.toBundle();
            context.startActivity(intent, bundle);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Drops the Context reference, which leaves the start methods with no Context to build or
     * launch intents.
     */
    public void destroyNavigator() {
        context = null;
    }

    /**
     * Forgets the deferred private intent, so startPendingIntent does nothing until another one is
     * stored.
     */
    public void resetPendingIntent() {
        pendingIntent = null;
    }

    public Navigator(Context context) {
        this.context = context;
    }

    /**
     * Gated variant: it adds CLEAR_TOP and goes through the login check with the given transition
     * options. The no-argument overload below launches directly.
     */
    public void startActivateCard(ActivityOptions transitionActivityOptions) {
        Intent intent = new Intent(context, ActivateCardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityIfLogged(intent, transitionActivityOptions, true);
    }

    public void startActivateCard() {
        Intent intent = new Intent(context, ActivateCardActivity.class);
        context.startActivity(intent);
    }

    public void startActivateSoftokenActivity() {
        Intent intent = new Intent(context, ActivateSofttokenActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the PIN screen in assign mode. startChangePIN opens the same activity without extras,
     * and startChangePINForActivateCard marks it as coming from login.
     */
    public void startAssignPIN() {
        Intent intent = new Intent(context, CardChangePinActivity.class);
        intent.putExtra("PARAMETER_ASSIGN_PIN", true);
        context.startActivity(intent);
    }

    /**
     * The URL is put in a Bundle under the key the web view reads. CLEAR_TOP closes any activities
     * above an existing instance of the web view.
     */
    public void startBaseWebViewActivity(String url) {
        Intent intent = new Intent(context, BaseWebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle bundle = new Bundle();
        bundle.putString("PARAMETER_BASE_WEB_VIEW_URL", url);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    public void startCardCreateExplanation(String activityNameTemp) {
        Intent intent = new Intent(context, CardCreateExplanationActivity.class);
        intent.putExtra("ActivityName", activityNameTemp);
        context.startActivity(intent);
    }

    /**
     * Both overloads put the details screen behind the login check; this one passes no transition
     * options.
     */
    public void startCardDetails() {
        Intent intent = new Intent(context, CardsDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityIfLogged(intent, null, true);
    }

    public void startCardDetails(ActivityOptions transitionActivityOptions) {
        Intent intent = new Intent(context, CardsDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityIfLogged(intent, transitionActivityOptions, true);
    }

    public void startCardTransactions() {
        Intent intent = new Intent(context, CardTransactionsActivity.class);
        context.startActivity(intent);
    }

    public void startCards() {
        Intent intent = new Intent(context, CardsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Records on the session whether the cards screen must refresh its list, then opens that
     * screen. When the application or toolbox is missing, the flag is skipped but the screen still
     * opens.
     */
    public void startCarouselCards(boolean updateCardList) {
        WalletApplication application = WalletApplication.getInstance();
        if (application != null) {
            ToolBox toolbox = application.getToolBox();
            if (toolbox != null) {
                Session session = toolbox.getSession();
                session.setUpdateCardList(updateCardList);
            }
        }

        Intent intent = new Intent(context, CardsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ACTIVITY_NEW_TASK lets this launch work from a non-Activity Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void startChangePIN() {
        Intent intent = new Intent(context, CardChangePinActivity.class);
        context.startActivity(intent);
    }

    public void startChangePINForActivateCard() {
        Intent intent = new Intent(context, CardChangePinActivity.class);
        intent.putExtra("PARAMETER_FROM_LOGIN_ACTIVITY", true);
        context.startActivity(intent);
    }

    /**
     * A logged-out user is sent to login, and the cards screen becomes the pending intent.
     */
    public void startCardsFromPush() {
        Intent intent = new Intent(context, CardsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityIfLogged(intent, null, true);
    }

    public void startConfigurationLegalConditions() {
        Intent intent = new Intent(context, LegalConditionsActivity.class);
        intent.putExtra("PARAMETER_FROM_CONFIGURATION_ACTIVITY", true);
        context.startActivity(intent);
    }

    public void startDeleteCardWallet() {
        Intent intent = new Intent(context, CardUnsubscribeActivity.class);
        context.startActivity(intent);
    }

    /**
     * The section is passed as PARAMETER_HELP_SECTION; startTabHelp opens the same activity
     * without a section.
     */
    public void startHelpInSection(String section) {
        Intent intent = new Intent(context, HelpWebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PARAMETER_HELP_SECTION", section);
        context.startActivity(intent);
    }

    public void startLinkCards() {
        Intent intent = new Intent(context, CardsLinkActivity.class);
        context.startActivity(intent);
    }

    public void startListCatalogueActivity() {
        Intent intent = new Intent(context, CardCreateChooseListCardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * A private screen, but unlike most gated starts it adds no CLEAR_TOP.
     */
    public void startListNotifications() {
        Intent intent = new Intent(context, NotificationsActivity.class);
        startActivityIfLogged(intent, null, true);
    }

    public void startLoginPasswordMoreInfo() {
        Intent intent = new Intent(context, LoginPasswordMoreInfoActivity.class);
        context.startActivity(intent);
    }

    public void startMobilePaymentHelp() {
        startMobilePaymentHelp(false);
    }

    /**
     * showPinTabOnly is sent as PARAMETER_HCE_PIN_HELP_ACTIVITY; the no-argument overload passes
     * false.
     */
    public void startMobilePaymentHelp(boolean showPinTabOnly) {
        Intent intent = new Intent(context, MobilePaymentHelpExplanationActivity.class);
        intent.putExtra("PARAMETER_HCE_PIN_HELP_ACTIVITY", showPinTabOnly);
        context.startActivity(intent);
    }

    /**
     * The amount is always put, even when it is null. The offer extra is added only when an offer
     * is given, so the receiver can get it without an offer.
     */
    public void startOfferAcceptedActivity(Double construedAmount, Offer offer) {
        Intent intent = new Intent(context, OfferAcceptedActivity.class);
        intent.putExtra("PARAMETER_OFFER_ACCEPTED_AMOUNT_TO_SAVE", construedAmount);
        if (offer != null) {
            intent.putExtra("PARAMETER_OFFER_DETAILS_OFFER", offer);
        }
        context.startActivity(intent);
    }

    /**
     * backCarousel is sent as the reload extra. The list is private and clears the activities
     * above an existing instance.
     */
    public void startOfferListActivity(boolean backCarousel) {
        Intent intent = new Intent(context, OffersListActivity.class);
        intent.putExtra("PARAMETER_OFFERS_LIST_ACTIVITY_RELOAD", backCarousel);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityIfLogged(intent, null, true);
    }

    /**
     * Replays the deferred intent through the same login check. If the user is still not logged
     * in, the intent is stored again and login starts again. The field is not cleared here.
     */
    public void startPendingIntent() {
        if (pendingIntent != null) {
            startActivityIfLogged(pendingIntent, null, true);
        }
    }

    /**
     * errorScreen must be non-null, because its error code is read here.
     * PhoneSecurityAlertActivity maps the code back to the enum in its setup.
     */
    public void startPhoneSecurityAlert(Enums.PHONE_SECURITY_ERROR_SCREEN errorScreen) {
        Intent intent = new Intent(context, PhoneSecurityAlertActivity.class);
        intent.putExtra("PARAMETER_ERROR_CODE_ALERT_PHONE_SECURITY_ACTIVITY", errorScreen.getErrorCode());
        context.startActivity(intent);
    }

    public void startPromotionConditions(@NonNull String promotionURL) {
        Intent intent = new Intent(context, PromotionsConditionsActivity.class);
        intent.putExtra("PARAMETER_PROMOTION_CONDITIONS_URL", promotionURL);
        context.startActivity(intent);
    }

    /**
     * The coordinates are passed unchanged next to the promotion id, which is declared non-null.
     */
    public void startPromotionDetail(@NonNull final String promotionId, final double latitude, final double longitude) {
        Intent intent = new Intent(context, PromotionDetailActivity.class);
        intent.putExtra("PARAMETER_PROMOTION_ID", promotionId);
        intent.putExtra("PARAMETER_PROMOTION_LATITUDE", latitude);
        intent.putExtra("PARAMETER_PROMOTION_LONGITUDE", longitude);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public void startPromotionListActivity() {
        Intent intent = new Intent(context, PromotionListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityIfLogged(intent, null, true);
    }

    public void startSeeCardDetails() {
        Intent intent = new Intent(context, CardInformationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityIfLogged(intent, null, true);
    }

    public void startSplashActivity() {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * The banner store list is wrapped in a StoreList so the whole list travels as one extra, next
     * to the commerce information.
     */
    public void startStoreList(Information information, List<Store> storeListBanner) {
        Intent intent = new Intent(context, PromotionStoreListActivity.class);
        intent.putExtra("PARAMETER_PROMOTION_COMMERCE_INFORMATION",
                information);
        StoreList storeList = new StoreList(storeListBanner);
        intent.putExtra("PARAMETER_PROMOTION_STORE_LIST", storeList);

        context.startActivity(intent);
    }

    public void startStoreMap(Store store, Information information) {
        Intent intent = new Intent(context, PromotionStoreMapActivity.class);
        intent.putExtra("PARAMETER_PROMOTION_STORE", store);
        intent.putExtra("PARAMETER_PROMOTION_COMMERCE_INFORMATION",
                information);
        context.startActivity(intent);
    }

    /**
     * Cards is private unless the session is in offline mode. An offline session gives isPrivate
     * false and the screen opens directly. A null session or online mode gives isPrivate true, and
     * the start may be deferred to login.
     */
    public void startTabCards() {
        Intent intent = new Intent(context, CardsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Session session = WalletApplication.getInstance().getSession();
        boolean sessionValid = (session != null) ? session.isEnabledModeOffline() : false;
        startActivityIfLogged(intent, null, !sessionValid);
    }

    /**
     * Configuration is passed as public, so it opens without login but still clears the current
     * operation.
     */
    public void startTabConfiguration() {
        Intent intent = new Intent(context, ConfigurationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityIfLogged(intent, null, false);
    }

    public void startTabHelp() {
        Intent intent = new Intent(context, HelpWebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public void startTypeLogin() {
        startTypeLogin(false);
    }

    /**
     * In offline mode, the current activity shows a login popup if it is a BaseSecurityActivity;
     * otherwise nothing happens. Outside offline mode, showToast false launches the full login
     * activity on the held Context, and true falls back to the popup. For example,
     * startTypeLogin() with an online session starts the login activity.
     */
    public void startTypeLogin(boolean showToast) {
        WalletApplication application = WalletApplication.getInstance();
        Activity activity = application.getCurrentActivity();
        Session session = application.getSession();
        if ((session != null) && (session.isEnabledModeOffline())) {
            if (activity instanceof BaseSecurityActivity) {
                BaseSecurityActivity baseSecurityActivity = (BaseSecurityActivity) activity;
                baseSecurityActivity.onLoginPopup(null);
            }
        } else if (!showToast) {
            application.startLoginActivity(context, false, false, false, true);
        } else if (activity instanceof BaseSecurityActivity) {
            BaseSecurityActivity baseSecurityActivity = (BaseSecurityActivity) activity;
            baseSecurityActivity.onLoginPopup(null);
        }
    }

    /**
     * Does nothing once the Context has been cleared. The texts, drawable and icon ids and the
     * carousel flag each go under their own extra, and isFirstAlert goes under the show-help key.
     */
    public void showVeilingMobilePayment(String title, String subtitle, String subtitle2, int drawableId, int iconId, boolean carouselVeiling, boolean isFirstAlert, Boolean isTrashMenu) {
        if (context != null) {
            Intent intent = new Intent(context, MobilePaymentActivateVeilingActivity.class);

            intent.putExtra("PARAMETER_TITLE_VEILING_ACTIVITY", title);
            intent.putExtra("PARAMETER_SUBTITLE_VEILING_ACTIVITY", subtitle);
            intent.putExtra("PARAMETER_SUBTITLE2_VEILING_ACTIVITY", subtitle2);
            intent.putExtra("PARAMETER_DRAWABLE_VEILING_ACTIVITY", drawableId);
            intent.putExtra("PARAMETER_ICON_VEILING_ACTIVITY", iconId);
            intent.putExtra("PARAMETER_CARROUSEL_VEILING_ACTIVITY", carouselVeiling);
            intent.putExtra("PARAMETER_SHOW_HELP_VEILING_ACTIVITY", isFirstAlert);
            context.startActivity(intent);
        }
    }

    public void startVirtualHelpActivity() {
        Intent intent = new Intent(context, VirtualCardHelpActivity.class);
        context.startActivity(intent);
    }

    public void startWizardInstallation() {
        Intent intent = new Intent(context, WizardStep1Activity.class);
        context.startActivity(intent);
    }

    /**
     * fromTrashMenu is sent as PARAMETER_IS_FROM_MENU, and the mobile payment wizard is behind the
     * login check.
     */
    public void startWizardInstallationMobilePayment(boolean fromTrashMenu) {
        Intent intent = new Intent(context, WizardActivateMobilePaymentActivity.class);
        intent.putExtra("PARAMETER_IS_FROM_MENU", fromTrashMenu);
        startActivityIfLogged(intent, null, true);
    }

    public void startWizardStep3Address() {
        Intent intent = new Intent(context, CardCreateConfirmAddressActivity.class);
        context.startActivity(intent);
    }

    public void startWizardStep3Link() {
        Intent intent = new Intent(context, WizardStep3LinkActivity.class);
        context.startActivity(intent);
    }

}

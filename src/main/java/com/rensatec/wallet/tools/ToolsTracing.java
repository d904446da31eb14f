/*
 * Turns string event keys into Firebase Analytics events, using a lazily built table that pairs
 * each key with a category and an event name read from the app's string resources. All state is
 * static and shared: the tracker in analyticsTracker and the table in gaEventLabels. notifyTrace
 * looks a key up in the table and passes the pair, plus an optional label from an InfoTrace, to
 * notifyEvent, which builds the Bundle and logs it. Nothing is logged until getAnalyticsTracker or
 * initializeGoogleAnalyticsTracker has set the tracker; before that, and after
 * resetTrackerTracing, the notify methods return without logging. The InfoTrace overloads take the
 * key from getMethod() and may clear the InfoTrace once it has been traced.
 */
package com.rensatec.wallet.tools;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.Result;
import com.rensatec.wallet.ToolBox;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.model.app.InfoTrace;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, so all callers in the process share one tracker and one key table; there
 * is no instance state to create or pass around.
 */
public class ToolsTracing {

    //CONTRACT
    public static final String GOOANALYTICS_TRACE_CONTRACT_CreateWalletButton = "GOOANALYTICS_TRACE_CONTRACT_CreateWalletButton";
    /**
     * Each key's value is its own name, and it is used only as a lookup key into gaEventLabels. A
     * key that initializeTraceMap does not put into the table is dropped silently by notifyTrace,
     * so adding a constant also needs a matching put there.
     */
    public static final String GOOANALYTICS_TRACE_CONTRACT_ContractNoMoreContractibleProducts = "GOOANALYTICS_TRACE_CONTRACT_ContractNoMoreContractibleProducts";
    public static final String GOOANALYTICS_TRACE_CONTRACT_ContractNoAssociableCards = "GOOANALYTICS_TRACE_CONTRACT_ContractNoAssociableCards";
    public static final String GOOANALYTICS_TRACE_CONTRACT_ContractCreateWalletFirstStepSticker = "GOOANALYTICS_TRACE_CONTRACT_ContractCreateWalletFirstStepSticker";
    public static final String GOOANALYTICS_TRACE_CONTRACT_ContractCorrectAddress = "GOOANALYTICS_TRACE_CONTRACT_ContractCorrectAddress";
    public static final String GOOANALYTICS_TRACE_CONTRACT_ContractIncorrectAddress = "GOOANALYTICS_TRACE_CONTRACT_ContractIncorrectAddress";
    public static final String GOOANALYTICS_TRACE_CONTRACT_ContractLinkToCardSticker = "GOOANALYTICS_TRACE_CONTRACT_ContractLinkToCardSticker";
    public static final String GOOANALYTICS_TRACE_CONTRACT_ContractAgreeContractSticker = "GOOANALYTICS_TRACE_CONTRACT_ContractAgreeContractSticker";
    public static final String GOOANALYTICS_TRACE_CONTRACT_ContractAgreeContractStickerResponse = "GOOANALYTICS_TRACE_CONTRACT_ContractAgreeContractStickerResponse";
    public static final String GOOANALYTICS_TRACE_CONTRACT_ContractLinkToCardVirtual = "GOOANALYTICS_TRACE_CONTRACT_ContractLinkToCardVirtual";
    public static final String GOOANALYTICS_TRACE_CONTRACT_ContractAgreeContractCardVirtual = "GOOANALYTICS_TRACE_CONTRACT_ContractAgreeContractCardVirtual";
    public static final String GOOANALYTICS_TRACE_CONTRACT_ContractAgreeContractCardVirtualResponse = "GOOANALYTICS_TRACE_CONTRACT_ContractAgreeContractCardVirtualResponse";

    //ON_OFF
    public static final String GOOANALYTICS_TRACE_ON_OFF_RestrictCardOperative = "GOOANALYTICS_TRACE_ON_OFF_RestrictCardOperative";
    public static final String GOOANALYTICS_TRACE_ON_OFF_OperationRestrictCardOperativeSave = "GOOANALYTICS_TRACE_ON_OFF_OperationRestrictCardOperativeSave";
    /**
     * Its value is the same string as
     * GOOANALYTICS_TRACE_ON_OFF_OperationRestrictCardOperativeSave, so tracing with this constant
     * finds the ON_OFF entry and logs under the ON_OFF category and event name.
     */
    public static final String GOOANALYTICS_TRACE_CARUSEL_PROMOTIONS_OperationRestrictCardOperativeSave = "GOOANALYTICS_TRACE_ON_OFF_OperationRestrictCardOperativeSave";

    //LOGIN
    public static final String GOOANALYTICS_TRACE_LOGIN_CardListOperation = "GOOANALYTICS_TRACE_LOGIN_CardListOperation";

    //CARDOPTIONS
    public static final String GOOANALYTICS_TRACE_CARDOPTIONS_DeleteCardButton = "GOOANALYTICS_TRACE_CARDOPTIONS_DeleteCardButton";
    /**
     * Keys in this group are paired with the category resource GOOANALYTICS_TRACE_CARDOPTIONS,
     * except ChooseChangePinOption, whose entry is later replaced in the CHANGE PIN block.
     */
    public static final String GOOANALYTICS_TRACE_CARDOPTIONS_DeleteCardOperation = "GOOANALYTICS_TRACE_CARDOPTIONS_DeleteCardOperation";
    public static final String GOOANALYTICS_TRACE_CARDOPTIONS_ChooseChangePinOption = "GOOANALYTICS_TRACE_CARDOPTIONS_ChooseChangePinOption";
    public static final String GOOANALYTICS_TRACE_CARDOPTIONS_ActivateStickerOption = "GOOANALYTICS_TRACE_CARDOPTIONS_ActivateStickerOption";
    public static final String GOOANALYTICS_TRACE_CARDOPTIONS_ChooseAssignPinOption = "GOOANALYTICS_TRACE_CARDOPTIONS_ChooseAssignPinOption";
    public static final String GOOANALYTICS_TRACE_CARDOPTIONS_SeeStickerDetailsOption = "GOOANALYTICS_TRACE_CARDOPTIONS_SeeStickerDetailsOption";
    public static final String GOOANALYTICS_TRACE_CARDOPTIONS_ChangePaymentModeButtonSticker = "GOOANALYTICS_TRACE_CARDOPTIONS_ChangePaymentModeButtonSticker";
    public static final String GOOANALYTICS_TRACE_CARDOPTIONS_ChangePaymentModeOperationSticker = "GOOANALYTICS_TRACE_CARDOPTIONS_ChangePaymentModeOperationSticker";

    //CVV
    public static final String GOOANALYTICS_TRACE_CVV_ViewCVVButton = "GOOANALYTICS_TRACE_CVV_ViewCVVButton";
    public static final String GOOANALYTICS_TRACE_CVV_ViewCVVActionCarousel = "GOOANALYTICS_TRACE_CVV_ViewCVVActionCarousel";

    //CHANGE PIN
    public static final String GOOANALYTICS_TRACE_CHANGEPINSCREEN_ChangePinButton = "GOOANALYTICS_TRACE_CHANGEPINSCREEN_ChangePinButton";
    public static final String GOOANALYTICS_TRACE_CHANGEPINSCREEN_ChangePinButtonForAssignPinSticker = "GOOANALYTICS_TRACE_CHANGEPINSCREEN_ChangePinButtonForAssignPinSticker";
    public static final String GOOANALYTICS_TRACE_CHANGEPINSCREEN_ChangePinOperation = "GOOANALYTICS_TRACE_CHANGEPINSCREEN_ChangePinOperation";
    public static final String GOOANALYTICS_TRACE_CHANGEPINSCREEN_ChangePinOperationForActivationSticker = "GOOANALYTICS_TRACE_CHANGEPINSCREEN_ChangePinOperationForActivationSticker";
    public static final String GOOANALYTICS_TRACE_CHANGEPINSCREEN_ChangePinOperationForAssignPinSticker = "GOOANALYTICS_TRACE_CHANGEPINSCREEN_ChangePinOperationForAssignPinSticker";
    public static final String GOOANALYTICS_TRACE_CHANGEPINSCREEN_ChangePinButtonForActivationSticker = "GOOANALYTICS_TRACE_CHANGEPINSCREEN_ChangePinButtonForActivationSticker";
    /**
     * The value is built from the same pattern as the other keys; initializeTraceMap pairs it with
     * the CHANGE PIN category.
     */
    public static final String GOOANALYTICS_TRACE_CHANGEPINSCREEN_DefinePinForActivationSticker ="GOOANALYTICS_TRACE_CHANGEPINSCREEN_DefinePinForActivationSticker";

    //ACTIVATE CARD
    public static final String GOOANALYTICS_TRACE_ACTIVATECARD_ActivateButton = "GOOANALYTICS_TRACE_ACTIVATECARD_ActivateButton";
    public static final String GOOANALYTICS_TRACE_ACTIVATECARD_CardActivation = "GOOANALYTICS_TRACE_ACTIVATECARD_CardActivation";

    //MENU
    public static final String GOOANALYTICS_TRACE_MENU_Settings = "GOOANALYTICS_TRACE_MENU_Settings";
    public static final String GOOANALYTICS_TRACE_MENU_ShowBalanceON = "GOOANALYTICS_TRACE_MENU_ShowBalanceON";
    public static final String GOOANALYTICS_TRACE_MENU_ShowBalanceOFF = "GOOANALYTICS_TRACE_MENU_ShowBalanceOFF";
    public static final String GOOANALYTICS_TRACE_MENU_Help = "GOOANALYTICS_TRACE_MENU_Help";
    public static final String GOOANALYTICS_TRACE_MENU_LegalDisclaimer = "GOOANALYTICS_TRACE_MENU_LegalDisclaimer";
    public static final String GOOANALYTICS_TRACE_MENU_Points = "GOOANALYTICS_TRACE_MENU_Points";

    //PUSH OPTIONS
    public static final String GOOANALYTICS_TRACE_PUSH_OPTIONS_GoToStartTicket = "GOOANALYTICS_TRACE_PUSH_OPTIONS_GoToStartTicket";
    public static final String GOOANALYTICS_TRACE_PUSH_OPTIONS_CallBBVALineTicket = "GOOANALYTICS_TRACE_PUSH_OPTIONS_CallBBVALineTicket";

    //PUSH
    public static final String GOOANALYTICS_TRACE_PUSH_PushBuyNotification = "GOOANALYTICS_TRACE_PUSH_PushBuyNotification";
    public static final String GOOANALYTICS_TRACE_PUSH_PushNotificationCanceledBuy = "GOOANALYTICS_TRACE_PUSH_PushNotificationCanceledBuy";
    public static final String GOOANALYTICS_TRACE_PUSH_PushNotificationDeniedBuyInsufficientFunds = "GOOANALYTICS_TRACE_PUSH_PushNotificationDeniedBuyInsufficientFunds";
    public static final String GOOANALYTICS_TRACE_PUSH_PushNotificationReverseBuy = "GOOANALYTICS_TRACE_PUSH_PushNotificationReverseBuy";
    public static final String GOOANALYTICS_TRACE_PUSH_PushNotificationPromotion = "GOOANALYTICS_TRACE_PUSH_PushNotificationPromotion";

    //ACTIVATE SOFTOKEN
    public static final String GOOANALYTICS_TRACE_ACTIVATESOFTOKEN_ActivateButton = "GOOANALYTICS_TRACE_ACTIVATESOFTOKEN_ActivateButton";
    public static final String GOOANALYTICS_TRACE_ACTIVATESOFTOKEN_CancelButton = "GOOANALYTICS_TRACE_ACTIVATESOFTOKEN_CancelButton";
    public static final String GOOANALYTICS_TRACE_ACTIVATESOFTOKEN_ActivateSoftokenOperation = "GOOANALYTICS_TRACE_ACTIVATESOFTOKEN_ActivateSoftokenOperation";

    //SYNC SOFTOKEN
    public static final String GOOANALYTICS_TRACE_SYNCSOFTOKEN_SyncButton = "GOOANALYTICS_TRACE_SYNCSOFTOKEN_SyncButton";
    public static final String GOOANALYTICS_TRACE_SYNCSOFTOKEN_CancelButton = "GOOANALYTICS_TRACE_SYNCSOFTOKEN_CancelButton";
    public static final String GOOANALYTICS_TRACE_SYNCSOFTOKEN_SyncTokenJsonOperation = "GOOANALYTICS_TRACE_SYNCSOFTOKEN_SyncTokenJsonOperation";

    //PROMOTION
    public static final String GOOANALYTICS_PROMOTION_List = "GOOANALYTICS_PROMOTION_List";
    public static final String GOOANALYTICS_PROMOTION_Detail = "GOOANALYTICS_PROMOTION_Detail";
    /**
     * The map key gets its own category resource in initializeTraceMap, separate from the list and
     * detail keys above it.
     */
    public static final String GOOANALYTICS_PROMOTION_Map = "GOOANALYTICS_PROMOTION_Map";

    //REDEEM
    public static final String GOOANALYTICS_TRACE_REDEEM_AcceptButton = "GOOANALYTICS_TRACE_REDEEM_AcceptButton";

    /**
     * Google analytics tracker instance.
     */
    public static FirebaseAnalytics analyticsTracker = null;

    /**
     * Event key to {category, event name} pairs.
     */
    public static Map<String, String[]> gaEventLabels = null;

    /**
     * Notify trace with custom event description and default key (trace method by InfoTrace object)
     *
     * @param eventKey Event identifier for ga events (@see ToolsTracing.GOOANALYTICS_).
     */
    public static void notifyTrace(ToolBox tools, String eventKey, InfoTrace analytics) {
        // tools is only checked for null and is not otherwise used here. A null tools or a null
        // key skips both the event and the InfoTrace cleanup at the end.
        if ((tools != null) && (eventKey != null)) {

            // With no tracker the lookup and the event are skipped, but the cleanup of analytics
            // below still runs, so an InfoTrace is cleared even when nothing was sent.
            if (analyticsTracker != null) {
                // This default is overwritten by the lookup whenever the table exists; for a key
                // missing from the table the lookup gives null, which the check below treats as
                // nothing to log.
                String[] gaEventLabel = {"", ""};

                // The table is built on first use and never rebuilt afterwards, so its strings
                // come from the resources as they resolved at that first call.
                if (gaEventLabels == null) {
                    initializeTraceMap();
                }

                if (gaEventLabels != null) {
                    gaEventLabel = gaEventLabels.get(eventKey);
                }

                // An unknown key gives null and is skipped without error; every entry put by
                // initializeTraceMap has exactly two elements, so the length check only guards
                // against entries added from elsewhere.
                if ((gaEventLabel != null) && (gaEventLabel.length == 2)) {
                    String category = gaEventLabel[0];
                    String eventName = gaEventLabel[1];

                    // The InfoTrace's GA label becomes the event parameter; without an InfoTrace
                    // an empty label is passed and notifyEvent leaves the "parameter" entry out.
                    // For example, notifyTrace(tools, GOOANALYTICS_TRACE_MENU_Help) logs the text
                    // of R.string.GOOANALYTICS_TRACE_MENU_Help as the event name with only
                    // "category" set to the text of R.string.GOOANALYTICS_TRACE_MENU.
                    notifyEvent(category, (analytics != null) ? analytics.getLabelGA() : "", eventName);
                }
            }

            // Cleanup depends only on the InfoTrace's own isNeededCleaning flag, not on whether an
            // event was found or sent.
            if ((analytics != null) && (analytics.isNeededCleaning()))
                analytics.clearObject();
        }
    }

    /**
     * Fills gaEventLabels once; the null guard turns later calls into no-ops. Each block resolves
     * its category string once and pairs it with the event-name resource whose id matches the key.
     * It needs WalletApplication.getInstance() to return the running Application, because every
     * string is read through it.
     */
    public static void initializeTraceMap() {
        if (gaEventLabels == null) {
            // The field is assigned before the entries are added, so a failure partway through
            // leaves a partly filled, non-null map that later calls will not fill again.
            gaEventLabels = new HashMap<String, String[]>();
            Application app = WalletApplication.getInstance();

            //CONTRACT
            String contractLabel = app.getString(R.string.GOOANALYTICS_TRACE_CONTRACT);
            // The key is the Java constant and the value is {category text, event-name text}; the
            // event name is what Firebase receives as the event name in notifyEvent.
            gaEventLabels.put(GOOANALYTICS_TRACE_CONTRACT_CreateWalletButton,
                    new String[]{contractLabel, app.getString(R.string.GOOANALYTICS_TRACE_CONTRACT_CreateWalletButton)});
            gaEventLabels.put(GOOANALYTICS_TRACE_CONTRACT_ContractNoMoreContractibleProducts,
                    new String[]{contractLabel, app.getString(R.string.GOOANALYTICS_TRACE_CONTRACT_ContractNoMoreContractibleProducts)});
            gaEventLabels.put(GOOANALYTICS_TRACE_CONTRACT_ContractNoAssociableCards,
                    new String[]{contractLabel, app.getString(R.string.GOOANALYTICS_TRACE_CONTRACT_ContractNoAssociableCards)});
            gaEventLabels.put(GOOANALYTICS_TRACE_CONTRACT_ContractCreateWalletFirstStepSticker,
                    new String[]{contractLabel, app.getString(R.string.GOOANALYTICS_TRACE_CONTRACT_ContractCreateWalletFirstStepSticker)});
            gaEventLabels.put(GOOANALYTICS_TRACE_CONTRACT_ContractCorrectAddress,
                    new String[]{contractLabel, app.getString(R.string.GOOANALYTICS_TRACE_CONTRACT_ContractCorrectAddress)});
            gaEventLabels.put(GOOANALYTICS_TRACE_CONTRACT_ContractIncorrectAddress,
                    new String[]{contractLabel, app.getString(R.string.GOOANALYTICS_TRACE_CONTRACT_ContractIncorrectAddress)});
            gaEventLabels.put(GOOANALYTICS_TRACE_CONTRACT_ContractLinkToCardSticker,
                    new String[]{contractLabel, app.getString(R.string.GOOANALYTICS_TRACE_CONTRACT_ContractLinkToCardSticker)});
            gaEventLabels.put(GOOANALYTICS_TRACE_CONTRACT_ContractAgreeContractSticker,
                    new String[]{contractLabel, app.getString(R.string.GOOANALYTICS_TRACE_CONTRACT_ContractAgreeContractSticker)});
            gaEventLabels.put(GOOANALYTICS_TRACE_CONTRACT_ContractAgreeContractStickerResponse,
                    new String[]{contractLabel, app.getString(R.string.GOOANALYTICS_TRACE_CONTRACT_ContractAgreeContractStickerResponse)});
            gaEventLabels.put(GOOANALYTICS_TRACE_CONTRACT_ContractLinkToCardVirtual,
                    new String[]{contractLabel, app.getString(R.string.GOOANALYTICS_TRACE_CONTRACT_ContractLinkToCardVirtual)});
            gaEventLabels.put(GOOANALYTICS_TRACE_CONTRACT_ContractAgreeContractCardVirtual,
                    new String[]{contractLabel, app.getString(R.string.GOOANALYTICS_TRACE_CONTRACT_ContractAgreeContractCardVirtual)});
            gaEventLabels.put(GOOANALYTICS_TRACE_CONTRACT_ContractAgreeContractCardVirtualResponse,
                    new String[]{contractLabel, app.getString(R.string.GOOANALYTICS_TRACE_CONTRACT_ContractAgreeContractCardVirtualResponse)});

            //ON_OFF
            String onOffLabel = app.getString(R.string.GOOANALYTICS_TRACE_ON_OFF);
            // Only two entries exist in this category; the CARUSEL_PROMOTIONS constant shares the
            // second entry because its value is the same string.
            gaEventLabels.put(GOOANALYTICS_TRACE_ON_OFF_RestrictCardOperative,
                    new String[]{onOffLabel, app.getString(R.string.GOOANALYTICS_TRACE_ON_OFF_RestrictCardOperative)});
            gaEventLabels.put(GOOANALYTICS_TRACE_ON_OFF_OperationRestrictCardOperativeSave,
                    new String[]{onOffLabel, app.getString(R.string.GOOANALYTICS_TRACE_ON_OFF_OperationRestrictCardOperativeSave)});

            //LOGIN
            String loginLabel = app.getString(R.string.GOOANALYTICS_TRACE_LOGIN);
            gaEventLabels.put(GOOANALYTICS_TRACE_LOGIN_CardListOperation,
                    new String[]{loginLabel, app.getString(R.string.GOOANALYTICS_TRACE_LOGIN_CardListOperation)});

            //CARDOPTIONS
            String cardOptionsLabel = app.getString(R.string.GOOANALYTICS_TRACE_CARDOPTIONS);
            gaEventLabels.put(GOOANALYTICS_TRACE_CARDOPTIONS_DeleteCardButton,
                    new String[]{cardOptionsLabel, app.getString(R.string.GOOANALYTICS_TRACE_CARDOPTIONS_DeleteCardButton)});
            gaEventLabels.put(GOOANALYTICS_TRACE_CARDOPTIONS_DeleteCardOperation,
                    new String[]{cardOptionsLabel, app.getString(R.string.GOOANALYTICS_TRACE_CARDOPTIONS_DeleteCardOperation)});
            gaEventLabels.put(GOOANALYTICS_TRACE_CARDOPTIONS_ChooseChangePinOption,
                    new String[]{cardOptionsLabel, app.getString(R.string.GOOANALYTICS_TRACE_CARDOPTIONS_ChooseChangePinOption)});
            gaEventLabels.put(GOOANALYTICS_TRACE_CARDOPTIONS_ActivateStickerOption,
                    new String[]{cardOptionsLabel, app.getString(R.string.GOOANALYTICS_TRACE_CARDOPTIONS_ActivateStickerOption)});
            gaEventLabels.put(GOOANALYTICS_TRACE_CARDOPTIONS_SeeStickerDetailsOption,
                    new String[]{cardOptionsLabel, app.getString(R.string.GOOANALYTICS_TRACE_CARDOPTIONS_SeeStickerDetailsOption)});
            gaEventLabels.put(GOOANALYTICS_TRACE_CARDOPTIONS_ChangePaymentModeButtonSticker,
                    new String[]{cardOptionsLabel, app.getString(R.string.GOOANALYTICS_TRACE_CARDOPTIONS_ChangePaymentModeButtonSticker)});
            gaEventLabels.put(GOOANALYTICS_TRACE_CARDOPTIONS_ChangePaymentModeOperationSticker,
                    new String[]{cardOptionsLabel, app.getString(R.string.GOOANALYTICS_TRACE_CARDOPTIONS_ChangePaymentModeOperationSticker)});
            // This put comes last in the block but uses its own key, so it adds an entry rather
            // than replacing one.
            gaEventLabels.put(GOOANALYTICS_TRACE_CARDOPTIONS_ChooseAssignPinOption,
                    new String[]{cardOptionsLabel, app.getString(R.string.GOOANALYTICS_TRACE_CARDOPTIONS_ChooseAssignPinOption)});

            //CVV
            String cvvLabel = app.getString(R.string.GOOANALYTICS_TRACE_CVV);
            gaEventLabels.put(GOOANALYTICS_TRACE_CVV_ViewCVVButton,
                    new String[]{cvvLabel, app.getString(R.string.GOOANALYTICS_TRACE_CVV_ViewCVVButton)});
            gaEventLabels.put(GOOANALYTICS_TRACE_CVV_ViewCVVActionCarousel,
                    new String[]{cvvLabel, app.getString(R.string.GOOANALYTICS_TRACE_CVV_ViewCVVActionCarousel)});

            //CHANGE PIN
            String changePinLabel = app.getString(R.string.GOOANALYTICS_TRACE_CHANGEPIN);
            // Same key as the CARDOPTIONS put above; HashMap.put replaces that entry, so
            // ChooseChangePinOption ends up logged under the change-pin category with the same
            // event-name resource.
            gaEventLabels.put(GOOANALYTICS_TRACE_CARDOPTIONS_ChooseChangePinOption,
                    new String[]{changePinLabel, app.getString(R.string.GOOANALYTICS_TRACE_CARDOPTIONS_ChooseChangePinOption)});
            gaEventLabels.put(GOOANALYTICS_TRACE_CHANGEPINSCREEN_ChangePinButton,
                    new String[]{changePinLabel, app.getString(R.string.GOOANALYTICS_TRACE_CHANGEPINSCREEN_ChangePinButton)});
            gaEventLabels.put(GOOANALYTICS_TRACE_CHANGEPINSCREEN_DefinePinForActivationSticker,
                    new String[]{changePinLabel, app.getString(R.string.GOOANALYTICS_TRACE_CHANGEPINSCREEN_DefinePinForActivationSticker)});
            gaEventLabels.put(GOOANALYTICS_TRACE_CHANGEPINSCREEN_ChangePinButtonForActivationSticker,
                    new String[]{changePinLabel, app.getString(R.string.GOOANALYTICS_TRACE_CHANGEPINSCREEN_ChangePinButtonForActivationSticker)});
            gaEventLabels.put(GOOANALYTICS_TRACE_CHANGEPINSCREEN_ChangePinButtonForAssignPinSticker,
                    new String[]{changePinLabel, app.getString(R.string.GOOANALYTICS_TRACE_CHANGEPINSCREEN_ChangePinButtonForAssignPinSticker)});
            gaEventLabels.put(GOOANALYTICS_TRACE_CHANGEPINSCREEN_ChangePinOperationForActivationSticker,
                    new String[]{changePinLabel, app.getString(R.string.GOOANALYTICS_TRACE_CHANGEPINSCREEN_ChangePinOperationForActivationSticker)});
            gaEventLabels.put(GOOANALYTICS_TRACE_CHANGEPINSCREEN_ChangePinOperationForAssignPinSticker,
                    new String[]{changePinLabel, app.getString(R.string.GOOANALYTICS_TRACE_CHANGEPINSCREEN_ChangePinOperationForAssignPinSticker)});
            // The plain operation key is put after the sticker variants; the order does not matter
            // here because every key in this block is distinct.
            gaEventLabels.put(GOOANALYTICS_TRACE_CHANGEPINSCREEN_ChangePinOperation,
                    new String[]{changePinLabel, app.getString(R.string.GOOANALYTICS_TRACE_CHANGEPINSCREEN_ChangePinOperation)});

            //ACTIVATE CARD
            String activateCardLabel = app.getString(R.string.GOOANALYTICS_TRACE_ACTIVATECARD);
            gaEventLabels.put(GOOANALYTICS_TRACE_ACTIVATECARD_ActivateButton,
                    new String[]{activateCardLabel, app.getString(R.string.GOOANALYTICS_TRACE_ACTIVATECARD_ActivateButton)});
            gaEventLabels.put(GOOANALYTICS_TRACE_ACTIVATECARD_CardActivation,
                    new String[]{activateCardLabel, app.getString(R.string.GOOANALYTICS_TRACE_ACTIVATECARD_CardActivation)});

            //MENU
            String menuLabel = app.getString(R.string.GOOANALYTICS_TRACE_MENU);
            // The key name and the resource name differ: the Settings key reads the
            // MENU_Configuration resource for its event name.
            gaEventLabels.put(GOOANALYTICS_TRACE_MENU_Settings,
                    new String[]{menuLabel, app.getString(R.string.GOOANALYTICS_TRACE_MENU_Configuration)});
            // Here too the event name comes from a resource named differently from the key,
            // LegalDisclaimerMenu.
            gaEventLabels.put(GOOANALYTICS_TRACE_MENU_LegalDisclaimer,
                    new String[]{menuLabel, app.getString(R.string.GOOANALYTICS_TRACE_MENU_LegalDisclaimerMenu)});
            gaEventLabels.put(GOOANALYTICS_TRACE_MENU_ShowBalanceON,
                    new String[]{menuLabel, app.getString(R.string.GOOANALYTICS_TRACE_MENU_ShowBalanceON)});
            gaEventLabels.put(GOOANALYTICS_TRACE_MENU_ShowBalanceOFF,
                    new String[]{menuLabel, app.getString(R.string.GOOANALYTICS_TRACE_MENU_ShowBalanceOFF)});
            gaEventLabels.put(GOOANALYTICS_TRACE_MENU_Help,
                    new String[]{menuLabel, app.getString(R.string.GOOANALYTICS_TRACE_MENU_Help)});
            gaEventLabels.put(GOOANALYTICS_TRACE_MENU_Points,
                    new String[]{menuLabel, app.getString(R.string.GOOANALYTICS_TRACE_MENU_Points)});

            //PUSH OPTIONS
            String pushOptionsLabel = app.getString(R.string.GOOANALYTICS_TRACE_PUSH_OPTIONS);
            // Push-option keys use their own category, separate from the PUSH category used for
            // the notification keys below.
            gaEventLabels.put(GOOANALYTICS_TRACE_PUSH_OPTIONS_GoToStartTicket,
                    new String[]{pushOptionsLabel, app.getString(R.string.GOOANALYTICS_TRACE_PUSH_OPTIONS_GoToStartTicket)});
            gaEventLabels.put(GOOANALYTICS_TRACE_PUSH_OPTIONS_CallBBVALineTicket,
                    new String[]{pushOptionsLabel, app.getString(R.string.GOOANALYTICS_TRACE_PUSH_OPTIONS_CallBBVALineTicket)});

            //PUSH
            String pushLabel = app.getString(R.string.GOOANALYTICS_TRACE_PUSH);
            gaEventLabels.put(GOOANALYTICS_TRACE_PUSH_PushBuyNotification,
                    new String[]{pushLabel, app.getString(R.string.GOOANALYTICS_TRACE_PUSH_PushBuyNotification)});
            gaEventLabels.put(GOOANALYTICS_TRACE_PUSH_PushNotificationCanceledBuy,
                    new String[]{pushLabel, app.getString(R.string.GOOANALYTICS_TRACE_PUSH_PushNotificationCanceledBuy)});
            gaEventLabels.put(GOOANALYTICS_TRACE_PUSH_PushNotificationDeniedBuyInsufficientFunds,
                    new String[]{pushLabel, app.getString(R.string.GOOANALYTICS_TRACE_PUSH_PushNotificationDeniedBuyInsufficientFunds)});
            gaEventLabels.put(GOOANALYTICS_TRACE_PUSH_PushNotificationReverseBuy,
                    new String[]{pushLabel, app.getString(R.string.GOOANALYTICS_TRACE_PUSH_PushNotificationReverseBuy)});
            gaEventLabels.put(GOOANALYTICS_TRACE_PUSH_PushNotificationPromotion,
                    new String[]{pushLabel, app.getString(R.string.GOOANALYTICS_TRACE_PUSH_PushNotificationPromotion)});

            //ACTIVATE SOFTOKEN
            String activateSoftokenLabel = app.getString(R.string.GOOANALYTICS_ACTIVATETOKEN_SCREEN);
            // The category for this group is read from the activate-token screen resource rather
            // than a TRACE category resource.
            gaEventLabels.put(GOOANALYTICS_TRACE_ACTIVATESOFTOKEN_ActivateButton,
                    new String[]{activateSoftokenLabel, app.getString(R.string.GOOANALYTICS_TRACE_ACTIVATESOFTOKEN_ActivateButton)});
            gaEventLabels.put(GOOANALYTICS_TRACE_ACTIVATESOFTOKEN_CancelButton,
                    new String[]{activateSoftokenLabel, app.getString(R.string.GOOANALYTICS_TRACE_ACTIVATESOFTOKEN_CancelButton)});
            gaEventLabels.put(GOOANALYTICS_TRACE_ACTIVATESOFTOKEN_ActivateSoftokenOperation,
                    new String[]{activateSoftokenLabel, app.getString(R.string.GOOANALYTICS_TRACE_ACTIVATESOFTOKEN_ActivateSoftokenOperation)});

            //SYNC SOFTOKEN
            String syncSoftokenLabel = app.getString(R.string.GOOANALYTICS_SYNCTOKEN_SCREEN);
            // The category for this group is read from the sync-token screen resource; cancel is
            // put before sync, which has no effect on lookups.
            gaEventLabels.put(GOOANALYTICS_TRACE_SYNCSOFTOKEN_CancelButton,
                    new String[]{syncSoftokenLabel, app.getString(R.string.GOOANALYTICS_TRACE_SYNCSOFTOKEN_CancelButton)});
            gaEventLabels.put(GOOANALYTICS_TRACE_SYNCSOFTOKEN_SyncButton,
                    new String[]{syncSoftokenLabel, app.getString(R.string.GOOANALYTICS_TRACE_SYNCSOFTOKEN_SyncButton)});
            gaEventLabels.put(GOOANALYTICS_TRACE_SYNCSOFTOKEN_SyncTokenJsonOperation,
                    new String[]{syncSoftokenLabel, app.getString(R.string.GOOANALYTICS_TRACE_SYNCSOFTOKEN_SyncTokenJsonOperation)});

            //PROMOTION
            String promotionLabel = app.getString(R.string.GOOANALYTICS_PROMOTION_SCREEN);
            gaEventLabels.put(GOOANALYTICS_PROMOTION_List,
                    new String[]{promotionLabel, app.getString(R.string.GOOANALYTICS_PROMOTION_List)});
            gaEventLabels.put(GOOANALYTICS_PROMOTION_Detail,
                    new String[]{promotionLabel, app.getString(R.string.GOOANALYTICS_PROMOTION_Detail)});

            //PROMOTION_MAP
            String promotionMapLabel = app.getString(R.string.GOOANALYTICS_PROMOTION_MAP_SCREEN);
            // The map key is the only entry under the promotion-map category.
            gaEventLabels.put(GOOANALYTICS_PROMOTION_Map,
                    new String[]{promotionMapLabel, app.getString(R.string.GOOANALYTICS_PROMOTION_Map)});

            //REDEEM
            String redeemLabel = app.getString(R.string.GOOANALYTICS_REDEEM_SCREEN_DETAIL);
            // The category here is the redeem detail screen resource, and this is its only entry.
            gaEventLabels.put(GOOANALYTICS_TRACE_REDEEM_AcceptButton,
                    new String[]{redeemLabel, app.getString(R.string.GOOANALYTICS_TRACE_REDEEM_AcceptButton)});

            //MOBILEPAYMENT
            String mobileLabel = app.getString(R.string.GOOANALYTICS_TRACE_MOBILEPAYMENT);
            // Unlike every block above, the keys here are the resolved resource texts, not Java
            // constants, so callers must pass that text as eventKey; the same text is also used as
            // the event name.
            gaEventLabels.put(app.getString(R.string.GOOANALYTICS_MOBILEPAYMENT_ACTIVATION),
                    new String[]{mobileLabel, app.getString(R.string.GOOANALYTICS_MOBILEPAYMENT_ACTIVATION)});
            gaEventLabels.put(app.getString(R.string.GOOANALYTICS_MOBILEPAYMENT_CANCELATION),
                    new String[]{mobileLabel, app.getString(R.string.GOOANALYTICS_MOBILEPAYMENT_CANCELATION)});
            gaEventLabels.put(app.getString(R.string.GOOANALYTICS_MOBILEPAYMENT_ACTIVATION_RESULT),
                    new String[]{mobileLabel, app.getString(R.string.GOOANALYTICS_MOBILEPAYMENT_ACTIVATION_RESULT)});
            gaEventLabels.put(app.getString(R.string.GOOANALYTICS_MOBILEPAYMENT_RESULT),
                    new String[]{mobileLabel, app.getString(R.string.GOOANALYTICS_MOBILEPAYMENT_RESULT)});
        }
    }

    /**
     * Get google analytics tracker instance.
     * <p/>
     * In case that there is not instance for tracker, a new one is created.
     * <p/>
     *
     * @return Google analytics tracker instance.
     */
    public static FirebaseAnalytics getAnalyticsTracker() {
        // Creates the tracker on first request; initializeGoogleAnalyticsTracker also builds the
        // key table, so after this call notifyTrace has both.
        if (analyticsTracker == null)
            initializeGoogleAnalyticsTracker();

        return analyticsTracker;
    }

    /**
     * Get analytics status text for GA operations.
     *
     * @param result    Result operation.
     * @return status text
     */
    public static String getOperationStateTextGA(Result result) {
        // Builds "<code name>" or "<code name>_<error description>"; for example a code named X
        // with description Y gives "X_Y", and with a null or empty description just "X".
        StringBuffer bufferStatusText = null;
        // A null result or a null code yields null rather than an empty string, so callers must
        // handle null before using the text as a label.
        if (result != null && result.getCode() != null) {
            String status = result.getCode().name();
            String errorDescription = (result.getErrorDescription() != null ) ? result.getErrorDescription() : "";
            // The status is the enum constant's name() and is checked for emptiness before the
            // buffer is created, so the buffer exists only when there is a status to write.
            if (!TextUtils.isEmpty(status)) {
                bufferStatusText = new StringBuffer();
                bufferStatusText.append(status);
                // The underscore separator is added only when there is a description, so no
                // trailing "_" appears.
                if (!TextUtils.isEmpty(errorDescription)) {
                    bufferStatusText.append("_").append(errorDescription);
                }
            }
        }

        // Returns null whenever no status text was built, including a null result or null code.
        return bufferStatusText != null ? bufferStatusText.toString() : null;
    }

    /**
     * Initialize Google analytics tracker.
     */
    public static void initializeGoogleAnalyticsTracker() {
        // The table is built before the tracker is stored, so notifyTrace does not have to build
        // it lazily on its first event.
        initializeTraceMap();

        Application context = WalletApplication.getInstance();
        // FirebaseAnalytics.getInstance returns the shared instance for the application context;
        // calling this again just stores that instance again.
        analyticsTracker = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Sends one Firebase event named eventName. screen is stored under "category" and label under
     * "parameter", and each is left out of the Bundle when null or empty. Nothing is sent without
     * a tracker or with an empty event name.
     */
    public static void notifyEvent(String screen, String label, String eventName) {
        if (analyticsTracker != null && !TextUtils.isEmpty(eventName)) {
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(screen)) {
                bundle.putString("category", screen);
            }
            if (!TextUtils.isEmpty(label)) {
                bundle.putString("parameter", label);
            }
            // The Bundle may be empty when both screen and label are empty; the event is still
            // logged with only its name.
            analyticsTracker.logEvent(eventName, bundle);
        }
    }

    /**
     * Notify trace using Trace object.
     *
     * @param tools ToolBox instance
     * @param trace Trace object for trace the information.
     */
    public static void notifyTrace(ToolBox tools, InfoTrace trace) {
        // A null trace is ignored completely, including the cleanup notifyTrace would otherwise
        // do.
        if (trace != null) {
            // The InfoTrace supplies both the lookup key, through getMethod(), and the label and
            // cleanup flag used inside notifyTrace.
            notifyTrace(tools, trace.getMethod(), trace);
        }
    }

    /**
     * Notify trace using event key in string format.
     *
     * @param tools ToolBox instance
     * @param eventKey Event key for trace information.
     */
    public static void notifyTrace(ToolBox tools, String eventKey) {
        // With no InfoTrace the event carries no "parameter" value and there is nothing to clean
        // up afterwards.
        notifyTrace(tools, eventKey, null);
    }

    /**
     * Notify trace with operation trace object information.
     *
     * @param tools ToolBox instance
     * @param operationTrace Operation trace object information
     */
    public static void notifyTraceOperation (ToolBox tools, InfoTrace operationTrace) {
        // Takes the same path as the two-argument InfoTrace overload: null is ignored, otherwise
        // getMethod() is used as the key.
        if (operationTrace != null) {
            notifyTrace(tools, operationTrace.getMethod(), operationTrace);
        }
    }

    /**
     * Sets the current screen name on the tracker for the given activity, with null as the screen
     * class argument; nothing happens without a tracker or with a null screen name.
     */
    public static void notifyView(Activity activity, String screen) {
        if (analyticsTracker != null && screen != null)
            analyticsTracker.setCurrentScreen(activity, screen, null);
    }

    /**
     * Only the tracker is dropped; gaEventLabels is kept, so the table is not rebuilt. Every
     * notify method does nothing until getAnalyticsTracker or initializeGoogleAnalyticsTracker
     * sets the tracker again.
     */
    public static void resetTrackerTracing() {
        analyticsTracker = null;
    }
}

/*
 * Shows the user's cards in a RecyclerView and lets the user refresh them, flip a card to see its
 * CVV, tap through to details or linking, and start contactless payment from a card row. When the
 * session is logged in the rows come from the session's live product list, and otherwise from its
 * persisted product list. The last row is always a help carousel. onCreate runs setup, which
 * installs the CardsDetailsProcess, and then initializeUI, which wires the recycler, the adapter
 * and pull-to-refresh. Reloads go through reloadCards, requestProducts and doInvokeOperation, and
 * the answer arrives in processCardsResponse and notificationPosted. Payment taps that need a
 * login go through a login popup started for a result, and the flow resumes in onActivityResult.
 */
package com.rensatec.wallet.ui.activities.cards;

import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CardWallet;
import com.rensatec.enpp.model.CardWalletList;
import com.rensatec.enpp.model.CatalogueProductsList;
import com.rensatec.enpp.model.Product;
import com.rensatec.enpp.model.ProductList;
import com.rensatec.enpp.model.Result;
import com.rensatec.enpp.operations_glomo.cards.RetrieveCardCvvJsonOperation;
import com.rensatec.enpp.operations_glomo.cards.RetrieveGlomoProductsJsonOperation;
import com.rensatec.tohu.mobile.payment.tools.DateUtils;
import com.rensatec.wallet.Session;
import com.rensatec.wallet.ToolBox;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.crypto.Crypto;
import com.rensatec.wallet.io.process.BaseNotificationProcess;
import com.rensatec.wallet.io.process.CardsDetailsProcess;
import com.rensatec.wallet.managers.model.ConfigurationUser;
import com.rensatec.wallet.model.app.WizardInstallationWalletBundle;
import com.rensatec.wallet.model.persistent.CardPersistent;
import com.rensatec.wallet.model.persistent.ProductPersistent;
import com.rensatec.wallet.model.persistent.ProductPersistentList;
import com.rensatec.wallet.model.utils.CardListUtils;
import com.rensatec.wallet.model.utils.ConfigurationUtils;
import com.rensatec.wallet.model.utils.ProductListUtils;
import com.rensatec.wallet.model.utils.ProductPersistentListUtils;
import com.rensatec.wallet.receivers.NFCStateBroadcastReceiver;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.tools.ToolsDevice;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.LoginPopupActivity;
import com.rensatec.wallet.ui.activities.alerts.RateAppActivity;
import com.rensatec.wallet.ui.activities.wizard.BaseWizardActivity;
import com.rensatec.wallet.ui.activities.wizard.ContractVeilingActivity;
import com.rensatec.wallet.ui.activities.wizard.WizardStep3LinkActivity;
import com.rensatec.wallet.ui.components.PaymentContactlessVerticalComponent;
import com.rensatec.wallet.ui.components.items.CardVerticalListItem;
import com.rensatec.wallet.ui.holders.CarouselHelpViewHolder;
import com.melnykov.fab.FloatingActionButton;
import com.cybenor.blocks.xhclient.io.responses.JSONParserResponse;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Date;

/**
 * Acts as the card list screen and also as the listener for every card row, its flip rotation and
 * the help carousel. onBindViewHolder and onCreateViewHolder hand this activity to each holder, so
 * all row callbacks land in the methods below.
 */
public class CardsActivity extends BaseWizardActivity implements CardVerticalListItem.OnCardVerticalListItemListener, CardVerticalListItem.OnCardReversibleGalleryListItemRotationListener, CarouselHelpViewHolder.CarouselHelpClickedListener {

    /**
     * Shared-element name that ties the tapped card view to the scene transition started in
     * onCardClick.
     */
    public static final String NAME_DETAILS_ANIMATION_TRANSACTION = "cardDetailsAnimation";
    public FloatingActionButton createButton;
    public CardsListViewAdapter cardsAdapter;
    /**
     * Holder of the last card whose CVV was requested in onCardRevesible. It stays null until the
     * first request. When the CVV answer arrives, notificationPosted uses it to store the CVV and
     * continue that card's flip animation.
     */
    public CardVerticalListItem.CardReversibleGalleryListItemViewHolder reversibleCardHolder;
    public RecyclerView cardRecycler;
    /**
     * Enabled only while logged in. The scroll listener also turns it off whenever the list is not
     * scrolled to its top.
     */
    public SwipeRefreshLayout swipeRefresh;
    public LinearLayoutManager layoutManager;
    /**
     * This is the card id replayed after the pending favourite request succeeds. It is reset to an
     * empty string when that request fails.
     */
    public String pendingPaymentCardId;


    // ******************** METODOS DEL CICLO DE VIDA

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Passes the layout, the title and a header type with a slide menu to the base activity
        // before any view lookups in this class.
        super.onCreate(savedInstanceState, R.layout.activity_cards, getString(R.string.application_name), Enums.HEADER_BAR_CONFIG_TYPE.TITLE_SLIDE_MENU);

        // onBackPressed sets this back to false when a logged-out user leaves the app.
        application.setConfigured(true);

        // Abrimos el sliding menu si es la primera vez que entramos
        if (toolbox.getSession().isShowSlidingMenuFirtAccess()) {
            // The flag is cleared before the drawer opens, so the drawer opens automatically only
            // on the first entry.
            toolbox.getSession().setShowSlidingMenuFirtAccess(false);

            // The layout may not provide a drawer, so opening it is guarded.
            if (drawerLayout != null) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        }
        // setup must come first: it picks a default selected card and installs the
        // CardsDetailsProcess that the CVV flow in onCardRevesible and notificationPosted casts
        // to.
        setup();
        initializeUI();
        // onDestroy removes both registrations. The end-timer listener is also removed the first
        // time that notification is handled.
        toolbox.getNotificationCenter().registerListener("kNotificationStateNFC", this);
        toolbox.getNotificationCenter().registerListener("kNotificationEndTimerTohu", this);
    }

    @Override
    public void initializeUI() {
        super.initializeUI();
        createButton = (FloatingActionButton) findViewById(R.id.createButton);
        cardRecycler = findViewById(R.id.cardViewListRecycler);
        swipeRefresh = findViewById(R.id.swipePullToRefresh);
        // The recycler's own size does not depend on its adapter content, so item changes do not
        // trigger a relayout of the recycler itself.
        cardRecycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        cardRecycler.setLayoutManager(layoutManager);
        // The adapter is filled by refreshCardList before it is attached. refreshCardList only
        // updates it because cardRecycler and cardsAdapter are both non-null at this point.
        cardsAdapter = new CardsListViewAdapter();
        refreshCardList();
        cardRecycler.setAdapter(cardsAdapter);
        createButton.setOnClickListener(this);
        // Hides the create button while scrolling down (dy > 0) and shows it again on an upward
        // scroll or when dy is zero.
        cardRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx,
                    final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy <= 0) {
                    createButton.show();
                } else {
                    createButton.hide();
                }
                // Only a logged-in session touches pull-to-refresh here. A logged-out session
                // keeps it disabled as refreshCardList left it.
                if (application.isLogged()) {
                    int firstVisibleItem = 0;
                    if (null != recyclerView && 0 != recyclerView.getChildCount()) {
                        // This is the top edge of the first attached child. It goes negative once
                        // that child is partly scrolled off the top. For example, -40 disables
                        // refresh and 0 enables it, so the pull gesture only works at the top of
                        // the list.
                        firstVisibleItem = recyclerView.getChildAt(0).getTop();
                    }

                    swipeRefresh.setEnabled(firstVisibleItem >= 0);
                }
            }
        });
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    /**
     * Pushes the session's product lists into the adapter and sets pull-to-refresh for the current
     * login state. Before that, if the products manager's persisted list holds a sticker and any
     * card there has mobile payment enabled, stickers are removed from both lists passed to the
     * adapter. onCreate, onResume, login completion, the operation cancel and error callbacks, and
     * processCardsResponse all call it.
     */
    public final void refreshCardList() {
        ProductList productList = toolbox.getSession().getProductList();
        ProductPersistentList productPersistentList = toolbox.getSession().getCardPersistentList();
        // The sticker check reads the products manager's persisted list, while the removal works
        // on the two session lists read just above.
        if (CardListUtils.cardListHasSticker(toolbox.getProductsManager().getProductPersistentList())
                && CardListUtils.cardListHasMobilePaymentEnabled(mobilePaymentManager, toolbox.getProductsManager().getProductPersistentList())) {
            CardListUtils.removeStickerFromList(productList);
            CardListUtils.removeStickerFromPersistentList(productPersistentList);
        }
        boolean loggedIn = application.isLogged();
        // When both session lists are null nothing changes: the adapter keeps its previous rows
        // and the refresh control keeps its state.
        if (productList != null || productPersistentList != null) {
            if (cardRecycler != null && cardsAdapter != null) {
                cardsAdapter.updateCardListAdapter(productList, productPersistentList, loggedIn);
            }
            // A pull reloads with reloadCards(false, true), so no progress dialog is shown because
            // the swipe spinner already shows progress. notificationPosted stops that spinner when
            // the products operation reports back.
            if (loggedIn) {
                swipeRefresh.setEnabled(true);
                swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        reloadCards(false, true);
                    }
                });
            } else {
                // Logged out: any running spinner is stopped and the gesture is disabled, because
                // there is nothing to fetch without a session.
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setEnabled(false);
            }
        }
    }

    @Override
    public void notificationPosted(final String identifier, final Object userInfo) {
        super.notificationPosted(identifier, userInfo);

        // This branch handles the answer to the CVV request. It hides the progress dialog that
        // onCardRevesible showed before anything else, so the dialog closes even when the parser
        // is not the expected operation.
        if ("BBVA.Buzz.RetrieveCardCvvJsonOperation".equals(identifier)) {
            hideProgressDialog();
            final JSONParser jsonParser = JSONParserResponse.getJSONParser(userInfo);
            if (jsonParser instanceof RetrieveCardCvvJsonOperation) {
                ToolsTracing.notifyTrace(toolbox, "GOOANALYTICS_TRACE_CVV_ViewCVVActionCarousel");
                final RetrieveCardCvvJsonOperation operation = (RetrieveCardCvvJsonOperation) jsonParser;
                // processResponse gets two callbacks. One hands the operation's Result to the
                // CardsDetailsProcess, and the other continues the pending flip with false. The
                // CVV below is applied only when processResponse returns true.
                if (processResponse(operation, new Runnable() {
                    @Override
                    public void run() {
                        final Result result = operation.getResult();
                        final BaseNotificationProcess process = getProcess();
                        if (process instanceof CardsDetailsProcess) {
                            ((CardsDetailsProcess) process).setOperationResult(result);
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (reversibleCardHolder != null) {
                            reversibleCardHolder.continueCardAnimation((CardWallet)reversibleCardHolder.getCvvProductItem(), false);
                        }
                    }
                })) {
                    String cvvReceived = operation.getCvv();
                    // If the CVV is empty this branch does nothing further, so the card's
                    // animation is not continued from here.
                    if (!TextUtils.isEmpty(cvvReceived)) {

                        String cvv = TextUtils.isEmpty(cvvReceived) ? operation.getCvv() : cvvReceived;
                        if (reversibleCardHolder != null) {
                            Product product = reversibleCardHolder.getCvvProductItem();
                            // The CVV is stored on the CardWallet object held by that row, and the
                            // flip continues with true so the back of the card can show it.
                            if (product instanceof CardWallet) {
                                ((CardWallet) product).setCvv(cvv);
                                reversibleCardHolder.continueCardAnimation(((CardWallet) product), true);
                            }
                        }
                    }
                }
            }
        } else if (RetrieveGlomoProductsJsonOperation.OPERATION_ID.equals(identifier)) {
            // The products answer only stops a running pull-to-refresh spinner here.
            // processCardsResponse rebuilds the list itself.
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        } else if (identifier.equals("kNotificationYesPopupYesOrNot")) {
            // Both popup listeners are removed on either answer, so a single popup answer is acted
            // on only once.
            getToolBox().getNotificationCenter().unregisterListener("kNotificationYesPopupYesOrNot", this);
            getToolBox().getNotificationCenter().unregisterListener("kNotificationNoPopupYesOrNot", this);
            // With a wizard bundle present, it is reset for a virtual card outside the wizard and
            // the link step opens. FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of that
            // step forward and finishes the activities above it. Without a bundle the Yes answer
            // only removes the listeners.
            WizardInstallationWalletBundle wizardInstalationWallet = getSession().getWizardInstalationWallet();
            if (wizardInstalationWallet != null) {
                wizardInstalationWallet.clear();
                wizardInstalationWallet.setFromWizard(false);
                wizardInstalationWallet.setTypeSupport(WizardInstallationWalletBundle.TYPE_SUPPORT_CARD.VIRTUAL);
                Intent returnIntent = new Intent(this, WizardStep3LinkActivity.class);
                returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(returnIntent);
            }
        } else if (identifier.equals("kNotificationNoPopupYesOrNot")) {
            getToolBox().getNotificationCenter().unregisterListener("kNotificationYesPopupYesOrNot", this);
            getToolBox().getNotificationCenter().unregisterListener("kNotificationNoPopupYesOrNot", this);
        } else if (identifier.equals("kNotificationEndTimerTohu")) {
            // The listener is dropped on first delivery, so only the first end-of-timer post
            // reaches this screen. The rows are then redrawn to refresh their payment state.
            getToolBox().getNotificationCenter().unregisterListener("kNotificationEndTimerTohu", this);
            cardsAdapter.notifyDataSetChanged();
        } else if (identifier.equals("kNotificationStateNFC")) {
            // A full redraw makes updateMobilePaymentState run again for each visible card, so
            // rows switch to or from NO_NFC.
            cardsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // A logged-in session only asks to log out. Logged out, the app is reconfigured, marked as
        // not configured and closed.
        if (application.isLogged()) {
            showLogOutDialog();
        } else {
            if (application != null) {
                application.reconfigureApp();
                application.setConfigured(false);
            }
            application.killApp(this);
        }
    }

    @Override
    @TargetApi(21)
    public void onCardClick(final View View, final int position) {
        if (!application.isLogged()) {
            ProductPersistentList cardPersistentList = toolbox.getSession().getCardPersistentList();

            // A missing list or a non-card item ends the tap without opening details.
            if (cardPersistentList == null) {
                return;
            }

            ProductPersistent productPersistent = cardPersistentList.getProductAtPosition(position);

            if (!(productPersistent instanceof CardPersistent)) {
                return;
            }

            toolbox.getSession().setSelectedPersistentCard((CardPersistent) productPersistent);
        } else {
            ProductList list = toolbox.getSession().getProductList();

            if (list == null) {
                return;
            }

            Product product = list.getProductAtPosition(position);

            if (!(product instanceof CardWallet)) {
                return;
            }

            CardWallet card = (CardWallet) product;
            getToolBox().getSession().setSelectedCard(card);

            // Scene transitions need API 21, which matches @TargetApi(21). A null view also skips
            // to the plain start below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && View != null) {
                try {
                    final ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this, View, NAME_DETAILS_ANIMATION_TRANSACTION);
                    // The return stops the plain startCardDetails below from opening the details
                    // screen a second time. Any exception from building the transition falls
                    // through to that plain start.
                    navigator.startCardDetails(options);
                    return;
                } catch (final Exception e) {
                    // Nada que hacer
                }
            }
        }
        // This line runs for logged-out taps and for the logged-in fallback when no transition
        // could be built.
        navigator.startCardDetails();
    }

    @Override
    public void onCardLinkClick(final int position) {
        // Only the live product list is consulted, so nothing happens when the session has no
        // product list, for example while logged out.
        final ProductList list = getToolBox().getSession().getProductList();
        if (list != null) {
            final Product product = list.getProductAtPosition(position);
            if (product instanceof CardWallet) {
                final CardWallet card = (CardWallet) product;
                getToolBox().getSession().setSelectedCard(card);
                navigator.startLinkCards();
            }
        }
    }

    @Override
    public void onCardReversibleFinishRotation() {
    }

    @Override
    public void onCardReversibleInitializeRotation(boolean manual) {
        // Only rotations the user started by hand are traced. Rotations started by code are not
        // traced.
        if (manual) {
            ToolsTracing.notifyTrace(toolbox, "GOOANALYTICS_TRACE_CVV_ViewCVVButton");
        }
    }

    @Override
    public void onCardReversibleRotationMiddleState() {
    }

    @Override
    public void onCardRevesible(final CardWallet card, CardVerticalListItem.CardReversibleGalleryListItemViewHolder cardHolder) {
        reversibleCardHolder = cardHolder;
        if (card != null) {
            final BaseNotificationProcess process = getProcess();
            if (process instanceof CardsDetailsProcess) {
                final CardsDetailsProcess cardProcess = (CardsDetailsProcess) process;
                cardProcess.setSrcCard(card);
                final CardsDetailsProcess.ValidationResult validationResult = cardProcess.validate();
                if( validationResult == CardsDetailsProcess.ValidationResult.OK) {
                    showProgressDialog();
                    cardProcess.invokeOperationCVV();
                } else if (validationResult == CardsDetailsProcess.ValidationResult.MISSING_CARD) {
                    showErrorMessage(getString(R.string.link_card_error));
                }
            }
        }
    }

    @Override
    public void onCardRevesibleLogin() {
        navigator.startTypeLogin();
    }

    @Override
    public void onClick(View V) {
        // The create button also clears the current user's first-login flag and saves it before
        // the catalogue flow. Any other view is left to the base class.
        if (V.equals(createButton)) {
            final ConfigurationUser currentConfigurationUser = toolbox.getCurrentConfigurationUser();
            if (currentConfigurationUser != null) {
                currentConfigurationUser.setFirstLogin(false);
                toolbox.getConfigurationUserManager().save();
            }
            onCreateCardClick();
        } else {
            super.onClick(V);
        }
    }

    @Override
    public void onCurrentOperationCanceled() {
        super.onCurrentOperationCanceled();
        // After a cancel or an error the list is rebuilt from whatever the session holds, so the
        // screen matches the session state.
        refreshCardList();
    }

    @Override
    public void onCurrentOperationError() {
        super.onCurrentOperationError();
        refreshCardList();
    }

    @Override
    public void onHelpItemClick(String type) {
        // Maps help carousel item types to screens. The first two pass fixed section identifiers
        // to the help screen. An unknown type is ignored.
        switch (type) {
            case "cvv" :
                navigator.startHelpInSection("9");
                break;
            case "on_off" :
                navigator.startHelpInSection("8");
                break;
            case "exclusive_promotions" :
                navigator.startPromotionListActivity();
                break;
            case "points_cash" :
                navigator.startOfferListActivity(false);
                break;
        }
    }

    @Override
    public void onMobilePaymentError(Bundle errorBundle, String messageError) {
        super.onMobilePaymentError(errorBundle, messageError);
        // The redraw makes each row recompute its payment state after the failure.
        cardsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMobilePaymentNotEligibleCard() {
        cardsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPaymentContactlessClick(final String cardId) {
        Intent intent;
        if (ToolsDevice.detectStatusNFC().equals(NFCStateBroadcastReceiver.STATE_NFC.STATE_OFF)) {
            intent = new Intent(Settings.ACTION_NFC_SETTINGS);
        } else {
            String mobilePaymentCardState = mobilePaymentManager.getCardStatus(cardId);
            if (getSession() != null && getSession().isMobilePaymentActivated()) {
                boolean activatingByContactless = false;
                boolean isFavourite = mobilePaymentManager.isFavouriteCard(cardId);
                boolean defaultServiceTohu = mobilePaymentManager.isDefaultServiceHCETohu();
                switch (mobilePaymentCardState) {
                    case "NOT_ENABLED":
                        break;
                    case "TEMPORARILY_DISABLED":
                        activatingByContactless = !getToolBox().getSession().isLogged();
                        break;
                    default:
                        activatingByContactless = !isFavourite || !defaultServiceTohu;
                        break;
                }
                // If no action is needed, for example a favourite card on the default service, the
                // tap does nothing.
                if (!activatingByContactless) {
                    return;
                }
                // Any status except TEMPORARILY_DISABLED just sets the favourite card. A
                // successful change comes back through onSetFavouriteSuccess.
                if (!"TEMPORARILY_DISABLED".equals(mobilePaymentCardState)) {
                    if (mobilePaymentManager != null) {
                        mobilePaymentManager.setFavouriteCard(cardId);
                    }
                    return;
                } else {
                    // A temporarily disabled card needs a login first. The card id is kept so that
                    // onActivityResult can replay this tap after the popup returns RESULT_OK.
                    intent = new Intent(this, LoginPopupActivity.class);
                    pendingPaymentCardId = cardId;
                    startActivityForResult(intent, PENDIND_MOBILE_PAYMENT_FAVORITE_REQUEST_CODE);
                    return;
                }
            } else {
                // Mobile payment is not activated yet, so the activation flow runs at once for a
                // logged-in user.
                if (getToolBox().getSession().isLogged()) {
                    onMobilePaymentClick();
                } else {
                    intent = new Intent(this, LoginPopupActivity.class);
                    // This request code is handled in onActivityResult, which continues with
                    // onMobilePaymentClick only on RESULT_OK.
                    startActivityForResult(intent, PENDIND_MOBILE_PAYMENT_REQUEST_CODE);
                }
                return;
            }
        }
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // This login state drives the veiling and reload steps below. It is read again further
        // down after those steps.
        final boolean isLogged = application.isLogged();

        // Clears the changing-mobile-payment flag on every return to this screen.
        // processCardsResponse also clears it.
        getToolBox().getSession().setIsChangingMobilePayment(false);

        configureElementTabBar(true, false, false, false, false, false, false, false);
        // At a counter of 5 this marks veiling as shown before the check below, so the rate screen
        // and a veiling offer never start in the same resume.
        checkRateAppCounter();
        if (isLogged) {
            if (!getToolBox().getSession().isVeilingShowed()) {
                boolean isVeilingNeeded = false;
                Intent veilingIntent = new Intent(this, ContractVeilingActivity.class);
                // FLAG_ACTIVITY_NO_HISTORY keeps the offer screen out of the back stack once the
                // user leaves it.
                veilingIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                // HCE-capable devices that are eligible for mobile payment get the online (virtual
                // card) offer. All other devices get the sticker offer. Each offer also needs its
                // product in the catalogue.
                if (ToolsDevice.isHCESupport() && toolbox != null && toolbox.getSession() != null && getToolBox().getSession().isDeviceEligibleForMobilePayment()) {
                    if (getToolBox().getSession().getCatalogueProductsList() != null &&
                            getToolBox().getSession().getCatalogueProductsList().getProductById("ONLINE") != null) {
                        int virtualCardLimit = ConfigurationUtils.getVeilingOnlineTimes();
                        int defaultVirtualCardDays = ConfigurationUtils.getVeilingOnlinePeriodDays();
                        long virtualCardDaysLimit = getSession().getVeilingOnlineLastDay();
                        // Once the day gap reaches the configured period, the show counter is
                        // reset. For example, a period of 30 with a result of 31 sets the counter
                        // to 0.
                        int numberOfDaysSinceVeiling = Tools.daysBetweenTwoDates(Tools.dateCurrentToday(), new Date(virtualCardDaysLimit));
                        if (numberOfDaysSinceVeiling >= defaultVirtualCardDays) {
                            getToolBox().getSession().setVeilingOnlineTimesCounter(0);
                        }
                        // A last day of -1 or a limit of 0 turns the offer off. A last day of 0
                        // shows it whenever the user has no virtual card, whatever the counter.
                        // Otherwise it shows only while the counter is below the limit. For
                        // example, with a limit of 3, a counter of 2 and no virtual cards, the
                        // offer shows; a counter of 3 does not.
                        if (virtualCardLimit > 0 && virtualCardDaysLimit != -1) {
                            if(virtualCardDaysLimit == 0) {
                                if (CardListUtils.getCardWalletVirtualCount(toolbox.getSession().getCardList()) == 0) {
                                    isVeilingNeeded = true;
                                }
                            } else {
                                if (getToolBox().getSession().getVeilingOnlineTimesCounter() < virtualCardLimit && CardListUtils.getCardWalletVirtualCount(toolbox.getSession().getCardList()) == 0) {
                                    isVeilingNeeded = true;
                                }
                            }
                        }
                    }
                    if (isVeilingNeeded) {
                        veilingIntent.putExtra("contractveilingtype", "online");
                        startActivity(veilingIntent);
                    }
                } else {
                    if (getToolBox().getSession().getCatalogueProductsList() != null &&
                            getToolBox().getSession().getCatalogueProductsList().getProductById("STICKER") != null) {
                        int stickerLimit = ConfigurationUtils.getVeilingStickerTimes();
                        int defaultStickerDays = ConfigurationUtils.getVeilingStickerPeriodDays();
                        long stickerCardDaysLimit = getSession().getVeilingStickerLastDay();
                        int numberOfDaysSinceVeiling = Tools.daysBetweenTwoDates(Tools.dateCurrentToday(), new Date(stickerCardDaysLimit));
                        if (numberOfDaysSinceVeiling >= defaultStickerDays) {
                            getToolBox().getSession().setVeilingStickerTimesCounter(0);
                        }
                        // These are the same rules as for the online offer. The sticker offer
                        // additionally needs at least one card that a sticker can link to, and no
                        // sticker card yet.
                        if (stickerLimit > 0 && stickerCardDaysLimit != -1) {
                            if(stickerCardDaysLimit == 0) {
                                if (CardListUtils.getCardWalletStickerCount(toolbox.getSession().getCardList()) == 0 &&
                                        CardListUtils.getCardListStickerLinkable(toolbox.getSession().getCardList()).getCount() > 0) {
                                    isVeilingNeeded = true;
                                }
                            } else {
                                if (getToolBox().getSession().getVeilingStickerTimesCounter() < stickerLimit && CardListUtils.getCardWalletStickerCount(toolbox.getSession().getCardList()) == 0 &&
                                        CardListUtils.getCardListStickerLinkable(toolbox.getSession().getCardList()).getCount() > 0) {
                                    isVeilingNeeded = true;
                                }
                            }
                        }
                    }
                    if (isVeilingNeeded) {
                        veilingIntent.putExtra("contractveilingtype", "sticker");
                        startActivity(veilingIntent);
                    }
                }
            }
            // Either flag causes one reload with a progress dialog, and both flags are cleared so
            // later resumes do not reload again.
            if (getToolBox().getSession().isUpdateCardList() || getToolBox().getSession().isShowBalance()) {
                reloadCards(true, false);
                getToolBox().getSession().setUpdateCardList(false);
                getToolBox().getSession().setShowBalance(false);
            }

            if (getToolBox().getSession().isUpdateNumberNotifications()) {
                getToolBox().getSession().setUpdateNumberNotifications(false);
            }

            // This flag only redraws the rows from the current data without fetching anything.
            if (getToolBox().getSession().isRefreshCardList()) {
                getToolBox().getSession().setRefreshCardList(false);
                cardsAdapter.notifyDataSetChanged();
            }
        } else {
            getSession().isEnabledModeOffline();
        }

        // Se recarga la lista si no hay adaptador o si el estado de login ha cambiado
        final boolean isNowLogged = application.isLogged();
        // The adapter keeps the login state from its last update. For example, if the adapter says
        // logged out but the session is now logged in, the list is rebuilt with the live product
        // list.
        if (cardsAdapter == null || (isNowLogged && !cardsAdapter.isLogged()) || (!isNowLogged && cardsAdapter.isLogged())) {
            refreshCardList();
        }

        // When the default NFC method flag is set, this app is not the default HCE service and any
        // listed card is enabled, the app asks to become the default payment app. The flag is then
        // cleared so the request is made once. onActivityResult handles the same value 4 by
        // redrawing the rows.
        if (getSession() != null && getSession().isDefaultNFCMethod() &&
                !mobilePaymentManager.isDefaultServiceHCETohu() && mobilePaymentManager.haveAnyCardEnabledInList()) {
            mobilePaymentManager.setDefaultWalletPaymentApp(this, 4);
            if (getSession() != null) {
                getSession().setDefaultNFCMethod(false);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A screen view is traced on every start, including returns from other screens.
        ToolsTracing.notifyView(this, getString(R.string.GOOANALYTICS_SCREEN_CARD_LIST));
    }

    @Override
    public void onTelephoneClick() {
        clickTelephoneComponent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These match the two registrations made in onCreate.
        getToolBox().getNotificationCenter().unregisterListener("kNotificationStateNFC", this);
        getToolBox().getNotificationCenter().unregisterListener("kNotificationEndTimerTohu", this);
    }

    @Override
    public void onSetFavouriteSuccess() {
        // After a new favourite card is set, this app asks to become the default payment app if it
        // is not already. Otherwise the rows are only redrawn to show the new favourite.
        if (!mobilePaymentManager.isDefaultServiceHCETohu()) {
            mobilePaymentManager.setDefaultWalletPaymentApp(this, 4);
        } else {
            cardsAdapter.notifyDataSetChanged();
        }
    }

    // ******************** METODOS DE NEGOCIO
    public void checkRateAppCounter() {
        // Only a counter of exactly 5 opens the rating screen. It also marks veiling as shown, so
        // onResume skips the contract offer.
        if (getToolBox().getSession().getRateAppCounter() == 5) {
            getToolBox().getSession().setVeilingShowed(true);
            startActivity(new Intent(this, RateAppActivity.class));
        }
    }

    @Override
    public void clickRefreshButton() {
        super.clickRefreshButton();
        // A manual refresh shows the progress dialog, unlike the pull gesture.
        // processCardsResponse hides it again.
        reloadCards(true, true);
    }

    @Override
    public void deviceNotEligible() {
    }

    @Override
    public void finishAccessLogin() {
        // After login the list is rebuilt for the logged-in state, the PIN-change and wizard
        // checks run, and the current user's first-login flag is cleared and saved.
        super.finishAccessLogin();

        refreshCardList();
        needShowChangePin();
        needShowWizardAccess();

        // Quitamos el first Login del usuario actual
        final ConfigurationUser currentConfigurationUser = toolbox.getCurrentConfigurationUser();
        if (currentConfigurationUser != null) {
            currentConfigurationUser.setFirstLogin(false);
            toolbox.getConfigurationUserManager().save();
        }
    }

    @Override
    public void goToActivateMobilePaymentVeiling(Boolean activateVeiling) {
        super.goToActivateMobilePaymentVeiling(activateVeiling);
        cardsAdapter.notifyDataSetChanged();
    }

    /**
     * Metodo que lanza la operacion donde se piden Datos de productos
     *
     */
    public final void requestProducts() {
        final ToolBox currentToolbox = getToolBox();
        if (currentToolbox != null) {
            // Without a toolbox no request is made.
            doInvokeOperation(new RetrieveGlomoProductsJsonOperation(currentToolbox, 1));
        }
    }

    /**
     * For a logged-in user, removes catalogue entries the user cannot contract and opens the
     * catalogue, or shows the max-products message when nothing is left. STICKER is removed when
     * the sticker count has reached its limit, when the device can have mobile payment, or when no
     * card can take a sticker. VIRTUAL is removed once the virtual count reaches its limit; for
     * example, a limit of 2 with 2 virtual cards gives 2 > 2, which is false. A logged-out user is
     * sent to login.
     */
    public void onCreateCardClick() {
        ToolsTracing.notifyTrace(toolbox, "GOOANALYTICS_TRACE_CONTRACT_CreateWalletButton");
        Session session = toolbox.getSession();
        if (session.isLogged()) {
            CatalogueProductsList catalogueList = session.getCatalogueProductsList();
            if (catalogueList != null) {
                CardWalletList wallet = toolbox.getSession().getCardList();
                int stickerCountLimit = CardListUtils.getCardWalletStickerCount(wallet);
                int vitualCountLimit = CardListUtils.getCardWalletVirtualCount(wallet);
                boolean hasLinkableCards = CardListUtils.hasAnyCardStickerAssociable(wallet);
                boolean allowAddStickerCard = ConfigurationUtils.getStickerCardLimits() > stickerCountLimit && !ToolsDevice.canHaveMobilePayment();
                boolean allowAddVirtualCard = ConfigurationUtils.getVirtualCardLimits() > vitualCountLimit;

                if (!allowAddStickerCard || !hasLinkableCards) {
                    catalogueList.removeCatalogue("STICKER");
                }
                if (!allowAddVirtualCard) {
                    catalogueList.removeCatalogue("VIRTUAL");
                }
            }

            // A null catalogue and an emptied catalogue show the same message.
            if (catalogueList == null || catalogueList.isEmpty()) {
                showInfoMessage(getString(R.string.bbva_alert_max_products), -1);
                ToolsTracing.notifyTrace(toolbox, "ContractNoMoreContractibleProducts");
            } else {
                navigator.startListCatalogueActivity();
            }
        } else {
            navigator.startTypeLogin(forceLoginPopup);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PENDIND_MOBILE_PAYMENT_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    onMobilePaymentClick();
                }
                break;
            case PENDIND_MOBILE_PAYMENT_FAVORITE_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    if (mobilePaymentManager != null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onPaymentContactlessClick(pendingPaymentCardId);
                            }
                        }, 550);
                    }
                } else {
                    pendingPaymentCardId = "";
                }
                break;
            case 4:
                cardsAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onBackProgressDialog() {
        super.onBackProgressDialog();
        // Backing out of the progress dialog counts as a cancel, so the list is rebuilt from the
        // session.
        onCurrentOperationCanceled();
    }

    /**
     * Llamamos a la operacion para recargar la lista de tarjetas
     *
     * @param isXHTransaction true muestra el dialogo de progreso durante la recarga
     */
    public final void reloadCards(boolean isXHTransaction, boolean fromReload) {
        // Only a true first argument shows the progress dialog. processCardsResponse hides it when
        // the products answer arrives.
        if (isXHTransaction) {
            showProgressDialog();
        }
        ToolsDevice.getIMEIHashString(this);
        requestProducts();
    }

    @Override
    public void setup() {
        // Selects the first card when the session has cards but no selection. It then installs the
        // CardsDetailsProcess that the CVV flow depends on.
        super.setup();
        // Si no hay tarjeta seleccionada cargamos la primera del listado
        final CardWalletList cardList = getToolBox().getSession().getCardList();
        if (cardList != null && !cardList.isEmpty() && getToolBox().getSession().getSelectedCard() == null) {
            getToolBox().getSession().setSelectedCard(cardList.getCardAtPosition(0));
        }
        setProcess(CardsDetailsProcess.newInstance(this));
        getToolBox().getNotificationCenter().registerListener("kNotificationStateNFC", this);
    }

    /**
     * Servicio de lista de productos
     *
     */
    @Override
    public void processCardsResponse(final RetrieveGlomoProductsJsonOperation operation) {
        // The dialog is hidden before the base class handles the answer. The list is rebuilt only
        // once no more cards are pending.
        hideProgressDialog();

        super.processCardsResponse(operation);
        if (operation != null && !operation.areThereMoreCards()) {
            refreshCardList();
            CardWalletList cardListLoaded = getToolBox().getSession().getCardList();
            String numberCardCreated = toolbox.getSession().getNumberCardCreated();
            // A card number recorded at creation time selects the matching new card by its number
            // and is then cleared. It stays set if the loaded list is null.
            if (cardListLoaded != null && !TextUtils.isEmpty(numberCardCreated)) {
                if (!TextUtils.isEmpty(numberCardCreated)) {
                    final CardWallet newCard = CardListUtils.getCardFromPanNumber(cardListLoaded, numberCardCreated);
                    cardListLoaded.getCardFromCardIdentifier(toolbox.getSession().getNumberCardCreated());
                    if (newCard != null){
                        toolbox.getSession().setSelectedCard(newCard);
                    }
                    toolbox.getSession().setNumberCardCreated(null);
                } else if (TextUtils.isEmpty(numberCardCreated)) {
                    toolbox.getSession().setNumberCardCreated(null);
                }
            }
            // The changing-mobile-payment flag is cleared only after the final page of cards.
            getSession().setIsChangingMobilePayment(false);
        }
    }


    /**
     * Holds the session lists for display. The full lists are used to look up linked products, and
     * the lists without associated cards supply the visible card rows. A help carousel row always
     * comes last.
     */
    public class CardsListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public boolean loggedIn;
        public ProductList fullProductList;
        public ProductList productListWithoutAssociated;
        public ProductPersistentList fullPersistentList;
        public ProductPersistentList persistentListWithoutAssociated;

        @Override
        public int getItemCount() {
            // Counts the visible cards for the current login state, then adds one for the help
            // row. For example, 3 cards give 4 items, and null lists still give 1, so the help row
            // always shows.
            int numItems = 0;
            if (loggedIn){
                numItems = productListWithoutAssociated != null ? productListWithoutAssociated.getCount() : 0;
            } else {
                numItems = persistentListWithoutAssociated != null ? persistentListWithoutAssociated.getCount() : 0;
            }
            numItems++;
            return numItems;
        }

        public boolean isLogged() {
            return loggedIn;
        }

        @Override
        public int getItemViewType(final int position) {
            // The last position is the help row (type 1) and every other position is a card (type
            // 0). With 4 items, position 3 is the help row.
            return position != getItemCount() - 1 ? 0 : 1;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Only card rows are bound here. The help row needs no binding.
            if (holder instanceof CardVerticalListItem.CardReversibleGalleryListItemViewHolder) {
                final CardVerticalListItem.CardReversibleGalleryListItemViewHolder cardHolder = (CardVerticalListItem.CardReversibleGalleryListItemViewHolder) holder;
                int originalPosition = 0;
                if (loggedIn) {
                    if (productListWithoutAssociated != null) {
                        final ProductList list = getToolBox().getSession().getProductList();
                        final Product product = productListWithoutAssociated.getProductAtPosition(position);
                        // A sticker card's linked card is found in the full list, which still
                        // holds the associated cards that the visible list leaves out, by the
                        // associated card's contract id. Stickers never show the payment control.
                        if ((product instanceof CardWallet) && ((CardWallet) product).isStickerCard()) {
                            CardWallet cardWallet = (CardWallet) product;
                            Product linkedProduct = null;
                            if (cardWallet.getAssociatedCard() != null) {
                                String idLinkedProduct = cardWallet.getAssociatedCard().getContractId();
                                linkedProduct = fullProductList.getProductFromProductIdentifier(idLinkedProduct);
                            }
                            cardHolder.setProduct(product, linkedProduct);
                            cardHolder.hideMobilePayment();
                        } else {
                            cardHolder.setProduct(product);
                            if (product instanceof CardWallet) {
                                CardWallet cardWallet = (CardWallet) product;
                                String productId = cardWallet.getProductId();
                                Date expiryDate = cardWallet.getExpirationDate();
                                // The id passed as the payment id is the product id, the expiry
                                // month and the expiry year joined with no separator.
                                String validate = String.format("%s%s%s", productId, DateUtils.getMonthFromDate(expiryDate), DateUtils.getYearFromDate(expiryDate));
                                updateMobilePaymentState(cardHolder, validate);
                            } else {
                                cardHolder.hideMobilePayment();
                            }
                        }
                        // The index in the session's product list is the position that onCardClick
                        // and onCardLinkClick later look up.
                        originalPosition = list.getPositionOfProduct(product);
                    }
                } else {
                    if (persistentListWithoutAssociated != null) {
                        ProductPersistent productPersistent = persistentListWithoutAssociated.getProductAtPosition(position);
                        ProductPersistentList persistentList = getToolBox().getSession().getCardPersistentList();
                        // Logged out, a sticker's linked product is found in the full persisted
                        // list through its link id.
                        if ((productPersistent instanceof CardPersistent) && ((CardPersistent) productPersistent).isSticker()) {
                            CardPersistent cardWallet = (CardPersistent) productPersistent;
                            String idLinkedProduct = cardWallet.getProductIdLink();
                            ProductPersistent linkedProduct = fullPersistentList.getProductFromIdProduct(idLinkedProduct);
                            cardHolder.setProduct(productPersistent, linkedProduct);
                            cardHolder.hideMobilePayment();
                        } else {
                            cardHolder.setProduct(productPersistent);
                            if (productPersistent instanceof CardPersistent) {
                                CardPersistent cardPersistent = (CardPersistent) productPersistent;
                                cardPersistent.getProductId();
                                String paymentId = "";
                                // The stored payment id is decrypted first. If it is absent or
                                // decryption fails, the id stays an empty string, which
                                // updateMobilePaymentState shows as UNAVAILABLE when NFC is on and
                                // mobile payment is activated.
                                try {
                                    if (cardPersistent.getPaymentId() != null) {
                                        paymentId = Crypto.decryptValue(CardsActivity.this, cardPersistent.getPaymentId());
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (GeneralSecurityException e) {
                                    e.printStackTrace();
                                }
                                updateMobilePaymentState(cardHolder, paymentId);
                            } else {
                                cardHolder.hideMobilePayment();
                            }
                        }
                        // Without a session persisted list the row keeps position 0.
                        if (persistentList != null) {
                            originalPosition = persistentList.getPositionOfProduct(productPersistent);
                        }
                    }
                }
                cardHolder.setPositionItem(originalPosition);
                // The listeners are set on each bind because recycled holders are reused for other
                // cards.
                cardHolder.setListenerCard(CardsActivity.this);
                cardHolder.setListenerRotation(CardsActivity.this);
            }
        }

        /**
         * Picks the payment control state for a card row. Without HCE the control is hidden. NFC
         * off gives NO_NFC, mobile payment not activated gives NOT_ACTIVATED, and an empty id
         * gives UNAVAILABLE. Otherwise the state follows the card's status. ENABLED gives ACTIVE
         * only for the favourite card when this app is the default HCE service, and NOT_ACTIVE
         * otherwise. Unknown statuses give UNAVAILABLE.
         */
        public final void updateMobilePaymentState(CardVerticalListItem.CardReversibleGalleryListItemViewHolder cardHolder, String paymentId) {
            if (ToolsDevice.isHCESupport()) {
                PaymentContactlessVerticalComponent.STATE_HCE_COMPONENT hceState = PaymentContactlessVerticalComponent.STATE_HCE_COMPONENT.NOT_ACTIVE;
                if (ToolsDevice.detectStatusNFC() == NFCStateBroadcastReceiver.STATE_NFC.STATE_OFF) {
                    hceState = PaymentContactlessVerticalComponent.STATE_HCE_COMPONENT.NO_NFC;
                } else if (getSession() != null && getSession().isMobilePaymentActivated()) {
                    if (!TextUtils.isEmpty(paymentId)) {
                        String mobilePaymentCardState = mobilePaymentManager.getCardStatus(paymentId);
                        getSession().isFirstSessionMobilePaymentActivation();
                        switch (mobilePaymentCardState) {
                            case "SUSPEND":
                            case "NOT_ENABLED":
                            case "TEMPORARILY_DISABLED":
                                // ACTIVATING is shown during the first activation session once its
                                // timeout is cancelled, when the card is missing from the
                                // updated-card map or is temporarily disabled. Otherwise a
                                // temporarily disabled card shows TEMPORARILY_DISABLED, and
                                // SUSPEND or NOT_ENABLED show UNAVAILABLE.
                                if (getSession() != null && getSession().isFirstSessionMobilePaymentActivation() && getSession().isActivatingTimeoutCanceled() && (!mobilePaymentManager.getUpdatedCardListHashMap().containsKey(paymentId) || "TEMPORARILY_DISABLED".equals(mobilePaymentCardState))) {
                                    hceState = PaymentContactlessVerticalComponent.STATE_HCE_COMPONENT.ACTIVATING;
                                } else if ("TEMPORARILY_DISABLED".equals(mobilePaymentCardState)) {
                                    hceState = PaymentContactlessVerticalComponent.STATE_HCE_COMPONENT.TEMPORARILY_DISABLED;
                                } else {
                                    hceState = PaymentContactlessVerticalComponent.STATE_HCE_COMPONENT.UNAVAILABLE;
                                }
                                break;
                            case "ENABLED":
                                // An enabled card that is not the favourite keeps the NOT_ACTIVE
                                // default.
                                if (mobilePaymentManager.isFavouriteCard(paymentId)) {
                                    boolean defaultService = mobilePaymentManager.isDefaultServiceHCETohu();
                                    hceState = defaultService ? PaymentContactlessVerticalComponent.STATE_HCE_COMPONENT.ACTIVE : PaymentContactlessVerticalComponent.STATE_HCE_COMPONENT.NOT_ACTIVE;
                                }
                                break;
                            default:
                                hceState = PaymentContactlessVerticalComponent.STATE_HCE_COMPONENT.UNAVAILABLE;
                                break;
                        }
                    } else {
                        hceState = PaymentContactlessVerticalComponent.STATE_HCE_COMPONENT.UNAVAILABLE;
                    }
                } else {
                    hceState = PaymentContactlessVerticalComponent.STATE_HCE_COMPONENT.NOT_ACTIVATED;
                }
                cardHolder.setMobilePaymentState(hceState);
            } else {
                cardHolder.hideMobilePayment();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // Type 0 builds a card row and type 1 the help carousel. The carousel gets the
            // activity so that its clicks reach onHelpItemClick.
            if (viewType == 0) {
                final CardVerticalListItem cardItem = new CardVerticalListItem(parent.getContext(), viewType);
                return new CardVerticalListItem.CardReversibleGalleryListItemViewHolder(cardItem);
            } else {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.carousel_help_pager, parent, false);
                return new CarouselHelpViewHolder(view, CardsActivity.this);
            }
        }

        /**
         * Replaces the adapter data: the old lists are cleared, new lists are built from the
         * session lists, and the lists without associated cards are derived from the new full
         * lists. The stored login state is the value onResume compares against.
         * notifyDataSetChanged rebinds every row.
         */
        public void updateCardListAdapter(final ProductList productList, final ProductPersistentList productPersistentList, final boolean loggedIn) {
            if (productListWithoutAssociated != null) {
                productListWithoutAssociated.clearData();
            }
            if (fullProductList != null) {
                fullProductList.clearData();
            }
            if (persistentListWithoutAssociated != null) {
                persistentListWithoutAssociated.clearData();
            }
            fullProductList = ProductListUtils.copyProductList(productList);
            productListWithoutAssociated = ProductListUtils.copyProductListWithoutAssociatedCards(fullProductList);
            fullPersistentList = ProductPersistentListUtils.copyProductList(productPersistentList);
            persistentListWithoutAssociated = ProductPersistentListUtils.copyProductListWithoutAssociatedCards(fullPersistentList);
            this.loggedIn = loggedIn;
            notifyDataSetChanged();
        }
    }
}

package com.rensatec.wallet.ui.activities.offers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CardWallet;
import com.rensatec.enpp.model.Offer;
import com.rensatec.enpp.model.OfferList;
import com.rensatec.enpp.model.PointsBalance;
import com.rensatec.enpp.model.utils.DateUtils;
import com.rensatec.enpp.operations_glomo.offers.RetrieveGlomoOffersJsonOperation;
import com.rensatec.enpp.operations_glomo.promotions.RetrievePointsBalanceJsonOperation;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.imagecenter.model.ImageResourceCard;
import com.rensatec.wallet.model.utils.CardListUtils;
import com.rensatec.wallet.model.utils.CardUtils;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.activities.commons.BaseSecurityActivity;
import com.rensatec.wallet.ui.components.TextInfoComponent;
import com.rensatec.wallet.ui.components.natives.TextViewNative;
import com.cybenor.blocks.xhclient.io.responses.JSONParserResponse;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Activity with list of offers of the user.
 * For each offer there is a card image, the trade name, the amount of the
 * original purchase and the expiration date.
 * If there are points, a heading with the balance of points and pending
 * to expiry points is shown.
 *
 * The offer received as parameter is removed from the list.
 *
 * This view will show an informative message instead of list of offers
 * if there aren't offers.
 *
 * @see OfferDetailsActivity
 * @see OffersListActivity
 */
public class OffersListActivity extends BaseSecurityActivity {

    /**
     * Recycler view showing list of offers.
     */
    @BindView(R.id.offersRecyclerView) public RecyclerView offersRecyclerView;
    /**
     * Linear layout showing points balance and pending points to expiry.
     * This layout won't be shown if there aren't points.
     */
    @BindView(R.id.pointsBalanceContainer) public LinearLayout pointsBalanceContainer;
    /**
     * Text view showing points balance
     */
    @BindView(R.id.textInfoPointsBalance) public TextViewNative textInfoPointsBalance;
    /**
     * Text view showing pending points to expiry
     */
    @BindView(R.id.textInfoPointsBalanceToExpired) public TextViewNative textInfoPointsBalanceToExpired;
    /**
     * Linear layout showing informative message if there are no offers
     */
    @BindView(R.id.noOffersLinearLayout) public LinearLayout noOffersLinearLayout;
    @BindView(R.id.layoutOffersPointsHeader) public LinearLayout layoutOffersPointsHeader;

    /**
     * Unbinds the views when the activity is destroyed
     */
    public Unbinder unbinder;

    //Data
    /**
     * Points balance
     */
    public PointsBalance pointsBalance;
    /**
     * If offers must be reloaded
     */
    public boolean reloadOffers;
    /**
     * If points balance has been loaded successfully
     */
    public boolean pointsBalanceLoaded;

    /**
     * If offers have been loaded successfully
     */
    public boolean glomoOffersLoaded;

    /**
     * Offer received as parameter.
     * It is removed from the list of offers.
     */
    public Offer selectedOffer;

    /**
     * Configures the layout, loads the points balance and shows the offers,
     * requesting them first if needed.
     *
     * @param savedInstanceState saved state passed to the parent
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set by the parent before any view lookup. setup() must run before the
        // reload check below, because it fills reloadOffers from the intent. initializeUI() must
        // run before loadPointsBalance(), which may update bound views straight away.
        super.onCreate(savedInstanceState, R.layout.activity_offers_list, getResources().getString(R.string.offer_list_activity_title), Enums.HEADER_BAR_CONFIG_TYPE.TITLE_SLIDE_MENU);
        setup();
        initializeUI();
        loadPointsBalance();

        // Offers are requested when the caller asked for a reload or the session has none to
        // redeem. The progress dialog opened here closes only when both offers and points have
        // loaded, or when either request fails.
        if (reloadOffers || !getSession().hasOffersToRedeem()) {
            showProgressDialog();
            requestRetrievePurchasePointsOffers();
        }
        else {
            showOffersList();
        }
    }



    /**
     * Only the first occurrence of pointsString in fullString is coloured yellow. For example,
     * "Expiring 120" with "120" gives a span from 9 to 12. If the label text itself contains the
     * same digits earlier, that earlier match is coloured instead. When pointsString is absent,
     * the text view is left unchanged.
     */
    public void drawPointsToBeExpired(String pointsString, String fullString) {

        SpannableString str = new SpannableString(fullString);
        ForegroundColorSpan fcsYellow = new ForegroundColorSpan(getResources().getColor(R.color.yellow));
        if (fullString.contains(pointsString)) {
            int pointIndex = fullString.indexOf(pointsString);
            str.setSpan(fcsYellow, pointIndex, pointIndex + pointsString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
            textInfoPointsBalanceToExpired.setText(str);
        }
    }

    /**
     * Shows current point balance or hide heading if there aren't points
     */
    public final void updatePointsBalanceHeader() {

        // The container is hidden first, so a missing balance or a -1 value leaves it hidden.
        pointsBalanceContainer.setVisibility(View.GONE);
        if (pointsBalance != null && pointsBalance.getAccumulatedPoints() != -1 && pointsBalance.getPointsToBeExpired() != -1) {
            //update values in containers
            pointsBalanceContainer.setVisibility(View.VISIBLE);
            textInfoPointsBalance.setText(getString(R.string.promotions_balance_points, pointsBalance.getAccumulatedPoints()));
            // The number is appended after a space so that drawPointsToBeExpired can find it in
            // the full text.
            drawPointsToBeExpired(String.valueOf(pointsBalance.getPointsToBeExpired()), getString(R.string.promotions_balance_points_to_expired) + " " + pointsBalance.getPointsToBeExpired());
        }
    }

    /*
     *  UI
     */

    /**
     * Binds the views and hides the list, the informative message
     * and the points heading until data is available.
     */
    @Override
    public void initializeUI() {
        super.initializeUI();
        unbinder = ButterKnife.bind(this);

        // Item changes never resize the RecyclerView itself. Nested scrolling is turned off so the
        // list does not consume nested scroll events.
        offersRecyclerView.setHasFixedSize(true);
        offersRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager offersLayoutManager = new LinearLayoutManager(this);
        offersRecyclerView.setLayoutManager(offersLayoutManager);

        TextViewNative infoMessageTextView = findViewById(R.id.infoMessageTextView);
        infoMessageTextView.setText(getText(R.string.offer_list_activity_text_info_message));

        // All three sections stay hidden until showOffersList or showNoOffers decides which ones
        // to show.
        noOffersLinearLayout.setVisibility(View.GONE);
        offersRecyclerView.setVisibility(View.GONE);
        layoutOffersPointsHeader.setVisibility(View.GONE);

        pointsBalanceContainer.setVisibility(View.GONE);

    }

    /**
     * Shows list of offers and points balance heading,
     * or the informative message if there are no offers
     */
    public final void showOffersList() {

        // The list is read from the session, not from the operation, so a cached list and a
        // freshly loaded list take the same path.
        OfferList offersList = getSession().getOfferList();
        if (offersList != null && !offersList.isEmpty()) {
            // The points heading is refreshed before the heading layout is made visible.
            updatePointsBalanceHeader();

            noOffersLinearLayout.setVisibility(View.GONE);
            offersRecyclerView.setVisibility(View.VISIBLE);
            layoutOffersPointsHeader.setVisibility(View.VISIBLE);

            // A new adapter is built on every call, and its constructor drops selectedOffer from
            // this list.
            OffersViewAdapter adapter = new OffersViewAdapter(offersList);
            offersRecyclerView.setAdapter(adapter);
        }
        else {
            showNoOffers();
        }
    }

    /**
     * Hides list of offers and points balance heading and shows informative message
     * This method must be called when is a problem with offers
     */
    public final void showNoOffers() {

        // The points container is refreshed even on this path, so the balance values stay current.
        updatePointsBalanceHeader();

        noOffersLinearLayout.setVisibility(View.VISIBLE);
        offersRecyclerView.setVisibility(View.GONE);
        layoutOffersPointsHeader.setVisibility(View.GONE);

        TextInfoComponent infoTipTextView = findViewById(R.id.infoTipTextView);
        infoTipTextView.setText(getText(R.string.offer_list_activity_text_info_message));
    }

    @Override
    public void setup() {
        // Reads the launch extras. reloadOffers defaults to false, and selectedOffer stays null
        // when the offer extra is absent.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle parameters = intent.getExtras();
            if (parameters != null) {
                reloadOffers = parameters.getBoolean("PARAMETER_OFFERS_LIST_ACTIVITY_RELOAD", false);
                if (parameters.getSerializable("PARAMETER_OFFER_DETAILS_OFFER") != null)
                    selectedOffer = (Offer) parameters.getSerializable("PARAMETER_OFFER_DETAILS_OFFER");
            }
        }
    }

    /**
     * Load points balance and start operation if there isn't
     */
    public void loadPointsBalance() {

        // When the session already holds a balance and no reload is asked for (as after spending
        // points), it is used without a request and marked as loaded. In that case the offers
        // response alone can close the progress dialog.
        if (toolbox != null) {
            pointsBalance = toolbox.getSession().getPointsBalance();
            if (pointsBalance == null || reloadOffers)
                // Refresh promotions balance
                doInvokeOperation(new RetrievePointsBalanceJsonOperation(toolbox));
            else {
                updatePointsBalanceHeader();
                pointsBalanceLoaded = true;
            }
        }
    }

    /**
     * Process response of points balance.
     * Hides loading dialog if offers have also been received successfully or
     * shows the informative message if there is an error.
     *
     * @param whatParam ID Operation Name
     * @param response JSON Response
     */
    @Override
    public void notificationPosted(String whatParam, Object response) {
        super.notificationPosted(whatParam, response);

        if (RetrievePointsBalanceJsonOperation.OPERATION_ID.equals(whatParam)) {

            JSONParser parser = JSONParserResponse.getJSONParser(response);
            // The instanceof check also rejects a null parser.
            if (parser instanceof RetrievePointsBalanceJsonOperation) {
                final RetrievePointsBalanceJsonOperation operation = (RetrievePointsBalanceJsonOperation) parser;

                // The runnable stores the balance in the session, so later calls to
                // loadPointsBalance skip the request. When processResponse returns false, the
                // no-offers message is shown and the dialog is closed, whatever the state of the
                // offers request.
                if (!processResponse(operation, new Runnable() {
                            @Override
                            public void run() {
                                pointsBalance = operation.getPointsBalance();
                                toolbox.getSession().setPointsBalance(pointsBalance);
                                updatePointsBalanceHeader();
                                pointsBalanceLoaded = true;

                                // Whichever of the two loads finishes second closes the dialog.
                                if (glomoOffersLoaded) {
                                    hideProgressDialog();
                                }
                            }
                        }, null, null, false, true)) {
                    showNoOffers();
                    hideProgressDialog();
                }

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // unbinder is assigned in initializeUI. After this call, the bound view fields are null.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        configureElementTabBar(false, false, false, false, false, false, true, false); //This will configure the tab bar for this screen
    }

    @Override
    public void onStart() {
        super.onStart();

        //Launch the Analytics call for this Activity
        ToolsTracing.notifyView(this, getString(R.string.GOOANALYTICS_REDEEM_SCREEN));
    }

    @Override
    public void processGlomoOffersResponse(Object response) {

        // Mirrors the points handling: the dialog closes once both loads are done, or immediately
        // on failure.
        JSONParser parser = JSONParserResponse.getJSONParser(response);
        if (parser instanceof RetrieveGlomoOffersJsonOperation) {
            final RetrieveGlomoOffersJsonOperation operation = (RetrieveGlomoOffersJsonOperation) parser;

            if (!processResponse(operation, new Runnable() {
                @Override
                public void run() {
                    processRetrieveGlomoOffersResponse(operation);

                    glomoOffersLoaded = true;
                    // The points balance may already be marked loaded from the session cache in
                    // loadPointsBalance.
                    if (pointsBalanceLoaded) {
                        hideProgressDialog();
                    }
                }
            }, null, null, false, true)) {
                showNoOffers();
                hideProgressDialog();
            }
        }
    }

    /**
     * After request retrieve offers purchase points balance,
     * this view will be configured.
     * @param operation Retrieve offers response operation.
     */
    @Override
    public void processRetrieveGlomoOffersResponse(RetrieveGlomoOffersJsonOperation operation) {
        // super runs first, then showOffersList reads the offer list from the session.
        super.processRetrieveGlomoOffersResponse(operation);

        //configure offers view from loaded offers list
        showOffersList();
    }

    /**
     * Static holder. offer is set by setOffer and is what a click sends to OfferDetailsActivity.
     */
    public static class OfferItemViewHolder extends RecyclerView.ViewHolder {

        public Offer offer;
        public OfferItemViewHolder(View itemView) {

            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.cardView, R.id.redeemPointsButton})
        public void onContentLayoutClickAction() {

            Context context = itemView.getContext();
            Intent offerDetailsIntent = new Intent(context, OfferDetailsActivity.class);
            // Same extra key that setup() reads into selectedOffer.
            offerDetailsIntent.putExtra("PARAMETER_OFFER_DETAILS_OFFER", offer);
            // With CLEAR_TOP and SINGLE_TOP, an existing OfferDetailsActivity in the task is
            // reused and the activities above it are finished. NEW_TASK lets the start work from
            // the item view's context.
            offerDetailsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            offerDetailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            offerDetailsIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(offerDetailsIntent);
        }

        /**
         * Configure offer view.
         * @param offer Offer to configure view
         * @param card Card to load image.
         * @param isFirstOfDate Show date.
         */
        public void setOffer(Offer offer, CardWallet card, boolean isFirstOfDate) {
            // A null offer leaves the holder's views and its previous offer untouched.
            if (offer != null) {
                this.offer = offer;
                Date offerDate = offer.getOfferDate();
                if (offerDate != null) {
                    LinearLayout dateLinearLayout = itemView.findViewById(R.id.dateLayout);
                    TextViewNative dayTextView = itemView.findViewById(R.id.dayTextView);
                    TextViewNative monthTextView = itemView.findViewById(R.id.monthTextView);
                    // Only the first offer of each date shows the date block. For today's date,
                    // the month view shows the "today" text and the day view is hidden.
                    if (isFirstOfDate) {
                        boolean isSameDay = Tools.isSameDay(offerDate, Tools.dateCurrentToday());
                        dateLinearLayout.setVisibility(View.VISIBLE);
                        if (!isSameDay) {
                            dayTextView.setVisibility(View.VISIBLE);
                            monthTextView.setVisibility(View.VISIBLE);

                            String month = Tools.getMonthFilterFromDate(offerDate);
                            //Month value should have three characters    Ej. Jun, Jul, March
                            if (month != null && month.length() >= 3) {
                                // Keeps the first three letters, for example "March" becomes "Mar"
                                // and is later shown as "MAR".
                                month = month.substring(0, 3);
                            }
                            if (!TextUtils.isEmpty(month.trim())) {
                                monthTextView.setText(month.toUpperCase(Locale.getDefault()));
                            }

                            String day = Tools.getDayFromDate(offerDate);
                            if (!TextUtils.isEmpty(day.trim())) {
                                dayTextView.setText(day.toUpperCase(Locale.getDefault()));
                            }
                        }
                        else {
                            monthTextView.setVisibility(View.VISIBLE);
                            dayTextView.setVisibility(View.GONE);

                            monthTextView.setText(itemView.getContext().getString(R.string.notifications_list_today_item));
                        }
                    }
                    else {
                        dateLinearLayout.setVisibility(View.GONE);
                    }
                }
                else {
                    itemView.findViewById(R.id.dateLayout).setVisibility(View.GONE);
                }

                // The image resource is used only for the local fallback image when there is no
                // matching card.
                ImageResourceCard imageResourceCard = new ImageResourceCard(card);
                ImageView cardImage = itemView.findViewById(R.id.imageCard);
                if (card != null) {
                    WalletApplication.getInstance().getToolBox().getImageLoader().loadCardImage(card, cardImage);
                }
                else {
                    cardImage.setImageResource(WalletApplication.getInstance().getResourceLocalFromImageResourceCard(imageResourceCard));
                }

                //offer description
                String description = offer.getTradeName();
                TextViewNative descriptionTextView = itemView.findViewById(R.id.descriptionTextView);
                if (!TextUtils.isEmpty(description)) {
                    // Capitalises the first character, for example "café" becomes "Café". A null
                    // or empty trade name is shown as an empty string.
                    description = description.substring(0, 1).toUpperCase() + description.substring(1);
                }
                else {
                    description = "";
                }
                descriptionTextView.setText(description);

                Double originalPurchase = offer.getOriginalPurchase();
                if (originalPurchase != null) {
                    TextViewNative amountTextView = itemView.findViewById(R.id.amountTextView);
                    String balanceText = CardUtils.getBalanceText(originalPurchase,  Tools.getMainCurrencySymbol(), itemView.getContext());
                    // The amount is shown with a leading "-" in front of the formatted balance
                    // text.
                    amountTextView.setText("-" + balanceText);
                }
                else {
                    ((TextViewNative) itemView.findViewById(R.id.amountTextView)).setText("");
                }

                Date expireDate = offer.getOfferExpireDate();
                if (expireDate != null) {
                    TextViewNative expireDateTextView = itemView.findViewById(R.id.expirationTextView);
                    String dateDay = Tools.getStringFromDate(expireDate);
                    // The resource string receives the formatted expiry date as its only argument.
                    String text = String.format(itemView.getContext().getString(R.string.offer_list_item_expiration_text), dateDay);
                    expireDateTextView.setText(text);
                }
            }
        }
    }

    /**
     * Non-static, because it reads selectedOffer and toolbox from the activity.
     */
    public class OffersViewAdapter extends RecyclerView.Adapter<OfferItemViewHolder> {

        public OfferList offerList;
        public HashMap<Date, OfferList> offersByDate;

        public OffersViewAdapter(OfferList offerList) {
            super();

            this.offerList = offerList;
            // The date grouping is taken once, after removeSelectedOffer runs.
            removeSelectedOffer();
            this.offersByDate = offerList.getOffersHashDate();
        }

        /**
         * Remove selected offer from list
         */
        public final void removeSelectedOffer() {
            if (selectedOffer != null) {
                // Every offer equal to selectedOffer is deleted by value and its position is
                // notified.
                for (int i = 0; offerList.getCount() > i; i++) {
                    Offer offer = offerList.elementAt(i);
                    if (offer.equals(selectedOffer)) {
                        offerList.deleteOffer(selectedOffer);
                        notifyItemRemoved(i);
                    }
                }
            }
        }

        @Override
        public OfferItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_offer, parent, false);
            return new OfferItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(OfferItemViewHolder holder, int position) {
            Offer offer = offerList.elementAt(position);
            if (offer != null) {
                // The card comes from the session card list by the offer's card number. It may be
                // null, in which case setOffer shows a local image.
                CardWallet card = CardListUtils.getCardFromNumberObfuscated(toolbox.getSession().getCardList(), offer.getCardNumber());

                //the date is only shown for the first offer of each date
                boolean isFirstOfDate = false;
                Date offerDate = offer.getOfferDate();
                if (offerDate != null && offersByDate != null) {
                    // The lookup only matches if this key is built the same way as the keys of
                    // getOffersHashDate.
                    Date dateKey = DateUtils.getDateFromCalendarYearMonthHour(DateUtils.getCalendarFromDate(offerDate));
                    OfferList list = offersByDate.get(dateKey);
                    if (list != null) {
                        // An offer is first of its date when it equals element 0 of its date
                        // group.
                        Offer firstOffer = list.elementAt(0);
                        if (firstOffer != null) {
                            isFirstOfDate = firstOffer.equals(offer);
                        }
                    }
                }

                holder.setOffer(offer, card, isFirstOfDate);
            }
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows.
            int size = 0;
            if (offerList != null)
                size = offerList.getCount();
            return size;
        }
    }
}

/*
 * Lets the user choose which card to link to the catalogue product picked earlier, either a
 * sticker or an online card. For an online card the user also sets a recharge amount and an end
 * date. The chosen card, amount and date are written to the shared wizard installation state as
 * they change. onCreate must run setup first, which picks the product, filters the cards and
 * computes the allowed date window, then initializeUI, which binds the views, and only then fill
 * the card pager and restore earlier choices. For online cards continue is enabled only while
 * amountValid and dateValid both hold; other products enable it at once.
 */
package com.rensatec.wallet.ui.activities.wizard;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CardWallet;
import com.rensatec.enpp.model.CardWalletList;
import com.rensatec.enpp.model.CatalogueProduct;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.model.utils.CardListUtils;
import com.rensatec.wallet.model.utils.CatalogueUtils;
import com.rensatec.wallet.model.utils.ConfigurationUtils;
import com.rensatec.wallet.ui.components.AmountTextComponent;
import com.rensatec.wallet.ui.components.CardsViewPagerComponent;
import com.rensatec.wallet.ui.components.DescriptionBoxComponent;
import com.rensatec.wallet.ui.components.items.CardGalleryListItem;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class WizardStep3LinkActivity extends BaseWizardActivity implements AmountTextComponent.OnAmountChangeListener
{

    @BindView(R.id.cardsViewPagerComponent)
    public CardsViewPagerComponent cardsViewPager;

    @BindView(R.id.amountTextComponent)
    public AmountTextComponent amountTextComponent;

    @BindView(R.id.continueButton)
    public Button continueButton;

    @BindView(R.id.todayTextView)
    public TextView todayTextView;

    @BindView(R.id.finishDateTextView)
    public TextView finishDateTextView;

    @BindView(R.id.termHintText)
    public TextView termHintText;

    @BindView(R.id.titleStep3)
    public TextView titleStep3;

    @BindView(R.id.addressDescriptionBox)
    public DescriptionBoxComponent addressDescriptionBox;

    @BindView(R.id.layoutOnlineCard)
    public LinearLayout layoutOnlineCard;

    /**
     * Product selected on an earlier step; it decides which card filter, title and controls apply.
     */
    public CatalogueProduct catalogueProduct;
    /**
     * Cards that can be linked to the product; stays null when the product is missing or is
     * neither a sticker nor an online card.
     */
    public CardWalletList cardList;
    /**
     * Bounds of the accepted end date, set in setup: startDate is tomorrow at local midnight and
     * endDate the last allowed day at 23:59:59.
     */
    public Date startDate;
    public Date endDate;
    /**
     * Available balance of the selected card, loaded only for online cards.
     */
    public double cardBalance;
    /**
     * Both must be true for continue to be enabled on online cards.
     */
    public boolean amountValid;
    public boolean dateValid;
    public Unbinder unbinder;



    public DatePickerFragment.DateSetListener dateSetListener = new DatePickerFragment.DateSetListener()
    {
        @Override
        public void onDateSet(Date date)
        {
            // Dates from DatePickerFragment arrive at local midnight, so both bounds hold by day:
            // with a limit of 30 and today as day D, D+1 through D+29 pass, while D and D+30 fail.
            if (!date.before(startDate) && !date.after(endDate))
            {
                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                finishDateTextView.setText(getString(R.string.wizard_step3_link_text_date_to) + " " + format.format(date));
                termHintText.setTextColor(getResources().getColor(R.color.k1));
                dateValid = true;
                wizardInstallation.setExpirationDate(date);

            }
            else
            {
                // An out-of-range date clears both the shown date and the stored expiration, and
                // the hint changes colour.
                finishDateTextView.setText(getString(R.string.wizard_step3_link_text_date_to));
                termHintText.setTextColor(getResources().getColor(R.color.n1));
                dateValid = false;
                wizardInstallation.setExpirationDate(null);
            }
            continueButton.setEnabled(amountValid && dateValid);

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState, R.layout.activity_wizard_step3, getResources().getString(R.string.contract_sticker_configuration_title), Enums.HEADER_BAR_CONFIG_TYPE.TITLE_BACK);
        setup();
        initializeUI();

        String terms = getResources().getString(R.string.wizard_step3_link_text_validation_date);
        // The configured limit duration in days is inserted into the hint text.
        terms = String.format(terms, String.valueOf(ConfigurationUtils.getOnlineCardLimitDuration()));
        termHintText.setText(terms);


        if (toolbox.getSession().getCardList() != null)
        {
            final boolean addCommission = false;
            // Built without commission and with the installation's prepaid-mode flag, over the
            // filtered card list.
            final CardsViewPagerComponent.CardViewPagerAdapter adapter = cardsViewPager.new CardViewPagerAdapter(addCommission,
                                                                                         wizardInstallation.isAllowPrepaidMode(),
                                                                                         cardList,
                                                                                         null,
                                                                                         null);
            cardsViewPager.setAdapter(adapter);
            //Set today date
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            String today = format.format(new Date());
            todayTextView.setText(getString(R.string.wizard_step3_link_text_date_from) + " " + today);

            int position = 0;

            // When the user returns to this step, the previously linked card, end date and amount
            // are restored from the installation state.
            if (wizardInstallation.isNeedsRestore())
            {
                CardWallet card = wizardInstallation.getCardLink();
                if (card != null)
                {
                    // The card is found again by product id; for an online card its balance is
                    // reloaded into the amount component.
                    position = cardList.getCardPosition(card.getProductId());

                    if (CatalogueUtils.isOnlineCard(catalogueProduct))
                    {
                        cardBalance = card.getAvailableBalance();
                        amountTextComponent.setAvailableAmountValue(cardBalance);
                    }
                }
                if(wizardInstallation.getExpirationDate()!=null){
                    String date = format.format(wizardInstallation.getExpirationDate());
                    finishDateTextView.setText(getString(R.string.wizard_step3_link_text_date_to) + " " + date);
                    // Marks the date valid, so for online cards only the amount still gates
                    // continue.
                    dateValid = true;
                }
                if(wizardInstallation.getAmountRecharge()>0.0){
                    amountTextComponent.setAmount(wizardInstallation.getAmountRecharge());
                }
            }

            // Any out-of-range position falls back to the first card: with three cards, -1 or 3
            // both become 0. The card at that position is then stored, so a link exists even if
            // the user never taps a card.
            position = position < 0 || position >= cardList.getCount() ? 0 : position;
            wizardInstallation.setCardLink(cardList.getCardAtPosition(position));


            cardsViewPager.setOnClickListener(this);
            cardsViewPager.setCurrentItem(position, true);

            addressDescriptionBox.setVisibility(CatalogueUtils.isSticker(catalogueProduct) ? View.VISIBLE: View.GONE);

            // Other products need no amount or date, so continue is enabled at once and the step
            // title is shown.
            if(!CatalogueUtils.isOnlineCard(catalogueProduct)){
                continueButton.setEnabled(true);
                titleStep3.setText(getString(R.string.wizard_step_3_title));
                cardsViewPager.setTitle(getString(R.string.wizard_step_3_title));
            }

        }


    }

    @Override
    public void initializeUI()
    {
        super.initializeUI();
        // super.initializeUI runs first, and binding must come before onCreate goes on to use the
        // bound views.
        unbinder = ButterKnife.bind(this);
        if(CatalogueUtils.isOnlineCard(catalogueProduct)){

            if (cardList != null && cardList.getCount() > 0)
            {
                // Limits are cast to int before formatting, so decimals are dropped: a maximum of
                // 1500.75 shows as 1,500 under an English locale.
                String minAmount = NumberFormat.getNumberInstance(Locale.getDefault()).format((int) ConfigurationUtils.getOnlineCardMinAmount());
                String maxAmount = NumberFormat.getNumberInstance(Locale.getDefault()).format((int) ConfigurationUtils.getOnlineCardMaxAmount());
                String amountText = String.format(getResources().getString(R.string.amount_text_component_message_info), minAmount, maxAmount);
                amountTextComponent.setMessageText(amountText);
                amountTextComponent.setMaxAmount(ConfigurationUtils.getOnlineCardMaxAmount());
                amountTextComponent.setMinAmount(ConfigurationUtils.getOnlineCardMinAmount());
                // The first card's balance matches the default pager position 0 used in onCreate.
                amountTextComponent.setAvailableAmountValue(cardList.getCardAtPosition(0).getAvailableBalance());
                layoutOnlineCard.setVisibility(View.VISIBLE);
                amountTextComponent.setListener(this);
            }else{
                // With no associable cards the online controls are hidden and an error popup is
                // shown; accepting it closes this screen through notificationPosted.
                titleStep3.setVisibility(View.GONE);
                layoutOnlineCard.setVisibility(View.GONE);
                showErrorMessage(getResources().getString(R.string.wizard_step3_link_text_popup));
            }
        }
        cardsViewPager.hideTitle();
    }

    @Override
    public void notificationPosted(String action, Object data)
    {
        // Only acceptance of the error popup is handled; the listener is registered in onStart and
        // removed in onStop.
        if (action.equals("kNotificationAcceptErrorPopup"))
        {
            finish();
        }
    }

    @Override
    public void onAmountChange(boolean isValid)
    {
        amountValid = isValid;
        // An invalid amount leaves the last valid recharge amount stored.
        if(amountValid){
            wizardInstallation.setAmountRecharge(amountTextComponent.getAmount());
        }
        continueButton.setEnabled(amountValid && dateValid);
    }

    @Override
    public void onClick(View v) {
        if (v instanceof CardGalleryListItem)
        {
            CardGalleryListItem item = (CardGalleryListItem) v;
            // Tapping the prepaid-mode item clears the linked card instead of selecting one.
            if (item == null || !item.isPrepaidModeComponent()) {
                String cardId = item.getIdProduct();
                CardWallet card = cardList.getCardFromCardIdentifier(cardId);
                wizardInstallation.setCardLink(card);

                if (CatalogueUtils.isOnlineCard(catalogueProduct)){
                    cardBalance = card.getAvailableBalance();
                    amountTextComponent.setAvailableAmountValue(cardBalance);
                    // Validity is checked again after the available balance changes, so continue
                    // follows the newly selected card.
                    onAmountChange(amountTextComponent.isValidAmount());
                }
            }else{
                wizardInstallation.setCardLink(null);
            }
        }else {
            super.onClick(v);
        }
    }


    @Override
    public void onHeaderBarBackButtonClick()
    {
        // For stickers, back goes explicitly to the address step and closes this one; other
        // products use the default back handling.
        if (CatalogueUtils.isSticker(catalogueProduct)){
            navigator.startWizardStep3Address();
            finish();
        }else {
            super.onHeaderBarBackButtonClick();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        //Se resetea el numero de paso del wizard
        wizardInstallation.setStepNumber(1);
        refreshStepNumberComponent();
    }

    @Override
    public void setup()
    {
        super.setup();

        catalogueProduct = wizardInstallation.getSelectedCatalogueProduct();

        if (catalogueProduct != null)
        {
            // Sticker products only offer cards that can be linked to a sticker; online cards
            // offer the cards associable to a virtual card and also switch the title.
            if(CatalogueUtils.isSticker(catalogueProduct)){
                CardWalletList listCard = toolbox.getSession().getCardList();
                if(listCard!=null)
                {
                    cardList = CardListUtils.getCardListStickerLinkable(listCard);
                }

            }else if(CatalogueUtils.isOnlineCard(catalogueProduct)){
                CardWalletList listCard = toolbox.getSession().getCardList();
                if(listCard!=null)
                {
                    cardList = CardListUtils.getCardListAssociableToVirtualCard(listCard);
                }
                setTitleActivity(getString(R.string.contract_virtual_title));

            }

        }

        // The next day at local midnight: at 15:30 on day D this gives D+1 00:00:00.000.
        Calendar startCalendar = Calendar.getInstance(Locale.getDefault());
        startCalendar.add(Calendar.DAY_OF_MONTH, 1);
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        startDate = startCalendar.getTime();


        Calendar expirationCalendar = Calendar.getInstance(Locale.getDefault());
        // Limit minus one days ahead at 23:59:59: with a limit of 30 on day D this is D+29.
        // Milliseconds are not reset, so they keep the current value.
        expirationCalendar.add(Calendar.DAY_OF_MONTH, ConfigurationUtils.getOnlineCardLimitDuration() - 1);
        expirationCalendar.set(expirationCalendar.get(Calendar.YEAR), expirationCalendar.get(Calendar.MONTH), expirationCalendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        endDate = expirationCalendar.getTime();

    }

    @Override
    public void onStart()
    {
        super.onStart();

        traceWizardScreenStep3();
        // Paired with onStop, so the popup acceptance reaches this screen only while it is
        // started.
        toolbox.getNotificationCenter().registerListener("kNotificationAcceptErrorPopup", this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        toolbox.getNotificationCenter().unregisterListener("kNotificationAcceptErrorPopup", this);
    }

    /**
     * A simple dialog fragment that allows the setting of a min and max value to the date picker.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
    {

        /**
         * Keys read from the arguments bundle in setArguments; their values are epoch milliseconds
         * handed to the date picker.
         */
        public static final String MIN_DATE_LONG_KEY = "MIN_DATE_LONG_KEY";

        public static final String MAX_DATE_LONG_KEY = "MAX_DATE_LONG_KEY";

        /**
         * Zero means no limit: getLong returns 0 for a missing key, and onCreateDialog then leaves
         * that side of the picker unbounded.
         */
        public long minDateMillis;

        public long maxDateMillis;

        public DateSetListener listener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            // The initial picker date is today's date in GMT, which can differ by one day from the
            // local date near midnight.
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);

            DatePicker datePicker = dialog.getDatePicker();
            if (minDateMillis != 0) datePicker.setMinDate(minDateMillis);
            if (maxDateMillis != 0) datePicker.setMaxDate(maxDateMillis);

            return dialog;
        }

        @Override
        public void setArguments(Bundle args)
        {
            // Limits are captured before the bundle is passed to super; null arguments leave both
            // at zero.
            if (args != null)
            {
                minDateMillis = args.getLong(MIN_DATE_LONG_KEY);
                maxDateMillis = args.getLong(MAX_DATE_LONG_KEY);
            }
            super.setArguments(args);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day)
        {
            if (listener != null)
            {
                // The picked day becomes local midnight so it compares by day with startDate and
                // endDate; without a listener the pick is dropped.
                Calendar cal = Calendar.getInstance(TimeZone.getDefault());
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.DAY_OF_MONTH, day);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                listener.onDateSet(cal.getTime());
            }
        }

        public void setOnDateSetListener(DateSetListener listener)
        {
            this.listener = listener;
        }

        public interface DateSetListener
        {
            void onDateSet(Date date);
        }
    }

}

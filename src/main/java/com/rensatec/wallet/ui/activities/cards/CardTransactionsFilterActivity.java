/*
 * Runs a card transaction filter screen where the user picks an amount range and a date range,
 * then returns them to the caller as a CardSearchFilter result. The date and amount sections are
 * collapsible panels: their full heights are measured on the first layout pass, and
 * DropDownAnimation animates them to that height or to zero. Opening one panel collapses the
 * other. Date choices come from the nested DatePickerFragment, which gets its bounds through an
 * arguments bundle and reports the chosen day through DateSetListener. Losing focus on an amount
 * field, or picking a date, rebuilds the subtitle that summarises that panel, and doFilter
 * validates both ranges before finishing.
 */
package com.rensatec.wallet.ui.activities.cards;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.animation.DropDownAnimation;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.model.utils.CardSearchFilter;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.activities.commons.BaseActivity;
import com.rensatec.wallet.ui.components.DecimalEditTextComponent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The filter values live in public fields that onFocusChange, the two date listeners, resetUI and
 * doFilter all read and write, so each of them sees the latest value chosen by any other.
 */
@SuppressLint("SimpleDateFormat")
public class CardTransactionsFilterActivity extends BaseActivity
    implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnFocusChangeListener, Animation.AnimationListener
{
    /**
     * Flipped before each animation starts, so these describe the state being animated towards,
     * not what is on screen mid-animation.
     */
    public boolean amountLayoutExpanded;
    public boolean dateLayoutExpanded;

    /**
     * Null means the field is empty. They are refreshed when a field loses focus and parsed again
     * in doFilter, so the values sent back always match the text on screen.
     */
    public Double initialAmount;
    public Double finalAmount;

    /**
     * Set only by the date listeners, at local midnight as built by DatePickerFragment, except
     * when doFilter fills a missing finalDate with the current time. Null until picked, or after
     * resetUI.
     */
    public Date initialDate;
    public Date finalDate;

    public CardSearchFilter cardSearchFilter;
    /**
     * Taken from the PARAMETER_TRANSACTION_SEARCH_ACTIVITY extra. When true, the back key and
     * goBack also open card details.
     */
    public boolean launchedFromSearch;
    /**
     * Natural heights read in the first layout pass and used as the target size of the drop-down
     * animation. Both stay zero until that pass runs.
     */
    public int amountLayoutHeight;
    public int dateLayoutHeight;

    @BindView(R.id.dateFromEditText)
    public TextView initialDateTextView;

    @BindView(R.id.dateToEditText)
    public TextView finishDateTextView;

    @BindView(R.id.headerDateDropDownLayout)
    public LinearLayout headerDateDropDownLayout;

    @BindView(R.id.subTitleDateDropDownTextView)
    public TextView subTitleDateDropDownTextView;

    @BindView(R.id.arrowDateDownImageView)
    public ImageView arrowDateDownImageView;

    @BindView(R.id.dateLayout)
    public LinearLayout dateLayout;

    @BindView(R.id.subTitleAmountDropDownTextView)
    public TextView subTitleAmountropDownTextView;

    @BindView(R.id.arrowAmountDownImageView)
    public ImageView arrowAmountDownImageView;

    @BindView(R.id.amountLayout)
    public LinearLayout amountLayout;

    @BindView(R.id.amountFromEditText)
    public DecimalEditTextComponent initialAmountEditText;

    @BindView(R.id.amountToEditText)
    public DecimalEditTextComponent finalAmountEditText;

    /**
     * Returned by ButterKnife.bind in initializeUI and released in onDestroy.
     */
    public Unbinder unbinder;

    @Override public void onCreate(Bundle savedInstanceState)
    {
        // Passes the layout, the title and the header bar type to the base activity, which sets up
        // the screen.
        super.onCreate(savedInstanceState, R.layout.activity_card_filter_transactions,
            getString(R.string.card_filter_transactions_title), Enums.HEADER_BAR_CONFIG_TYPE.TITLE_BACK);
        Intent intent = getIntent();
        if (intent != null)
        {
            // A missing extra reads as false, so a plain launch keeps the normal back behaviour.
            launchedFromSearch = intent.getBooleanExtra("PARAMETER_TRANSACTION_SEARCH_ACTIVITY", false);
            if (launchedFromSearch)
            {
                searchButton();
            }
        }

        // Runs after any searchButton call, so the view fields are bound only at this point.
        initializeUI();
    }

    /**
     * Re-reads the search flag when an existing instance receives a new intent. Unlike onCreate,
     * it does not call initializeUI again, so the views and measured heights stay as they are.
     */
    @Override public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        if (intent != null)
        {
            launchedFromSearch = intent.getBooleanExtra("PARAMETER_TRANSACTION_SEARCH_ACTIVITY", false);
            if (launchedFromSearch)
            {
                searchButton();
            }
        }
    }

    /**
     * Animates one panel open or closed over 300 ms and turns its arrow by 180 degrees about its
     * centre to match. The activity is the drop-down animation's listener, so onAnimationStart and
     * onAnimationEnd toggle the date header's clickability and post notifications.
     */
    public void showContentLayout(final LinearLayout content, final ImageView arrow, final int height, final boolean expand)
    {
        Animation animation = new DropDownAnimation(content, height, expand);
        animation.setDuration(300);
        content.startAnimation(animation);
        animation.setAnimationListener(this);
        float initialAngle;
        float finalAngle;

        // Opening turns the arrow from 0 to 180 degrees and closing turns it back, so the arrow
        // always points towards the panel's next state.
        if (expand)
        {
            initialAngle = 0.0f;
            finalAngle = 180.0f;
        }
        else
        {
            initialAngle = 180.0f;
            finalAngle = 0.0f;
        }
        RotateAnimation rotateAnimation = new RotateAnimation(initialAngle, finalAngle, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(300L);
        // Keeps the arrow at its final angle; without it the rotation would snap back to 0 when
        // the animation ends.
        rotateAnimation.setFillAfter(true);

        arrow.startAnimation(rotateAnimation);
    }

    /**
     * Validates the form, and if it is valid, returns the filter with RESULT_OK and finishes. When
     * the session has no selected card, it does nothing at all.
     */
    @OnClick(R.id.acceptButton)
    public void doFilter()
    {
        if (toolbox.getSession().getSelectedCard() != null)
        {
            boolean invalidStateAmounts = false;

            //Set the values for the amounts filter
            String initialStringAmount = initialAmountEditText.getText().toString();
            // Empty text maps to null, meaning no bound on that side.
            if (!TextUtils.isEmpty(initialStringAmount))
            {
                initialAmount = Double.valueOf(initialStringAmount);
            }
            else
            {
                initialAmount = null;
            }
            String finalStringAmount = finalAmountEditText.getText().toString();
            if (!TextUtils.isEmpty(finalStringAmount))
            {
                finalAmount = Double.valueOf(finalStringAmount);
            }
            else
            {
                finalAmount = null;
            }

            // Only one of the two amounts filled in is an error
            if (TextUtils.isEmpty(initialAmountEditText.getText().toString()) != TextUtils.isEmpty(finalAmountEditText.getText().toString()))
            {
                invalidStateAmounts = true;
            }

            boolean noDatesSet = false;
            //Dates validations
            if (finalDate != null && initialDate == null || finalDate == null && initialDate != null)
            {
                Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                if (finalDate == null && initialDate != null)
                {
                    finalDate = calendar.getTime();
                }
                else
                {
                    if (finalDate != null && initialDate == null)
                    {
                        noDatesSet = true;
                        showInfoMessage(getString(R.string.card_filter_transactions_error_dates), -1);
                    }
                }

                if (finalDate == null && initialDate != null)
                {
                    finalDate = new Date();
                }
            }

            // If neither date is set, this check still passes and the filter is built with no date
            // range.
            if (!noDatesSet)
            {
                if (invalidStateAmounts)
                {
                    showInfoMessage(getString(R.string.card_filter_transactions_error_amounts_empty), -1);
                }
                else if (finalAmount != null && initialAmount != null && finalAmount < initialAmount)
                {
                    showInfoMessage(getString(R.string.card_filter_transactions_error_amounts), -1);
                }
                else
                {
                    // Any of the four values may be null, which means that bound is absent.
                    cardSearchFilter = new CardSearchFilter(initialAmount, finalAmount, initialDate, finalDate);
                    Intent intent = new Intent();
                    // The caller must read the result intent with this same key to get the filter
                    // back.
                    intent.putExtra("TRANSACTIONS_CARD_FILTER_SERIALIZATION_EXTRA", cardSearchFilter);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    /**
     * The bounds travel in the arguments bundle. The fragment's setArguments override copies them
     * into its fields, and onCreateDialog applies them to the picker. A bound of 0 is treated as
     * no bound.
     */
    public final void showDatePicker(final long lessTimeInMillis, final long greaterTimeInMillis, final DatePickerFragment.DateSetListener listener)
    {
        Bundle bundle = new Bundle();
        bundle.putLong(DatePickerFragment.MIN_DATE_LONG_KEY, lessTimeInMillis);
        bundle.putLong(DatePickerFragment.MAX_DATE_LONG_KEY, greaterTimeInMillis);

        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setArguments(bundle);
        datePickerFragment.setOnDateSetListener(listener);
        // Uses the framework fragment manager, because DatePickerFragment extends
        // android.app.DialogFragment.
        datePickerFragment.show(getFragmentManager(), "datePicker");
    }

    /**
     * Runs the base back handling first, then reopens card details when the screen was launched
     * from search.
     */
    @Override public void goBack()
    {
        super.goBack();
        if (launchedFromSearch)
        {
            navigator.startCardDetails();
        }
    }

    /**
     * Collapses the amount panel only if it is open. showContentDateLayout calls it so that, after
     * a date header tap, the amount panel is left closed.
     */
    public void hideContentAmountLayout()
    {
        if (amountLayoutExpanded)
        {
            amountLayoutExpanded = !amountLayoutExpanded;
            boolean expand = amountLayoutExpanded;
            showContentLayout(amountLayout, arrowAmountDownImageView, amountLayoutHeight, expand);
        }
    }

    /**
     * The date counterpart of hideContentAmountLayout, called by showContentAmountLayout.
     */
    public void hideContentDateLayout()
    {
        if (dateLayoutExpanded)
        {
            dateLayoutExpanded = !dateLayoutExpanded;
            boolean expand = dateLayoutExpanded;
            showContentLayout(dateLayout, arrowDateDownImageView, dateLayoutHeight, expand);
        }
    }

    /**
     * Binds the views, then defers height measurement to the first layout pass, because getHeight
     * returns zero before the views are laid out.
     */
    @Override public void initializeUI()
    {
        super.initializeUI();

        unbinder = ButterKnife.bind(this);

        // Records the date panel's full height. It then sets the flag to false and calls
        // showContentDateLayout, which flips the flag to true and animates the panel to that
        // height, so the screen opens with the date panel expanded.
        dateLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override public void onGlobalLayout()
            {
                dateLayoutHeight = dateLayout.getHeight();
                // Removed at once, so later layout passes cannot overwrite the measured height or
                // toggle the panel again.
                dateLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                dateLayoutExpanded = false;
                showContentDateLayout();
            }
        });

        // Records the amount panel's full height, then shrinks it to zero at once without
        // animation, so the panel starts closed but still knows how far to expand.
        amountLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override public void onGlobalLayout()
            {
                amountLayoutHeight = amountLayout.getHeight();
                amountLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                amountLayoutExpanded = false;
                amountLayout.getLayoutParams().height = 0;
                amountLayout.requestLayout();
            }
        });

        //Listeners
        initialDateTextView.setOnFocusChangeListener(this);
        // Both date fields share this listener, but onFocusChange ignores them and returns early.
        finishDateTextView.setOnFocusChangeListener(this);
        initialAmountEditText.setOnFocusChangeListener(this);
        finalAmountEditText.setOnFocusChangeListener(this);
    }

    /**
     * Re-enables the date header and broadcasts the end notification once a drop-down animation
     * finishes. The arrow rotation has no listener, so only the panel animation triggers this.
     */
    @Override public void onAnimationEnd(final Animation animation)
    {
        headerDateDropDownLayout.setClickable(true);
        WalletApplication.getInstance().getToolBox().getNotificationCenter().postNotification("kEndNotificationDropDownNotification", null);
    }

    @Override public void onAnimationRepeat(final Animation animation)
    {
    }

    @Override public void onAnimationStart(final Animation animation)
    {
        // Blocks further taps on the date header while a panel is moving, so a second tap cannot
        // start an overlapping animation.
        headerDateDropDownLayout.setClickable(false);
        WalletApplication.getInstance().getToolBox().getNotificationCenter().postNotification("kBeginNotificationDropDownNotification", null);
    }

    @Override public void onDestroy()
    {
        super.onDestroy();
        // Nulls the bound view fields and detaches the click listeners set up by the binding.
        unbinder.unbind();
    }

    /**
     * When either amount field loses focus, parses that field and rebuilds the amount subtitle
     * from both amounts. For example, from 10 with an empty to field gives the "from" text, and
     * both filled give the "from ... to ..." text. With both empty, text stays null and the
     * subtitle is cleared.
     */
    @Override public void onFocusChange(View v, boolean hasFocus)
    {
        if (!hasFocus)
        {
            String text = null;

            if (v.equals(initialAmountEditText))
            {
                String stringAmount = initialAmountEditText.getText().toString();
                if (!TextUtils.isEmpty(stringAmount))
                {
                    initialAmount = Double.valueOf(stringAmount);
                    String amountString = Tools.formatAmount(initialAmount, Tools.getMainCurrencySymbol(), 2);
                    if (finalAmount != null)
                    {
                        String finalAmountString = Tools.formatAmount(finalAmount, Tools.getMainCurrencySymbol(), 2);
                        text = getString(R.string.card_filter_from_amount_to_amount_text, amountString, finalAmountString);
                    }
                    else
                    {
                        text = getString(R.string.card_filter_from_amount_text, amountString);
                    }
                }
                else
                {
                    initialAmount = null;
                    if (finalAmount != null)
                    {
                        String finalAmountString = Tools.formatAmount(finalAmount, Tools.getMainCurrencySymbol(), 2);
                        text = getString(R.string.card_filter_to_amount_text, finalAmountString);
                    }
                }
            }
            else
            {
                if (v.equals(finalAmountEditText))
                {
                    String stringAmount = finalAmountEditText.getText().toString();
                    if (!TextUtils.isEmpty(stringAmount))
                    {
                        finalAmount = Double.valueOf(stringAmount);
                        String finalAmountString = Tools.formatAmount(finalAmount, Tools.getMainCurrencySymbol(), 2);
                        if (initialAmount != null)
                        {
                            String initialAmountString = Tools.formatAmount(initialAmount, Tools.getMainCurrencySymbol(), 2);
                            text = getString(R.string.card_filter_from_amount_to_amount_text, initialAmountString, finalAmountString);
                        }
                        else
                        {
                            text = getString(R.string.card_filter_to_amount_text, finalAmountString);
                        }
                    }
                    else
                    {
                        finalAmount = null;
                        if (initialAmount != null)
                        {
                            String initialAmountString = Tools.formatAmount(initialAmount, Tools.getMainCurrencySymbol(), 2);
                            text = getString(R.string.card_filter_from_amount_text, initialAmountString);
                        }
                    }
                }
                else
                {
                    // Any other view, such as the date fields, leaves the subtitle unchanged.
                    return;
                }
            }
            subTitleAmountropDownTextView.setText(text);
        }
    }

    @Override public void onItemClick(final AdapterView<?> adapter, final View view, final int position, final long id)
    {

    }

    /**
     * On the back key, when launched from search, opens card details and consumes the event. In
     * every other case it defers to the base handling.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        switch ( keyCode )
        {
            case KeyEvent.KEYCODE_BACK:
                if (launchedFromSearch)
                {
                    navigator.startCardDetails();
                    return true;
                }
                return super.onKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override public void onStart()
    {
        super.onStart();
        // Reports the screen view every time the activity becomes visible, including when the user
        // returns to it.
        ToolsTracing.notifyView(this, getString(R.string.GOOANALYTICS_SCREEN_SEARCH_TRANSACTIONS));
    }

    /**
     * Clears all values, fields and subtitles, then rearranges the panels. showContentAmountLayout
     * already collapses the date panel, so the net result is the amount panel open and the date
     * panel closed.
     */
    @OnClick(R.id.clearButton)
    public void resetUI()
    {
        initialDate = null;
        finalDate = null;
        initialAmount = null;
        finalAmount = null;
        initialDateTextView.setText(null);
        finishDateTextView.setText(null);
        initialAmountEditText.setText(null);
        finalAmountEditText.setText(null);
        subTitleDateDropDownTextView.setText(null);
        subTitleAmountropDownTextView.setText(null);
        if (!amountLayoutExpanded)
        {
            showContentAmountLayout();
        }
        if (dateLayoutExpanded)
        {
            showContentDateLayout();
        }
    }

    /**
     * The lower bound is initialDate, or 23 months before now if no initial date is set. The upper
     * bound is now, so the final date can be neither in the future nor before the initial date.
     */
    @OnClick(R.id.dateToEditText)
    public void selectFinalDate()
    {

        Calendar today = Calendar.getInstance(TimeZone.getDefault());
        Date lessDate = initialDate;
        if (lessDate == null)
        {
            lessDate = today.getTime();
            // Calendar.getTime returns a new Date, so today is not changed. A negative month rolls
            // back into earlier years: month index 5 (June) minus 23 gives -18, which becomes July
            // two calendar years earlier, 23 months back.
            lessDate.setMonth(lessDate.getMonth() - 23);
        }
        showDatePicker(lessDate.getTime(), today.getTime().getTime(), finalDateListener);
    }

    /**
     * When a final date exists, the calendar is first cut to midnight, so the lower bound is
     * midnight 23 months back and the upper bound is finalDate. Without a final date, both bounds
     * are based on the current moment, and the upper bound is now.
     */
    @OnClick(R.id.dateFromEditText)
    public void selectInitialDate()
    {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        if (finalDate != null)
        {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }

        Date yearBefore = calendar.getTime();

        yearBefore.setMonth(yearBefore.getMonth() - 23);

        showDatePicker(yearBefore.getTime(), finalDate == null ? calendar.getTime().getTime() : finalDate.getTime(), initialDateListener);
    }

    /**
     * Stores the picked date, shows it as dd/MM/yyyy in its field, and rebuilds the date subtitle
     * using Tools.formatDate. For example, picking a day with no final date gives the "from date"
     * text, and with a final date it gives the "from ... to ..." text.
     */
    public DatePickerFragment.DateSetListener initialDateListener = new DatePickerFragment.DateSetListener()
    {
        @Override public void onDateSet(final Date date)
        {
            initialDate = date;
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            sdf.setTimeZone(TimeZone.getDefault());
            String initialDateString = sdf.format(date.getTime());
            initialDateTextView.setText(initialDateString);

            String text = null;
            String dateString = initialDateTextView.getText().toString();
            if (!TextUtils.isEmpty(dateString))
            {
                dateString = Tools.formatDate(initialDate);
                if (finalDate != null)
                {
                    String finalDateString = Tools.formatDate(finalDate);
                    text = getString(R.string.card_filter_from_date_to_date_text, dateString, finalDateString);
                }
                else
                {
                    text = getString(R.string.card_filter_from_date_text, dateString);
                }
            }
            else
            {
                if (finalDate != null)
                {
                    dateString = Tools.formatDate(finalDate);
                    text = getString(R.string.card_filter_to_date_text, dateString);
                }
            }
            subTitleDateDropDownTextView.setText(text);
        }
    };

    /**
     * Mirror of initialDateListener for the end of the range: stores finalDate, fills its own
     * field and combines the subtitle with initialDate when that is set.
     */
    public DatePickerFragment.DateSetListener finalDateListener = new DatePickerFragment.DateSetListener()
    {
        @Override public void onDateSet(final Date date)
        {
            finalDate = date;
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            sdf.setTimeZone(TimeZone.getDefault());
            String finalDateString = sdf.format(date.getTime());
            finishDateTextView.setText(finalDateString);

            String text = null;
            String dateString = finishDateTextView.getText().toString();
            if (!TextUtils.isEmpty(dateString))
            {
                dateString = Tools.formatDate(finalDate);
                if (initialDate != null)
                {
                    String initialDateString = Tools.formatDate(initialDate);
                    text = getString(R.string.card_filter_from_date_to_date_text, initialDateString, dateString);
                }
                else
                {
                    text = getString(R.string.card_filter_to_date_text, dateString);
                }
            }
            else
            {
                if (initialDate != null)
                {
                    dateString = Tools.formatDate(initialDate);
                    text = getString(R.string.card_filter_from_date_text, dateString);
                }
            }
            subTitleDateDropDownTextView.setText(text);
        }
    };

    /**
     * Header tap handler. It flips the amount panel and collapses the date panel if it is open, so
     * the two panels do not stay open together.
     */
    @OnClick(R.id.headerAmountDropDownLayout)
    public void showContentAmountLayout()
    {
        amountLayoutExpanded = !amountLayoutExpanded;
        boolean expand = amountLayoutExpanded;
        showContentLayout(amountLayout, arrowAmountDownImageView, amountLayoutHeight, expand);
        hideContentDateLayout();
    }

    /**
     * Header tap handler, also called once from the first layout pass to open the date panel. It
     * flips the date panel and collapses the amount panel.
     */
    @OnClick(R.id.headerDateDropDownLayout)
    public void showContentDateLayout()
    {
        dateLayoutExpanded = !dateLayoutExpanded;
        boolean expand = dateLayoutExpanded;
        showContentLayout(dateLayout, arrowDateDownImageView, dateLayoutHeight, expand);
        hideContentAmountLayout();
    }

    /**
     * Date dialog that opens on today's date, limited by the optional min and max taken from its
     * arguments. It reports the picked day as a Date at local midnight.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
    {
        public static final String MIN_DATE_LONG_KEY = "MIN_DATE_LONG_KEY";
        public static final String MAX_DATE_LONG_KEY = "MAX_DATE_LONG_KEY";

        /**
         * A bound of 0 means no limit. The values are filled by setArguments before the dialog is
         * created.
         */
        public DateSetListener dateSetListener;
        public long minDateMillis;
        public long maxDateMillis;

        @Override public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance(TimeZone.getDefault());
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            DatePicker datePicker = dialog.getDatePicker();

            // A zero bound is skipped, so a missing argument leaves the picker without that limit.
            if (minDateMillis != 0L)
            {
                datePicker.setMinDate(minDateMillis);
            }

            if (maxDateMillis != 0L)
            {
                datePicker.setMaxDate(maxDateMillis);
            }

            return dialog;
        }

        /**
         * Rebuilds the picked day at local midnight, so the stored dates carry no time of day.
         * Nothing happens if no listener has been set.
         */
        @Override public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth)
        {
            if (dateSetListener != null)
            {
                Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                calendar.set(Calendar.YEAR, year);
                // monthOfYear is zero-based, the same as Calendar.MONTH, so it is passed through
                // unchanged.
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                dateSetListener.onDateSet(calendar.getTime());
            }
        }

        /**
         * Copies the bounds into fields as soon as arguments arrive. A missing key reads as 0,
         * which onCreateDialog treats as no limit.
         */
        @Override public void setArguments(final Bundle args)
        {
            if (args != null)
            {
                minDateMillis = args.getLong(MIN_DATE_LONG_KEY);
                maxDateMillis = args.getLong(MAX_DATE_LONG_KEY);
            }

            super.setArguments(args);
        }

        public void setOnDateSetListener(final DateSetListener dateSetListener)
        {
            this.dateSetListener = dateSetListener;
        }

        /**
         * Callback used by the activity's two listeners to receive the chosen day.
         */
        public interface DateSetListener
        {
            void onDateSet(final Date date);
        }
    }
}

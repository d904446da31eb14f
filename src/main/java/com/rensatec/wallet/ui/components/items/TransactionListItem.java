package com.rensatec.wallet.ui.components.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CardMovement;
import com.rensatec.wallet.model.utils.CardMovementUtils;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.ui.components.TextViewAmountComponent;

import java.util.Date;
import java.util.Locale;

/**
 * The item displayed in the transactions list.
 *
 */
public class TransactionListItem extends LinearLayout implements View.OnClickListener {

    /***********************************************************************************************
     * TYPES
     **********************************************************************************************/

    /**
     * Interface to notify about the user action over the item.
     */
    public interface OnExpandableListItemClickListener {

        /**
         * Notifies to the listener when the user clicked the item content.
         *
         * @param view the TransactionListItem view.
         */
        void onExpandableContentClick(TransactionListItem view);

        /**
         * Notifies to the listener when the user clicked the item plus button.
         *
         * @param view the TransactionListItem view.
         */
        void onExpandablePlusClick(TransactionListItem view);

        /**
         * Notifies to the listener when the user clicked the content of a child item.
         *
         * @param view the TransactionListItem view.
         */
        void onExpandableContentChildClick(TransactionListItem view);
    }

    /**
     * Holds the child views that setContents writes to, so the lookups can be reused when this
     * holder is stored as the view's tag.
     */
    public static class TransactionViewHolder {
        public TextView month;
        public TextView day;
        public TextView merchant;
        public TextView detail;
        public TextViewAmountComponent amount;
        public TextView fundable;
        public TextView possibleFundable;
        public ImageView attachedIcon;
    }

    /***********************************************************************************************
     * VARIABLES
     **********************************************************************************************/

    // Instance variables
    public CardMovement transaction;

    /**
     * May be null. onClick checks it before every call, and removeFromWindow clears it.
     */
    public OnExpandableListItemClickListener listener;
    public ImageButton expandableButton;
    /**
     * Only stored and returned here. Nothing in this class reads it.
     */
    public int positionList;
    /**
     * Chooses between the two content-click callbacks and, in setContents, hides the day and
     * month.
     */
    public boolean childView;

    /***********************************************************************************************
     * CREATEs & DESTROYs
     **********************************************************************************************/

    public TransactionListItem(Context context) {
        super(context);
        init();
    }

    public TransactionListItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    /**
     * this(context) inflates the layout through init(), which must happen before setContents looks
     * up child views. highlighted is ignored.
     */
    public TransactionListItem(Context context, CardMovement transaction, boolean highlighted) {
        this(context);
        setContents(transaction, highlighted);
    }

/***************************************************************************************************
 * IMPLEMENTATION
 **************************************************************************************************/

    /**
     * Returns the transaction data linked to the view.
     *
     * @return the transaction model object.
     */
    public CardMovement getTransaction() {
        return transaction;
    }

    @Override
    public void onClick(View v) {
        // Both the expandable button and the whole item send clicks here (see init), so the button
        // is matched first and anything else counts as a content click.
        if (v.equals(expandableButton)) {
            if (listener != null) {
                listener.onExpandablePlusClick(this);
            }
        } else {
            if (listener != null){
                if (!childView) {
                    listener.onExpandableContentClick(this);
                } else {
                    listener.onExpandableContentChildClick(this);
                }
            }
        }
    }

    /**
     * Clears the button reference, so setContents must not run afterwards, since it sets the
     * button's visibility.
     */
    public void removeFromWindow() {
        listener = null;
        expandableButton = null;
        detachAllViewsFromParent();
        removeAllViews();
    }

    /**
     * Sets the transaction to display and the style for the item.
     *
     * @param transaction the transaction to display.
     * @param highlighted not used by this implementation.
     */
    public void setContents(CardMovement transaction, boolean highlighted) {
        TransactionViewHolder viewHolder = getTransactionViewHolder();

        // A null transaction leaves the view and the stored transaction unchanged.
        if (transaction != null) {
            this.transaction = transaction;

            String currencySymbol = Tools.getMainCurrencySymbol();
            double amount = transaction.getAmount();


            String description = CardMovementUtils.getCardMovementMerchant(transaction);


            Date date = transaction.getAvailableDate();

            boolean isToday = Tools.isSameDay(date, Tools.dateCurrentToday());

            // Dated rows show the month cut to three characters in upper case, e.g. "september"
            // becomes "SEP", with the day below it.
            if (!isToday) {

                String month = Tools.getMonthFilterFromDate(date);
                if (month != null && month.length() > 3) {
                    month = month.substring(0, 3);
                }

                // Each view is made visible first so a GONE left from an earlier call is undone,
                // then hidden again if its text is null or blank.
                viewHolder.month.setVisibility(View.VISIBLE);
                if (month != null && !month.trim().equals("")) {
                    viewHolder.month.setText(month.toUpperCase(Locale.getDefault()));
                } else {
                    viewHolder.month.setVisibility(View.GONE);
                }

                String day = Tools.getDayFromDate(date);

                viewHolder.day.setVisibility(View.VISIBLE);
                if (day != null && !day.trim().equals("")) {
                    viewHolder.day.setText(day.toUpperCase(Locale.getDefault()));
                } else {
                    viewHolder.day.setVisibility(View.GONE);
                }
            } else {

                // For today, the month view carries the "today" label and the day view ends up
                // hidden.
                viewHolder.month.setVisibility(View.VISIBLE);
                String txtToday = getContext().getString(R.string.notifications_list_today_item);
                viewHolder.month.setText(txtToday);
                viewHolder.day.setVisibility(View.GONE);
            }

            // A null or blank merchant is shown as an empty string.
            if (description == null || description.trim().equals("")) {
                description = "";
            }
            viewHolder.merchant.setText(description);

            // The formatted text is only used to decide whether anything can be shown. The
            // component then formats the amount itself in the main currency.
            String amountText = Tools.formatAmount(amount, currencySymbol, true);
            if (amountText != null && !amountText.trim().equals("")) {
                viewHolder.amount.setAmount(amount,Tools.getMainCurrency());
            } else {
                viewHolder.amount.setText("");
            }

            // Strictly positive amounts get colour b14. Zero and negative amounts get n1.
            if (Tools.isPositiveNonZeroAmount(amount)) {
                viewHolder.amount.setTextColor(getResources().getColor(R.color.b14));
            } else {
                viewHolder.amount.setTextColor(getResources().getColor(R.color.n1));
            }

            // This item always hides the detail, fundable, attachment and expand views.
            viewHolder.detail.setVisibility(GONE);
            viewHolder.fundable.setVisibility(GONE);
            viewHolder.possibleFundable.setVisibility(GONE);
            viewHolder.attachedIcon.setVisibility(GONE);
            expandableButton.setVisibility(GONE);

            // Runs after the date block so child rows lose any date set above.
            if (isAChildView()) {
                viewHolder.day.setVisibility(GONE);
                viewHolder.month.setVisibility(GONE);
            }
        }
    }

    /**
     * Gets the TransactionViewHolder associated to the view from the "tag" attribute.
     *
     * @return the TransactionViewHolder from the "tag" attribute, or a new one if none.
     */
    public TransactionViewHolder getTransactionViewHolder() {
        TransactionViewHolder viewHolder;

        Object tag = getTag();

        // Nothing in this class stores the holder as the tag, so unless a caller does, every call
        // looks the views up again.
        if (tag instanceof TransactionViewHolder) {
            viewHolder = (TransactionViewHolder) tag;
        }
        else {
            viewHolder = new TransactionViewHolder();
            viewHolder.month = (TextView) findViewById(R.id.monthTextView);
            viewHolder.day = (TextView) findViewById(R.id.dayTextView);
            viewHolder.merchant = (TextView) findViewById(R.id.itemTransactionTextView1);
            viewHolder.detail = (TextView) findViewById(R.id.itemTransactionTextView3);
            viewHolder.amount = (TextViewAmountComponent) findViewById(R.id.itemTransactionTextView4);
            viewHolder.fundable = (TextView) findViewById(R.id.itemFundableTextView);
            viewHolder.possibleFundable = (TextView) findViewById(R.id.itemPossibleFundableTextView);
            viewHolder.attachedIcon = (ImageView) findViewById(R.id.icoAttached);
        }

        return viewHolder;
    }

    /**
     * Sets the view class initial configuration.
     */
    public void init() {
        // Inflates list_item_transaction into this view, which every later findViewById depends
        // on.
        String service = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(service);
        inflater.inflate(R.layout.list_item_transaction, this, true);
        expandableButton = (ImageButton) findViewById(R.id.expandableButton);
        // The button and the item share one click handler, and onClick tells them apart.
        expandableButton.setOnClickListener(this);
        setOnClickListener(this);
    }

    /**
     * Sets the interface which handles all item user actions from outside the view.
     *
     * @param listener the user actions handler.
     */
    public void setListener(OnExpandableListItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the view to expanded of normal mode.
     *
     * @param expandend the value to set and show on the view.
     */
    public void setExpandend(boolean expandend) {
        // When false, shows the plus icon. When true, shows the less icon.
        ImageButton imageButton = (ImageButton) findViewById(R.id.expandableButton);
        if (!expandend) {
            imageButton.setImageResource(R.drawable.icon_plus_list);
        } else {
            imageButton.setImageResource(R.drawable.icon_less_list);
        }
    }

    /**
     * Sets the view configuration when is expandend for parent. Does nothing.
     *
     * @param isFirstElement not used by this implementation.
     */
    public void setConfigurationExpandendParent(boolean isFirstElement) {

    }

    /**
     * Sets the view configuration when is expandend for child.
     *
     * @param isFirstElement hides the date layout (keeping its space) when true.
     */
    public void setConfigurationExpandendChild(boolean isFirstElement) {

        LinearLayout dateLayout = (LinearLayout) findViewById(R.id.dateLayout);
        dateLayout.setVisibility(isFirstElement ? View.INVISIBLE : View.VISIBLE);

    }

    /**
     * Sets if the view have to show the header month.
     *
     * @param showHeader parameter to show the view or not.
     */
    public void setHeaderMonthTransaction(boolean showHeader) {
        LinearLayout dateLayout = (LinearLayout) findViewById(R.id.dateLayout);
        // If the inflated layout has no date layout, this does nothing.
        if (dateLayout != null) {
            dateLayout.setVisibility(showHeader ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets if the view is a child view of the parent view.
     *
     * @param isAChildView parameter to indicate if is not the parent view.
     */
    public void setAChildView(boolean isAChildView) {
        this.childView = isAChildView;
    }

    /**
     * Gets if is a child view of the parent view.
     *
     * @return isAChildView true or false
     */
    public boolean isAChildView() {
        return this.childView;
    }


    /**
     * Gets the position of the element in the list.
     *
     * @return int the position of the element in the list.
     */
    public int getPositionList() {
        return positionList;
    }

    /**
     * Sets the position of the element in the list.
     *
     * @param positionList the position in the list.
     */
    public void setPositionList(int positionList) {
        this.positionList = positionList;
    }
}

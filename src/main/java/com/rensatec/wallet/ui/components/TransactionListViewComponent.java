/*
 * Shows a card's movements in an expandable list where each movement is one group with a single
 * child, alongside a waiting indicator and an empty message. init inflates the layout, binds a
 * MovementListAdapter and builds two parallel arrays for the current month and the 23 before it:
 * the month dates and their filter keys. setTransactionsOnListView appends filtered movements into
 * the adapter's shared CardMovementList and switches the UI between the empty and list states. The
 * adapter counts and locates groups by walking the months newest first and each month's movements
 * in order, so group positions follow that order. Row clicks come back to this view, which expands
 * groups itself and forwards content clicks to an outside listener.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CardMovement;
import com.rensatec.enpp.model.CardMovementList;
import com.rensatec.wallet.model.utils.CardMovementListUtils;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.ui.components.items.TransactionHeaderListItem;
import com.rensatec.wallet.ui.components.items.TransactionListItem;
import com.rensatec.wallet.ui.components.items.TransactionListItem.OnExpandableListItemClickListener;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class TransactionListViewComponent extends LinearLayout
                                 implements TransactionListItem.OnExpandableListItemClickListener {

    public MovementListAdapter adapter;
    public ExpandableListViewWrapHeightComponent listView;
    public TextView emptyText;
    public LinearLayout progressLayout;
    public OnExpandableListItemClickListener listener;
    public String[] monthKeys;
    public Date[] monthDates;

    /**
     * Method that get cuantity of all transactions of the adapter
     *
     * @return total
     */
    public int getCount() {
        // Returns 0 before any movements arrive or after removeFromWindow drops the adapter.
        // Otherwise it is the movement list's own count, not the adapter's group count, which
        // covers only the 24 tracked months.
        int total = 0;
        if(this.adapter != null && this.adapter.movements != null)
            total = this.adapter.movements.getCount();
        return total;
    }

    /**
     * Method Initialize list of charging data.
     */
    public void init() {

        final LayoutInflater inflater = (LayoutInflater)getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.component_transaction_listview, this, true);

        this.listView = (ExpandableListViewWrapHeightComponent) findViewById(R.id.listViewExpandable);
        this.emptyText = (TextView) findViewById(R.id.notMovementsCardText1);
        this.progressLayout = (LinearLayout) findViewById(R.id.progressLayout);

        // Setting up the movement list adapter
        this.adapter = new MovementListAdapter();
        this.listView.setAdapter(this.adapter);
        // The list starts hidden behind the progress layout until setTransactionsOnListView
        // chooses between the list and the empty text.
        this.setUIWaiting();

        Date firstDate = new Date();

        //Setting months to filter movements
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(firstDate);
        // Pinning the day to one that every month has keeps each calendar.set(MONTH) below in the
        // intended month. With day 31, setting a shorter month would roll the date over into the
        // following month.
        calendar.set(Calendar.DAY_OF_MONTH, 2);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        Vector<String> tempKeys = new Vector<>();
        Vector<Date> tempDates = new Vector<>();

        Date newDate = calendar.getTime();
        String monthKey = Tools.getMonthFilterFromDate(newDate);

        tempDates.addElement(newDate);
        tempKeys.addElement(monthKey);

        //24 months in total: the current one and the 23 before it
        for (int i = 0; i < 23; i++) {

            // Steps one month back, wrapping January (0) to December (11) of the previous year.
            // For example, starting in February of year Y, the 24 entries run Feb Y, Jan Y, Dec
            // Y-1, and so on back to Mar Y-2.
            if (month > 0) {
                month--;
            }
            else {
                month = 11;
                year--;
                calendar.set(Calendar.YEAR, year);
            }
            calendar.set(Calendar.MONTH, month);
            newDate = calendar.getTime();
            monthKey = Tools.getMonthFilterFromDate(newDate);
            tempDates.addElement(newDate);
            tempKeys.addElement(monthKey);
        }

        //populating the arrays with the dates
        this.monthDates = new Date[tempDates.size()];
        tempDates.copyInto(this.monthDates);
        //populating the arrays with the month filter keys
        this.monthKeys = new String[tempKeys.size()];
        tempKeys.copyInto(this.monthKeys);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The adapter is unbound after detach and bound again on attach. The movement list is
        // kept until removeFromWindow.
        if (this.listView != null) {
            // The cast selects the ExpandableListAdapter overload of setAdapter for the null
            // argument.
            this.listView.setAdapter((ExpandableListAdapter) null);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Rebinds only when nothing is bound, so the first attach after init does nothing. After
        // removeFromWindow the adapter field is null, so the list stays unbound.
        if (this.listView != null && this.adapter != null &&
            this.listView.getExpandableListAdapter() == null) {
            this.listView.setAdapter(this.adapter);
        }
    }

    /**
     * Shows the empty text only when the new batch is null or empty and the adapter holds nothing
     * yet. An empty or null batch after earlier data keeps the list visible. A non-null batch
     * first has its auto recharges removed by CardMovementListUtils. It is then appended with
     * argument 2 into the adapter's list, which is created on first use, and the list is redrawn.
     */
    public void setTransactionsOnListView(CardMovementList movements) {

        if((movements == null || movements.isEmpty()) && this.adapter != null &&
                (this.adapter.movements == null ||
                        this.adapter.movements.getCount() == 0) ) {
            setUITransactionEmpty(true);
        }
        else {
            this.setUITransactionEmpty(false);
            if(movements != null) {
                CardMovementList validMovements = CardMovementListUtils.
                        getTransactionWithoutAutoRecharges(movements);

                if(this.adapter.movements == null) {
                    this.adapter.movements = new CardMovementList();
                }

                this.adapter.movements.appendMovements(validMovements, 2);
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Both constructors run init, so the views, the adapter and the month arrays exist as soon as
     * construction ends.
     */
    public TransactionListViewComponent(Context context) {
        super(context);
        this.init();
    }

    public TransactionListViewComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    /**
     * Method Creates and populates the adapter to show all transactions on ExpandableListView.
     */
    public class MovementListAdapter extends BaseExpandableListAdapter {

        /**
         * Shared with the outer view, which creates, appends to and clears it. While it is null,
         * getGroupCount returns 0.
         */
        public CardMovementList movements;

        /**
         * Groups and children expose no data objects. The views look up their movement themselves
         * in getGroupView.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Builds the single detail row under an expanded group. The row is a TransactionListItem,
         * reused from convertView when possible, given null contents, marked as a child and wired
         * back to this component for clicks.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView,
                ViewGroup parent) {

            Context context = getContext();
            TransactionListItem transactionItemView;
            View tag = null;

            if(parent != null) {
                // findViewWithTag is the outer view's method, so it searches this component's own
                // view hierarchy for a view tagged with the group position.
                tag = findViewWithTag(groupPosition);
                if(tag == null) {
                    tag = this.getGroupView(groupPosition, true, null, parent);
                }
                if(tag instanceof TransactionListItem) {
                    ((TransactionListItem)tag).getTransaction();
                }
            }

            if(convertView != null && convertView instanceof TransactionListItem) {
                transactionItemView = (TransactionListItem) convertView;
            }
            else {
                transactionItemView = new TransactionListItem(context, null, false);
            }
            transactionItemView.setContents(null, false);
            transactionItemView.setAChildView(true);
            transactionItemView.setListener(TransactionListViewComponent.this);
            transactionItemView.setConfigurationExpandendChild(true);
            return transactionItemView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each movement group has exactly one child, the detail row built by getChildView.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        /**
         * Sums the sizes of the movement lists for the 24 tracked months, so movements outside
         * those months never get a group.
         */
        @Override
        public int getGroupCount() {
            int total = 0;
            if(this.movements != null && TransactionListViewComponent.this.monthDates != null) {

                Calendar calendar = Calendar.getInstance();

                for (Date date : TransactionListViewComponent.this.monthDates) {
                    if(date != null) {
                        calendar.setTime(date);

                        int month = calendar.get(Calendar.MONTH);
                        int year = calendar.get(Calendar.YEAR);
                        // The key is the 0-based month followed by the year with no separator. For
                        // example, November (10) of year Y gives "10" followed by the digits of Y.
                        String key = String.valueOf(month) + String.valueOf(year);

                        Vector<CardMovement> list = this.movements.getTransactionListForDateMonth(key);
                        if (list != null) {
                            total += list.size();
                            
                        }


                    }
                }
            }
            return total;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Finds the movement at groupPosition by walking the months newest first and each month's
         * list in order, with total counting movements until it equals the position. For example,
         * with 3 movements in the current month and 2 in the previous one, position 4 is the
         * second movement of the previous month.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {


            boolean movementFind = false;
            // Set to true when the found movement is the first entry of its day's list. It is then
            // passed to the row as its header flag.
            boolean itsMonthTransaction = false;

            CardMovement cardMovement = null;

            Context context = getContext();

            TransactionListItem transactionItemView = null;

            if(TransactionListViewComponent.this.monthDates != null &&
                    TransactionListViewComponent.this.monthDates.length > 0) {
                Calendar calendar = Calendar.getInstance();
                int total = 0;
                int totalMonth = TransactionListViewComponent.this.monthDates.length;
                for (int i = 0; i < totalMonth && !movementFind; i++) {
                    String key = TransactionListViewComponent.this.monthKeys[i];
                    calendar.setTime(TransactionListViewComponent.this.monthDates[i]);
                    int month = calendar.get(Calendar.MONTH);
                    int year = calendar.get(Calendar.YEAR);
                    // Rebuilt in the same month-and-year form as in getGroupCount, so both methods
                    // look up the same lists and their counts agree.
                    key = String.valueOf(month) + String.valueOf(year);
                    // movements is non-null here in practice, because getGroupCount returns 0
                    // while it is null and the list then requests no group views.
                    Vector<CardMovement> list = movements.getTransactionListForDateMonth(key);
                    if (list != null) {
                        int size = list.size();
                        calendar = Calendar.getInstance();
                        for (int j = 0; j < size && !movementFind; j++, total++) {
                            CardMovement current = list.get(j);
                            if (total == groupPosition) {
                                cardMovement = current;
                                Date cardMovementAvailableDate = cardMovement.getAvailableDate();
                                movementFind = true;
                                if(cardMovementAvailableDate != null){
                                    calendar.setTime(cardMovementAvailableDate);
                                    // The day key is day, month (0-based) and year joined by "/".
                                    // The movement heads its day only when it is the first entry
                                    // of that day's list.
                                    key = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))+ "/" +
                                            String.valueOf(calendar.get(Calendar.MONTH))+ "/" +
                                            String.valueOf(calendar.get(Calendar.YEAR));

                                    list = movements.getTransactionListForDayMonth(key);

                                    if (list != null && list.size() > 0 && (list.get(0).equals(cardMovement))) {
                                        itsMonthTransaction = true;
                                    }
                                }
                            }
                        }
                    }
                }
                // A recycled TransactionListItem is reused. Its contents, header flag, position
                // and expanded state are set again below for this group. If no movement matched,
                // cardMovement is still null and is passed as such.
                if(convertView != null && convertView instanceof TransactionListItem) {
                    transactionItemView = (TransactionListItem) convertView;
                }
                else {
                    transactionItemView = new TransactionListItem(context, cardMovement, false);
                }
                transactionItemView.setContents(cardMovement, false);
                transactionItemView.setHeaderMonthTransaction(itsMonthTransaction);
                // The stored position is what onExpandablePlusClick later uses to expand or
                // collapse this group.
                transactionItemView.setPositionList(groupPosition);
                transactionItemView.setExpandend(isExpanded);
                transactionItemView.setAChildView(isExpanded);
                transactionItemView.setListener(TransactionListViewComponent.this);
                transactionItemView.setConfigurationExpandendParent(isExpanded);
                return transactionItemView;
            }
            else{
                // With no month arrays, a header item with empty text is returned as the group
                // view.
                TransactionHeaderListItem emptyView = new TransactionHeaderListItem(context, "");
                return emptyView;
            }
        }

        /**
         * Group and child ids equal their positions, so the list treats a position as the same
         * item across data changes.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Forwarded only when an outside listener is set. Otherwise the click is dropped.
     */
    @Override
    public void onExpandableContentClick(TransactionListItem object) {
        if(object != null && this.listener != null) {
            this.listener.onExpandableContentClick(object);
        }
    }

    /**
     * expandGroup returns false when the group is already expanded, so the same plus click
     * collapses it. The row's parent look follows that result.
     */
    @Override
    public void onExpandablePlusClick(TransactionListItem object) {
        if(object != null) {
            boolean result = this.listView.expandGroup(object.getPositionList(), true);
            object.setConfigurationExpandendParent(result);
            if(!result){
                this.listView.collapseGroup(object.getPositionList());
            }
        }
    }

    /**
     * Child content clicks are forwarded under the same rule as group content clicks.
     */
    @Override
    public void onExpandableContentChildClick(TransactionListItem object) {
        if(object != null && this.listener != null) {
            this.listener.onExpandableContentChildClick(object);
        }
    }

    /**
     * Clears the list's click and scroll listeners and empties the shared movement list. It
     * notifies while the adapter is still bound, then drops the adapter and the outside listener
     * and removes all children. Afterwards onAttachedToWindow finds no adapter to rebind, and
     * getCount returns 0.
     */
    public void removeFromWindow() {

        if(this.listView != null) {
            this.listView.setOnChildClickListener(null);
            this.listView.setOnGroupClickListener(null);
            this.listView.setOnScrollListener(null);
        }
        if ((this.adapter != null) &&
            (this.adapter.movements != null)) {
            this.adapter.movements.clearData();
            this.adapter.notifyDataSetChanged();
        }
        this.adapter = null;
        this.listener = null;

        this.detachAllViewsFromParent();
        this.removeAllViews();
    }

    public void setOnTransactionClickListener(OnExpandableListItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Afterwards exactly one of the empty text and the list is visible. The progress layout is
     * hidden in both cases.
     */
    public void setUITransactionEmpty(boolean isEmpty){
        if(isEmpty) {
            this.emptyText.setVisibility(VISIBLE);
            this.listView.setVisibility(GONE);
            this.progressLayout.setVisibility(GONE);
        }
        else{
            this.listView.setVisibility(VISIBLE);
            this.progressLayout.setVisibility(GONE);
            this.emptyText.setVisibility(GONE);
        }
    }

    /**
     * Only the progress layout is shown. init calls this before any data arrives.
     */
    public void setUIWaiting(){
        this.progressLayout.setVisibility(VISIBLE);
        this.emptyText.setVisibility(GONE);
        this.listView.setVisibility(GONE);
    }

}

/*
 * Shows a card's movements as an expandable list in which each group row is one movement with
 * exactly one placeholder child row, plus a loading footer for fetching more and a separate
 * empty-state screen. init builds 24 month dates, newest first, and the inner adapter walks them
 * to count and locate movements held in the month buckets of a CardMovementList. setContents must
 * run before setTransactionsOnListView, because only setContents creates the adapter that incoming
 * pages are appended to. Scrolling to the end while possibleLoadingMore is true shows the footer
 * and notifies eventEndRefreshListener; finishTransactions or setPossibleLoadingMore(false) stops
 * that.
 */
package com.rensatec.wallet.ui.components.items;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CardMovement;
import com.rensatec.enpp.model.CardMovementList;
import com.rensatec.enpp.model.CardWallet;
import com.rensatec.wallet.model.utils.CardMovementListUtils;
import com.rensatec.wallet.tools.ColorsUtils;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.ui.components.CardTopComponent;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.Vector;

/**
 * Acts as its own listener for row taps, pull-to-refresh, empty-state image taps and list
 * scrolling, and forwards each event to the matching outer listener when one is set.
 */
public class CardTransactionsListItem extends LinearLayout
	implements	TransactionListItem.OnExpandableListItemClickListener,
				SwipeRefreshLayout.OnRefreshListener,
				OnClickListener,
				AbsListView.OnScrollListener{

	/**
	 * Notified from onEventEndRefresh after the loading footer is shown at the list end while more
	 * movements may be loaded.
	 */
	public interface OnEventEndRefreshListener {
		void onEventEndRefresh();
	}

	/**
	 * Receives taps on movement rows; parent rows and child rows both report the tapped row's
	 * movement through onTransactionClick.
	 */
	public interface OnTransactionClickListener {

		void onTransactionClick(CardMovement movement, TransactionListItem transactionListItem);

		void onTransactionAutoRechargeClick(CardMovement movement);
	}

	/**
	 * Notified when one of the two tappable empty-state images is tapped, with one method per
	 * image.
	 */
	public interface OnNoTransactionImageViewListener{

		void onNoTransactionPelusaImageView();

		void onNoTransactionCactusImageView();
	}

	/**
	 * Notified on a pull-to-refresh gesture, right after onRefresh has stopped the refresh
	 * indicator.
	 */
	public interface OnTransactionPullToRefreshListener{

		void onTransactionPullToRefresh();
	}

	/* Adapter */
	public class TransactionsAdapter extends BaseExpandableListAdapter {

		/**
		 * Movements accumulated for this card, null until the first non-null page arrives in
		 * setTransactionsOnListView; the adapter reads them only through their month and day
		 * buckets.
		 */
		public CardMovementList movements;


		public TransactionsAdapter() {

		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		/**
		 * The child id is the child position, which is always 0 because each group has one child.
		 */
		@Override
		public long getChildId(int i, int j) {
			return j;
		}

		@Override
		public Object getGroup(int i) {
			return null;
		}

		@Override
		public boolean isChildSelectable(int i, int j) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		/**
		 * Sums the month bucket sizes for all 24 dates, so the group count equals the number of
		 * movements in those months, and movements in any other month are not counted. The key is
		 * the zero-based month followed by the year with no separator, the same form getGroupView
		 * uses. Example: buckets of 3 and 2 movements in the two newest months give 5 groups.
		 */
		@Override
		public int getGroupCount() {
			int totalCount = 0;

			if (movements != null && transactionDates != null) {
				Calendar calendar = Calendar.getInstance();

				for (Date date : transactionDates) {
					if(date != null) {
						calendar.setTime(date);

						String key = String.valueOf(calendar.get(Calendar.MONTH)) + String.valueOf(calendar.get(Calendar.YEAR));

						Vector<CardMovement> listMovements = movements.getTransactionListForDateMonth(key);

						totalCount += (listMovements != null) ? listMovements.size() : 0;
					}
				}
			}

			return totalCount;
		}

		/**
		 * Each movement row has exactly one child, the expandable placeholder built in
		 * getChildView.
		 */
		@Override
		public int getChildrenCount(int i) {
			return 1;
		}

		/**
		 * Child rows carry no movement; they are configured as the expanded child and report their
		 * taps back to this component. A recycled view is reused only when it is a
		 * TransactionListItem.
		 */
		@Override
		public View getChildView(int i, int j, boolean flag, View view, ViewGroup viewgroup) {
			Context context = getContext();

			TransactionListItem vwTransactionListItem;

			if (view != null && view instanceof TransactionListItem)
				vwTransactionListItem = (TransactionListItem) view;
			else
				vwTransactionListItem = new TransactionListItem(context,null, false);

			vwTransactionListItem.setAChildView(true);
			vwTransactionListItem.setContents(null, false);
			vwTransactionListItem.setListener(CardTransactionsListItem.this);
			vwTransactionListItem.setConfigurationExpandendChild(true);

			return vwTransactionListItem;
		}

		/**
		 * Maps the flat group position i to a movement by walking the months newest first and
		 * counting their movements until the count equals i. It then checks whether that movement
		 * opens its day bucket, so the row can show a header. Example: with 3 movements in the
		 * newest month and 2 in the next, i = 3 is reached at index 0 of the second month. If no
		 * count matches, the row gets a null movement; if there are no dates, an empty header row
		 * is returned instead.
		 */
		@Override
		public View getGroupView(int i, boolean flag, View view, ViewGroup viewgroup) {

			Context context = getContext();

			if(transactionDates != null) {

				int transactionsDatesCount = transactionDates.length;

				if (transactionsDatesCount > 0) {

					CardMovement finalCardMovement = null;

					Calendar calendar = Calendar.getInstance();

					boolean headerMonthTransactionInDetail = false;

					boolean isInDetail = false;

					int countOfMonth = 0;

					// Both loops stop as soon as the position is found, so later months are not
					// scanned.
					for (int indexMonth = 0; indexMonth < transactionsDatesCount && !isInDetail; indexMonth++) {

						final String monthString = transactionMonthFilters[indexMonth];

						calendar.setTime(transactionDates[indexMonth]);

						int month =  calendar.get(Calendar.MONTH) ;

						int year = calendar.get(Calendar.YEAR);

						String key = String.valueOf(month) + String.valueOf(year);

						Vector<CardMovement> listMovements = movements.getTransactionListForDateMonth(key);

						if (listMovements != null) {

							// Loop over the movements of a month
							int quantityMovements = listMovements.size();

							Calendar calendarMovement = Calendar.getInstance();

							boolean actionEnd = false;

							for (int indexMovement = 0; indexMovement < quantityMovements && !actionEnd; indexMovement++) {

								CardMovement auxCardMovement = listMovements.get(indexMovement);

								// countOfMonth counts movements across all the months scanned so
								// far, not within a single month.
								boolean isDetailForOnePosition = ((countOfMonth + 0) == i);

								if (isDetailForOnePosition) {

									finalCardMovement = auxCardMovement;

									Date date = auxCardMovement.getAvailableDate();

									if (date != null) {
										calendarMovement.setTime(date);

										// The day key is day, zero-based month and year joined
										// by "/". The flag is set only when this movement is
										// the first entry of its day bucket.
										key = String.valueOf(calendarMovement.get(Calendar.DAY_OF_MONTH)) + "/" + String.valueOf(calendarMovement.get(Calendar.MONTH)) + "/" + String.valueOf(calendarMovement
												.get(Calendar.YEAR));

										// The month list is replaced here by the day bucket; the
										// inner loop ends right after, so it is never read again
										// as a month list.
										listMovements = movements.getTransactionListForDayMonth(key);

										if (listMovements != null && listMovements.size() > 0 && listMovements.get(0).equals(auxCardMovement)) {
											headerMonthTransactionInDetail = true;
										}
									}

									actionEnd = true;
									isInDetail = true;
								}
								countOfMonth++;
							}
						}
					}

					TransactionListItem vwTransactionListItem;
					// A recycled row keeps its old movement until setContents below overwrites it,
					// which is why the contents are set on both paths.
					if(view != null && view instanceof TransactionListItem) {
						vwTransactionListItem = (TransactionListItem) view;
					}
					else {
						vwTransactionListItem = new TransactionListItem(context,finalCardMovement, false);
					}

					vwTransactionListItem.setAChildView(false);
					vwTransactionListItem.setContents(finalCardMovement, false);
					vwTransactionListItem.setHeaderMonthTransaction(headerMonthTransactionInDetail);
					vwTransactionListItem.setPositionList(i);
					vwTransactionListItem.setListener(CardTransactionsListItem.this);
					// flag is the group's expanded state as the list reports it, so a recycled row
					// is restyled to match.
					vwTransactionListItem.setExpandend(flag);
					vwTransactionListItem.setConfigurationExpandendParent(flag);

					return vwTransactionListItem;
				}
				// Reached only when the date array is empty; init fills it with 24 entries.
				TransactionHeaderListItem emptyHeader = new TransactionHeaderListItem(context,"");

				return emptyHeader;
			}
			TransactionHeaderListItem emptyHeader = new TransactionHeaderListItem(context,"");
			return emptyHeader;
		}

		@Override
		public long getGroupId(int i) {
			return i;
		}
	}
	// Atributes
	public View loadingView;
	public ExpandableListView listView;
	public ScrollView noTransactionsView;
	public ImageView noTransactionsCactusImage;
	public ImageView noTransactionsCupImage;
	public ImageView noTransactionsPelusaImage;
	public OnEventEndRefreshListener eventEndRefreshListener;
	public OnTransactionClickListener transactionClickListener;
	public OnNoTransactionImageViewListener noTransactionImageViewListener;
	public OnTransactionPullToRefreshListener pullToRefreshListener;
	public SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Null until setContents receives a card, and set back to null by cleanup and
	 * removeFromWindow.
	 */
	public TransactionsAdapter adapter;
	public CardWallet card;
	/**
	 * Parallel arrays built by init: index 0 is the current month with the day set to 2, each
	 * later index is one month earlier, 24 entries in all, and each filter string comes from
	 * Tools.getMonthFilterFromDate for the date at the same index.
	 */
	public Date[] transactionDates;
	public String[] transactionMonthFilters;
	/**
	 * While true, reaching the list end shows the footer and notifies eventEndRefreshListener;
	 * finishTransactions and setPossibleLoadingMore(false) clear it.
	 */
	public boolean possibleLoadingMore = true;
	// --------------------------------------------------------
	// Constructor
	// --------------------------------------------------------

	public CardTransactionsListItem(Context context) {
		super(context);
		init();
	}

	public CardTransactionsListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	// --------------------------------------------------------
	// Methods
	// --------------------------------------------------------

	private void setMoreTransactionDetail(boolean isMoreTransactionDetail) {

		// Shows or removes the loading footer. If adding throws, or removing fails or throws, only
		// the footer's visibility is changed, so it still appears or disappears. Does nothing
		// after cleanup has cleared loadingView.
		if(loadingView != null) {
			if(isMoreTransactionDetail) {
				try {
					addLoadingFooter();
				}
				catch (Exception error) {
					loadingView.setVisibility(View.VISIBLE);
				}
			}
			else {
				try {
					boolean removed = listView.removeFooterView(loadingView);
					if(!removed) {
						loadingView.setVisibility(View.GONE);
					}
				}
				catch (Exception error) {
					loadingView.setVisibility(View.GONE);
				}
			}
		}
	}

	public final void addLoadingFooter() {

		// Adds the footer only when the list has no footer at all, so repeated calls never stack a
		// second copy.
		if(listView.getFooterViewsCount() <= 0) {

			loadingView.setVisibility(View.VISIBLE);

			listView.addFooterView(loadingView);
		}
	}

	@SuppressLint("InflateParams")
	public void init() {
		Context context = getContext();

		LayoutInflater lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lInflater.inflate(R.layout.list_item_card_transactions, this, true);

		// Inflated without a parent so it can later be attached to the list as a footer.
		loadingView = lInflater.inflate(R.layout.list_item_transaction_loading, null);

		noTransactionsView = (ScrollView) findViewById(R.id.noTransactionsView);
		listView = (ExpandableListView) findViewById(R.id.listView);
		noTransactionsCactusImage = (ImageView) findViewById(R.id.noTransactionsCactusImage);
		noTransactionsPelusaImage = (ImageView) findViewById(R.id.noTransactionsPelusaImage);
		noTransactionsCupImage = (ImageView)findViewById(R.id.noTransactionsCupImage);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipePullToRefresh);

		listView.setOnScrollListener(this);
		noTransactionsCactusImage.setOnClickListener(this);
		noTransactionsPelusaImage.setOnClickListener(this);

		if(swipeRefreshLayout != null){
			swipeRefreshLayout.setColorSchemeResources(R.color.b2);
		}

		// Added before any adapter is set, so the list starts with the loading row visible.
		addLoadingFooter();

		Calendar calendar = Calendar.getInstance();

		Date date = new Date();

		calendar.setTime(date);

		// Day 2 keeps the instant inside the device's month when it is read in GMT.
		calendar.set(Calendar.DAY_OF_MONTH, 2);

		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);

		Vector transactionDatesVector = new Vector<>();
		Vector transactionMonthFiltersVector = new Vector<>();

		Date monthActualDate = calendar.getTime();
		String monthActualFilter = Tools.getMonthFilterFromDate(monthActualDate);

		transactionDatesVector.addElement(monthActualDate);
		transactionMonthFiltersVector.addElement(monthActualFilter);

		// The current month plus 23 earlier ones gives 24 entries.
		int numberTransaVectors = 23;
		for(int i = 0;i < numberTransaVectors;i++){

			// Steps back one month. From month 0 it wraps to 11 and sets the earlier year first,
			// so the following MONTH set lands in the right year; example: month 0 of year Y steps
			// to month 11 of Y - 1.
			if(month > 0){
				month--;
			}
			else{
				month = 11;
				year--;
				calendar.set(Calendar.YEAR,year);
			}
			calendar.set(Calendar.MONTH,month);

			Date lastMonth = calendar.getTime();

			String lastMont = Tools.getMonthFilterFromDate(lastMonth);

			transactionDatesVector.addElement(lastMonth);
			transactionMonthFiltersVector.addElement(lastMont);
		}


		transactionDates = new Date[transactionDatesVector.size()];
		transactionDatesVector.copyInto(transactionDates);

		transactionMonthFilters = new String[transactionMonthFiltersVector.size()];
		transactionMonthFiltersVector.copyInto(transactionMonthFilters);
	}
	// --------------------------------------------------------
	// Public Methods
	// --------------------------------------------------------

	@Override
	public void onExpandablePlusClick(TransactionListItem child) {
		if (child != null) {
			int groupPosition = child.getPositionList();
			// Works as a toggle: expandGroup returns false when the group is already expanded, and
			// the group is then collapsed. The row's expanded styling follows the returned value.
			boolean expanded = listView.expandGroup(groupPosition, true);
			child.setConfigurationExpandendParent(expanded);
			if (!expanded) {
				listView.collapseGroup(groupPosition);
			}
		}
	}

	@Override
	public void onExpandableContentClick(TransactionListItem child) {

		// Ignored when no click listener is set.
		if (child != null && transactionClickListener != null) {

			transactionClickListener.onTransactionClick(child.getTransaction(), child);
		}
	}

	@Override
	public void onExpandableContentChildClick(TransactionListItem child) {

		if (child != null && transactionClickListener != null) {

			transactionClickListener.onTransactionClick(child.getTransaction(), child);
		}
	}

	@Override
	public void onRefresh() {

		// Acts only when a pull-to-refresh listener is set. The indicator is stopped before the
		// listener is told, so the listener must restart it through setRefresignLayout if it wants
		// it shown.
		if(pullToRefreshListener != null) {

			if (swipeRefreshLayout != null) {
				swipeRefreshLayout.setRefreshing(false);
			}

			pullToRefreshListener.onTransactionPullToRefresh();
		}
	}

	public void onEventEndRefresh() {

		// While more can load, shows the footer and notifies eventEndRefreshListener; otherwise
		// removes the footer.
		if (possibleLoadingMore) {

			setMoreTransactionDetail(true);

			if (this.eventEndRefreshListener != null) {
				this.eventEndRefreshListener.onEventEndRefresh();
			}
		} else {
			setMoreTransactionDetail(false);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if (adapter == null) {
			return;
		}

		// Fires when the position after the last visible row reaches the total, and the total
		// includes the footer. Example: first 10, 5 visible and total 16 give lastItem 15, and 15
		// + 1 >= 16 fires. The list calls this on every scroll step, so the listener can be
		// notified repeatedly while the end stays in view and possibleLoadingMore is true.
		int lastItem = firstVisibleItem + visibleItemCount;

		int quantityMovements = 0;

		if (adapter != null) {

			CardMovementList movements = adapter.movements;

			quantityMovements = (movements != null) ? movements.getCount() : 0;
		}

		// No loading request is made before any movement has been stored.
		if (quantityMovements == 0) {
			return;
		}

		if (lastItem + 1 >= totalItemCount) {
			if (possibleLoadingMore) {
				onEventEndRefresh();
			}
		}
	}

	public void onClick(View view) {

		// Taps are matched to an image by view identity, and taps on any other view are ignored.
		if (view.equals(noTransactionsPelusaImage)) {
			if (noTransactionImageViewListener != null) {
				noTransactionImageViewListener.onNoTransactionPelusaImageView();
			}
		} else if (view.equals(noTransactionsCactusImage)) {
			if (noTransactionImageViewListener != null) {
				noTransactionImageViewListener.onNoTransactionCactusImageView();
			}
		}
	}

	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Once the list drops its adapter, setContents must run again before data can be shown.
		if(listView != null) {
			listView.setAdapter((ExpandableListAdapter) null);
		}
	}

	/**
	 * Removes the view listeners and drops loadingView and adapter. After this, footer changes are
	 * skipped, and setTransactionsOnListView needs setContents first. Unlike removeFromWindow, it
	 * keeps the outer listeners and the child views.
	 */
	public final void cleanup() {
		CardTopComponent cardTopComponent = (CardTopComponent) findViewById(R.id.cardTopComponent);

		if (cardTopComponent != null) {
			cardTopComponent.removeFromWindow();
		}

		if(listView != null) {

			listView.setOnScrollListener(null);
		}

		if (noTransactionsCactusImage != null) {

			noTransactionsCactusImage.setOnClickListener(null);
		}

		if (noTransactionsPelusaImage != null) {

			noTransactionsPelusaImage.setOnClickListener(null);
		}
		loadingView = null;
		adapter = null;
	}

	/**
	 * Clears the list listeners, the adapter reference and every outer listener, then removes all
	 * child views, so the component can no longer show anything.
	 */
	public void removeFromWindow() {

		CardTopComponent cardTopComponent = (CardTopComponent) findViewById(R.id.cardTopComponent);

		if (cardTopComponent != null) {

			cardTopComponent.removeFromWindow();
		}

		if (listView != null) {

			listView.setOnChildClickListener(null);
			listView.setOnGroupClickListener(null);
			listView.setOnScrollListener(null);
		}

		if (noTransactionsCactusImage != null) {

			noTransactionsCactusImage.setOnClickListener(null);
		}

		if (noTransactionsPelusaImage != null) {

			noTransactionsPelusaImage.setOnClickListener(this);
		}

		adapter = null;
		transactionClickListener = null;
		eventEndRefreshListener = null;
		noTransactionImageViewListener = null;
		pullToRefreshListener = null;

		detachAllViewsFromParent();
		removeAllViews();
	}

	public void setOnImageViewListener(OnNoTransactionImageViewListener noTransactionImageViewListener) {
		this.noTransactionImageViewListener = noTransactionImageViewListener;
	}

	public void setTransactionsOnListView(CardMovementList movements) {

		// The empty screen is shown only when both the incoming page and the stored movements are
		// empty. An empty page after earlier data keeps the list: with a fresh adapter an empty
		// first call shows the empty screen, while the same call after 5 stored movements leaves
		// them visible.
		if (movements == null || movements.isEmpty()) {
			if (adapter != null && (adapter.movements == null || adapter.movements.getCount() == 0)) {
				setUITransactionEmpty(true);
				return;
			}
		}

		setUITransactionEmpty(false);

		enablePullToRefresh(true);

		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setOnRefreshListener(this);
		}

		// Throws NullPointerException when setContents has not created an adapter. This also
		// happens for an empty page, because the early return needs an existing adapter.
		Objects.requireNonNull(adapter);

		if (movements != null) {
			// Auto-recharge movements are filtered out, and the rest are appended; pages are never
			// replaced.
			CardMovementList movementsWithoutAutoRecharges = CardMovementListUtils.getTransactionWithoutAutoRecharges(movements);

			if (adapter.movements == null) {
				adapter.movements = new CardMovementList();
			}

			adapter.movements.appendMovements(movementsWithoutAutoRecharges);
			adapter.notifyDataSetChanged();
		}
	}

	public void enablePullToRefresh(boolean enable){

		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setEnabled(enable);
		}
	}

	public CardWallet getCard() {
		return card;
	}

	/**
	 * Stops further loading and removes the footer, then clears the stored movements so the list
	 * shows no groups. The adapter stays attached.
	 */
	public void finishTransactions(){
		setPossibleLoadingMore(false);

		if(adapter != null &&
				adapter.movements != null){
			adapter.movements.clearData();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns to a loading state: pull-to-refresh stays disabled until setTransactionsOnListView
	 * turns it on, and the footer is shown again.
	 */
	public void initTransactions() {
		enablePullToRefresh(false);
		setPossibleLoadingMore(true);
		setUITransactionEmpty(false);
	}

	/**
	 * A null card changes nothing. Each non-null call creates a new adapter, so movements appended
	 * earlier are dropped and must be supplied again.
	 */
	public void setContents(CardWallet card) {

		if (card != null) {
			this.card = card;

			setBackgroundColor(ColorsUtils.getDefaultBackgroundColor());

			adapter = new TransactionsAdapter();

			listView.setAdapter((ExpandableListAdapter) adapter);
		}
	}

	/**
	 * Switches between the list and the empty screen. Both views must have been found by init,
	 * because they are used here without null checks.
	 */
	public void setUITransactionEmpty(boolean bool) {

		if (bool) {
			swipeRefreshLayout.setBackgroundColor(ColorsUtils.getDefaultBackgroundColor());
			swipeRefreshLayout.setVisibility(GONE);

			noTransactionsView.setVisibility(VISIBLE);
		} else {
			swipeRefreshLayout.setBackgroundColor(getResources().getColor(R.color.w1));
			swipeRefreshLayout.setVisibility(VISIBLE);

			noTransactionsView.setVisibility(GONE);
		}
	}

	public void setImageViewCup(boolean bool){
		if(noTransactionsCupImage!= null){
			noTransactionsCupImage.setVisibility(bool? View.VISIBLE : View.GONE);
		}
	}

	public void setOnPullToRefreshListener(OnTransactionPullToRefreshListener pullToRefreshListener) {
		this.pullToRefreshListener = pullToRefreshListener;
	}

	/**
	 * Changes only the indicator; whether pull-to-refresh is enabled stays as it was.
	 */
	public void setRefresignLayout(boolean refresing){
		if(swipeRefreshLayout != null){
			swipeRefreshLayout.setRefreshing(refresing);
		}
	}

	/**
	 * Keeps the flag and the footer in step, so setting false removes the footer at once.
	 */
	public void setPossibleLoadingMore(boolean possibleLoadingMore) {
		this.possibleLoadingMore = possibleLoadingMore;
		setMoreTransactionDetail(possibleLoadingMore);
	}

	public void setOnEventRefresh(OnEventEndRefreshListener eventEndRefreshListener) {
		this.eventEndRefreshListener = eventEndRefreshListener;
	}

	public void setOnTransactionClickListener(OnTransactionClickListener transactionClickListener) {
		this.transactionClickListener = transactionClickListener;
	}
}

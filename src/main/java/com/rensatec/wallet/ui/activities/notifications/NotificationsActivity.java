package com.rensatec.wallet.ui.activities.notifications;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.gcm.utils.GcmReceiptUtils;
import com.rensatec.wallet.model.Receipt;
import com.rensatec.wallet.model.ReceiptList;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.ui.activities.commons.BaseNotificationsActivity;

import java.util.Date;
import java.util.HashMap;

/**
 * Shows the receipts page by page. Scrolling near the end asks for the next page while
 * thereAreMoreNotifications is true, and a loading footer marks that more rows may follow.
 */
public class NotificationsActivity extends BaseNotificationsActivity implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	/**
	 * The last offset
	 */
	public String offsetAlerts;
	
	/**
	 * Control if more data must been loaded
	 */
	public boolean thereAreMoreNotifications = false;

	/**
	 * Footer type loading list
	 */
	public View loadingFooterView;

	/**
	 * Reference to list view
	 */
	public ListView notificationListView;

    /**
     * View container errorNotifications
     */
    public LinearLayout notNotificationsLinear;
	/**
	 * Adapter
	 */
	public ReceiptAdapter receiptAdapter;

    /**
     * The try again button
     */
    public Button tryAgainButton;

	// ////////////////////////////////////////////////////////////
	// inner class
	// ////////////////////////////////////////////////////////////
	/**
	 * Inner class represents the list of notifications
	 */
	public class ReceiptAdapter extends ArrayAdapter<Receipt> {
		
		/***
		 * The receipt by date
		 */
		public HashMap<Date, ReceiptList> receiptsByDate;
		
		public ReceiptAdapter(Activity context, int resource, ReceiptList objects) {
			// Rows start from the list getListAllReceipt returns. receiptsByDate stays null until
			// the first non-empty updateReceiptList.
			super(context, resource, objects.getListAllReceipt());
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.ArrayAdapter#clear()
		 */
		@Override
		public void clear() {
			// receiptsByDate may still be null here. Clearing it along with the rows keeps the
			// date grouping in step with the adapter contents.
			if (receiptsByDate != null) {
				receiptsByDate.clear();
			}
			super.clear();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            // The row tells the receipt as the notification bar does
            TextView row = (TextView) super.getView(position, convertView, parent);
            row.setText(GcmReceiptUtils.getDescriptionBuyNotificationBarReceipt(getContext(), getItem(position)));
            return row;
		}

	}

	/**
	 * Receipt On Create
	 * 
	 * @param savedInstanceState
	 *            A Bundle object, contains the activity's previous state, or null if the activity is being created for the first time.
	 */
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Create and show GUI elements ...
		super.onCreate(savedInstanceState, R.layout.activity_notifications, this.getString(R.string.card_notification_title),
				Enums.HEADER_BAR_CONFIG_TYPE.TITLE_BACK);

		// Find view
		notificationListView = (ListView) findViewById(R.id.notificationListView);
        notNotificationsLinear = (LinearLayout) findViewById(R.id.notNotificationsLinear);
        tryAgainButton = (Button) findViewById(R.id.tryAgainButton);

		// Create views from xml
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because the list takes it as a footer later, in
		// showLoadingFooter.
		loadingFooterView = layoutInflater.inflate(R.layout.list_item_notification_footer_loading, null, false);
        // The activity is its own click listener; the retry handling is in onClick.
        tryAgainButton.setOnClickListener(this);

		// Show loading footer
        showLoadingFooter();

		// Create adapter if needed
		if (receiptAdapter == null) {
			// An existing adapter is reused; a new one starts empty.
			receiptAdapter = new ReceiptAdapter(this, R.layout.list_item_notification, new ReceiptList());
		}

		// Set adapter
		notificationListView.setAdapter(receiptAdapter);
		notificationListView.setOnItemClickListener(this);
		// onScroll drives paging, so this listener must be set for later pages to load.
		notificationListView.setOnScrollListener(this);

		// Force visibility
		notificationListView.setVisibility(View.VISIBLE);

		// Fresh data
		removeReceiptList();

		// Send request
		resetOffset(); // inicialitce by defect
		// Pending updater work is aborted before the first page is requested.
		toolbox.getUpdater().abort();
		// offsetAlerts is "0" here because resetOffset has just run.
		requestListNotifications(offsetAlerts);
	}

	/**
	 * if there are more notifications to display shows a loading footer, and hides it if otherwise.
	 */
	public void setMoreNotifications(boolean isMore) {

		// Null ...
		if (loadingFooterView != null) {
			// Add! and show bodyFrameLayout ...
			if (isMore) {
				// If adding the footer throws, the footer is still made visible.
				try {
					showLoadingFooter();
				} catch (Exception ex) {
					loadingFooterView.setVisibility(View.VISIBLE);
				}
			}
			// Remove it.
			else {
				try {
					// removeFooterView returns false when this footer is not attached. In that
					// case, or on an exception, it is only hidden.
					if ((notificationListView != null) && (notificationListView.getFooterViewsCount() > 0) && (loadingFooterView != null) && !notificationListView.removeFooterView(loadingFooterView)) {
						loadingFooterView.setVisibility(View.GONE);
					}
				} catch (Exception ex) {
					loadingFooterView.setVisibility(View.GONE);
				}
			}
		}
	}

    /**
     * Updates data of receipt list, setting data and switching view. Inflate footer_loading the end of list
     * @param receiptList
     */
    public void updateReceiptList(ReceiptList receiptList) {

        // Validate receipt list :)
        if ((receiptList == null) || (receiptList.getCountAllReceipt() <= 0) || (receiptAdapter == null)) {
            // A null or empty page is handled like a non-network error. The error panel appears
            // only if the receipt manager holds nothing; otherwise paging just stops.
            updateEmptyState(false);
        } else {
            // Force visibility
            notificationListView.setVisibility(View.VISIBLE);
            // Data arrived, so the error container is hidden.
            notNotificationsLinear.setVisibility(View.GONE);

            // Manage HashMap to order receipts by date
            if (receiptAdapter.receiptsByDate == null) {
                receiptAdapter.receiptsByDate = new HashMap<Date, ReceiptList>();
            }

            // Merge it ...
            Tools.mergeHashMapReceiptList(receiptAdapter.receiptsByDate, receiptList.getReceiptHashDate());

            // Add items to adapter
            receiptAdapter.addAll(receiptList.getListAllReceipt());

            // Refresh and ...
            receiptAdapter.notifyDataSetChanged();
            // Reads the flag as it stands when the page is applied; false removes the footer.
            setMoreNotifications(thereAreMoreNotifications); // Add loading footer
        }
    }

    /**
     * sets the definitive behavior of the panel
     *
     */
    public void visibleErrorNotifications(boolean isError, boolean isNetError,
                                          boolean isServerError) {
        // Both panels are looked up on every call. If either is missing, nothing changes.
        ScrollView errorNotificationsEmpty = (ScrollView) findViewById(R.id.errorNotificationsEmpty);
        ScrollView errorNotificationsNetwork = (ScrollView) findViewById(R.id.errorNotificationsNetwork);

        if (errorNotificationsEmpty != null && errorNotificationsNetwork != null) {
            if (isError) {
                notificationListView.setVisibility(View.GONE);
                notNotificationsLinear.setVisibility(View.VISIBLE);
                // The network panel and retry button show unless the error is server-only. Only
                // (false, true) shows the empty panel and hides retry.
                if (isNetError || !isServerError) {
                    // Network Error
                    //Seteando la visibilidad del panel network
                    errorNotificationsNetwork.setVisibility(View.VISIBLE);
                    //Seteando la visibilidad del boton de try again
                    tryAgainButton.setVisibility(View.VISIBLE);
                } else {
                    // Server Error
                    //Seteando la visibilidad del panel el panel que no tiene transferencias
                    errorNotificationsEmpty.setVisibility(View.VISIBLE);
                    //Seteando la visibilidad del boton de try again
                    tryAgainButton.setVisibility(View.GONE);

                }
            } else {
                // Valid Data
                // Force visibility
                notificationListView.setVisibility(View.VISIBLE);
                //Hiding the panel
                notNotificationsLinear.setVisibility(View.GONE);
            }
        }
    }

	/**
	 * The receipts come by push message and are kept on the phone (ReceiptManager): the stored ones
	 * make the one page.
	 */
	@Override
	public void requestListNotifications(String offset) {
		super.requestListNotifications(offset);
		updateReceiptList(toolbox.getReceiptManager().loadReceipts());
	}

	/**
	 * Whether more notifications must be loaded
	 */
	public boolean endRefreshNotifications() {
		return thereAreMoreNotifications;
	}

	/**
	 * After the base handling, the panels depend on whether anything is already loaded.
	 */
	@Override
	public void errorListNotifications(boolean netError) {

		// Parent
		super.errorListNotifications(netError);

		// Set empty views ...
        updateEmptyState(netError);

    }

	@Override
	public void goBack() {
		// Sets the same session flag as the back key in onKeyUp.
		toolbox.getSession().setUpdateNumberNotifications(true);
		super.goBack();
	}

	/**
	 * Show footer
	 */
	public final void showLoadingFooter() {
		// Add footer if not present
		if (notificationListView != null) {
			// Any existing footer is taken to be the loading footer and is only made visible, so
			// it is never added twice.
			if (notificationListView.getFooterViewsCount() <= 0) {
				if (loadingFooterView != null) {
					loadingFooterView.setVisibility(View.VISIBLE);
					notificationListView.addFooterView(loadingFooterView);
				}
			} else {
				loadingFooterView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Shows the error panels when there are no receipts, otherwise removes the loading footer
	 * 
	 * @param networkError
	 */
	public final void updateEmptyState(boolean networkError) {

        // Collection empty
        if (toolbox.getReceiptManager().isEmpty()) {
            // Set empty views ...
            if (networkError) {
                //NetworkError
                visibleErrorNotifications(true, true, false);
            } else {
                //ServerError
                visibleErrorNotifications(true, false, true);
            }
        } else {
            // Remove footer ...
            thereAreMoreNotifications = false;
            // Rows are already shown, so the error is reduced to stopping paging.
            setMoreNotifications(false);
        }
	}

	@Override
	public void onClick(View v) {

		// Super
		super.onClick(v);

        // Retry restarts from offset "0" and hides the error panels before requesting.
        if (v.equals(tryAgainButton)) {
            resetOffset(); // inicialitce by defect
            visibleErrorNotifications(false, false, false);
            toolbox.getUpdater().abort();
            requestListNotifications(offsetAlerts);
        }
    }

	/**
	 * onScroll
	 */
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// No adapter
		if (receiptAdapter == null) {
			return;
		}

		// No items
		if (receiptAdapter.getCount() == 0) {
			return;
		}

		// Near the end of the list
		if (((firstVisibleItem + visibleItemCount + 1) >= totalItemCount)) {
			onEventEndRefresh();
		}
	}

	/**
	 * Loads more notifications when the end of the list is reached
	 */
	public void onEventEndRefresh() {
		// Without more pages the footer is removed instead of making a request.
		if (endRefreshNotifications()) {
			setMoreNotifications(true);
			requestListNotifications(offsetAlerts);
		} else {
			setMoreNotifications(false);
		}
	}

	/**
	 * onScrollStateChanged
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Empty for now
	}

	//////////////////////////////////////////////////////
	// Actions
	////////////////////////////////////////////////////

	/**
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back key release sets the same session flag as goBack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toolbox.getSession().setUpdateNumberNotifications(true);
			return super.onKeyUp(keyCode, event);
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Removes notifications
	 */
	public void removeReceiptList() {

		// Reset
		resetOffset();

		// Removed, clear all ...
		if (receiptAdapter != null) {
			// Also empties receiptsByDate through the overridden clear.
			receiptAdapter.clear();
		}

		// Clear
		toolbox.getReceiptManager().clear();
	}

	/**
	 * Resets the offset to the first page
	 */
	public void resetOffset() {
		// "0" is the first-page offset. Paging stays off until the flag is set to true again.
		this.offsetAlerts = "0";
		thereAreMoreNotifications = false;
	}
}

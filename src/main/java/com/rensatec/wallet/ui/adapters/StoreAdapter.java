/*
 * RecyclerView adapter for a list of stores that uses a single row type. Each row inflates
 * list_item_store and shows the store name along with an address string built by StoreUtils. Rows
 * are bound by reading BaseAdapter's _dataSource directly at the adapter position.
 */
package com.rensatec.wallet.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.Store;
import com.rensatec.wallet.tools.StoreUtils;
import com.rensatec.wallet.ui.holders.StoreHolder;

import java.util.List;

public class StoreAdapter extends BaseAdapter<Store> {

  public StoreAdapter(List<Store> dataSource) {
    super(dataSource);
  }

  @Override
  public void bindHolder(RecyclerView.ViewHolder holder, int position) {
    // Binding is skipped for a null or empty source, for any holder that is not a StoreHolder, and
    // for a null store entry.
    if (_dataSource != null && !_dataSource.isEmpty() && holder instanceof StoreHolder) {
      final Store store = _dataSource.get(position);
      if (null != store) {
        StoreHolder storeHolder = (StoreHolder) holder;
        storeHolder.getStoreNameTextView().setText(store.getName());
        storeHolder.getStoreLocationTextView().setText(StoreUtils.getStoreAddress(store));
      }
    }
  }

  @Override
  public int getViewType(int position) {
    // Every row shares the one store layout, so the view type is always 0.
    return 0;
  }

  @Override
  public RecyclerView.ViewHolder newHolderInstance(ViewGroup parent, int viewType) {
    View promotion = LayoutInflater
            .from(parent.getContext())
            .inflate(R.layout.list_item_store, parent, false);
    return new StoreHolder(promotion);
  }
}

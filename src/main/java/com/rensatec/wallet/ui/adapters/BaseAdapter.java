/*
 * Base for the recycler adapters: subclasses supply the view types, the holders and the binding.
 * This class counts the rows as the data items plus getCustomItemsCount extra rows. It wires
 * clicks on each bound row to onItemClickListener, and while hasNextPage is set it tells
 * onScrollEndListener when the last row is bound. changeDataSource swaps the list and refreshes
 * every row.
 */
package com.rensatec.wallet.ui.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rensatec.wallet.WalletApplication;

import java.util.List;

/**
 * Recycler adapter over a list of items, with optional header rows (getCustomItemsCount), item clicks
 * and a call when the last row is shown while a next page exists.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener<T, VH extends RecyclerView.ViewHolder> {
        void onItemClick(T data, VH holder, int position);
    }

    public interface OnScrollEndListener {
        void onScrollEnd(int total, int position);
    }

    /**
     * May be null, in which case getItemCount and getItem count no items.
     */
    public List<T> _dataSource;
    public boolean hasNextPage;
    public OnItemClickListener onItemClickListener;
    public OnScrollEndListener onScrollEndListener;

    public BaseAdapter(List<T> dataSource) {
        changeDataSource(dataSource);
    }

    public abstract void bindHolder(RecyclerView.ViewHolder holder, int position);

    public abstract int getViewType(int position);

    public abstract RecyclerView.ViewHolder newHolderInstance(ViewGroup parent, int viewType);

    public void changeDataSource(List<T> dataSource) {
        _dataSource = dataSource;
        notifyDataSetChanged();
    }

    /**
     * The item at the index of the data source, or null outside it (header rows).
     */
    public T getItem(int position) {
        // The position is used directly as the index into the data source; -1 or any index past
        // its end gives null instead of throwing.
        return _dataSource != null && position >= 0 && position < _dataSource.size() ? _dataSource.get(position) : null;
    }

    public int getCustomItemsCount() {
        return 0;
    }

    public WalletApplication getApplication() {
        return WalletApplication.getInstance();
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnScrollEndedListener(OnScrollEndListener onScrollEndListener) {
        this.onScrollEndListener = onScrollEndListener;
    }

    @Override
    public int getItemCount() {
        // Counts data items plus extra rows, so 10 items and 2 custom rows give 12; a null source
        // still counts the custom rows.
        return (_dataSource == null ? 0 : _dataSource.size()) + getCustomItemsCount();
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newHolderInstance(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindHolder(holder, position);
        // The listener is set again on every bind and replaces the one left from the holder's
        // previous row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time because the row may have moved since it was
                // bound; NO_POSITION means the row is leaving the list, and the click is dropped.
                int current = holder.getAdapterPosition();
                if (onItemClickListener != null && current != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(getItem(current), holder, current);
                }
            }
        });
        // The last row asks for the next page, once a page is shown (header rows alone ask nothing)
        if (hasNextPage && onScrollEndListener != null && position == getItemCount() - 1
                && getItemCount() > getCustomItemsCount()) {
            // With 10 items and 2 custom rows, binding position 11 reports a total of 12. This
            // fires on every bind of the last row while hasNextPage stays true.
            onScrollEndListener.onScrollEnd(getItemCount(), position);
        }
    }
}

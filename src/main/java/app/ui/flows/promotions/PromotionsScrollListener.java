/*
 * Keeps the promotions map in step with its list: once scrolling stops, the marker for the first
 * fully visible list item is highlighted.
 */
package app.ui.flows.promotions;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensatec.wallet.ui.activities.promotions.PromotionsMapsActivity;

public class PromotionsScrollListener extends RecyclerView.OnScrollListener {
    public final PromotionsMapsActivity activity;
    public final LinearLayoutManager manager;

    public PromotionsScrollListener(PromotionsMapsActivity activity, LinearLayoutManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when no
            // item is fully visible, and that value is passed on unchanged.
            activity.highlightMarkerForPosition(manager.findFirstCompletelyVisibleItemPosition());
        }
    }
}

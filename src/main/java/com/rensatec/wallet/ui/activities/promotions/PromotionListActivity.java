/*
 * Shows a paged list of promotions together with the user's points balance. Both are loaded
 * through PromotionProcess requests whose replies arrive in onNotificationPosted. reload resets
 * paging to page 1 and fetches the points balance only when the session has none cached;
 * loadPromotions then requests the current page. Reaching the end of the scroll asks for the next
 * page until a short page marks the end. The progress dialog opened in setup closes once both the
 * points reply and a promotions reply have been handled, or when a reply is not processed. Tapping
 * a row opens either the map screen or the promotion detail.
 */
package com.rensatec.wallet.ui.activities.promotions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.PointsBalance;
import com.rensatec.enpp.model.Promotion;
import com.rensatec.enpp.model.PromotionList;
import com.rensatec.enpp.operations_glomo.promotions.RetrievePointsBalanceJsonOperation;
import com.rensatec.enpp.operations_glomo.promotions.RetrievePromotionsJsonOperation;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.io.process.PromotionProcess;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.activities.commons.BaseLocationProcessActivity;
import com.rensatec.wallet.ui.adapters.BaseAdapter;
import com.rensatec.wallet.ui.adapters.PromotionAdapter;
import com.rensatec.wallet.ui.holders.PromotionHolder;
import com.rensatec.wallet.ui.holders.PromotionMapButtonHolder;
import com.cybenor.blocks.xhclient.io.responses.JSONParserResponse;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

/**
 * Activity class that shows a list of promotions.
 */
public class PromotionListActivity extends BaseLocationProcessActivity<PromotionProcess> implements
        SwipeRefreshLayout.OnRefreshListener,
        BaseAdapter.OnItemClickListener,
        BaseAdapter.OnScrollEndListener
{
    public static final String TAG = PromotionListActivity.class.getSimpleName();

    // ******************************************* ELEMENTS BINDING ******************************************** //

    @BindView(R.id.emptyView) public LinearLayout emptyView;
    @BindView(R.id.recyclerView) public RecyclerView recyclerView;
    @BindView(R.id.swipeRefresh) public SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.progressContainer) public LinearLayout progressContainer;

    // ****************************************** ELEMENTS DECLARATION ***************************************** //
    public PromotionAdapter adapter;
    public PromotionList promotionList;
    public PointsBalance pointsBalance;
    /**
     * This is the next page to request, starting at 1. It rises by one after each reply that
     * carries a list, and a page-1 reply clears the accumulated list first.
     */
    public int pageNumber = 1;
    /**
     * pointsLoaded and promotionsLoaded each record that one of the two replies was handled;
     * whichever handler runs second hides the progress dialog.
     */
    public boolean pointsLoaded;
    public boolean promotionsLoaded;
    /**
     * Set when a page shorter than 20 items, or one with no list, arrives; loadPromotions then
     * sends nothing until reload clears it.
     */
    public boolean endReached = false;
    /**
     * Blocks a second next-page request while one is pending. It is set only for pages after the
     * first and cleared when any promotions reply arrives.
     */
    public boolean loadingMore = false;
    public Unbinder unbinder;

    // ******************************************* OVERRIDE METHODS ******************************************** //

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_promotion_list,
                getResources().getString(R.string.promotions_title),
                Enums.HEADER_BAR_CONFIG_TYPE.TITLE_SLIDE_MENU);
        setup();
        initializeUI();

        // reload needs the adapter built in initializeUI and the process set in setup, so it runs
        // last.
        reload();
    }

    @Override
    public void setup() {
        super.setup();
        showProgressDialog();
        setProcess(PromotionProcess.newInstance(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        this.configureElementTabBar(false, false, false, false, false, false, false, true);
    }

    @Override
    public void initializeUI() {
        super.initializeUI();
        unbinder = ButterKnife.bind(this);

        // Init elements.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter starts with no data; rows come from changeDataSource once promotions arrive.
        adapter = new PromotionAdapter(null);
        adapter.setOnItemClickListener(this);
        adapter.setOnScrollEndedListener(this);
        recyclerView.setAdapter(adapter);

        if (application.isLogged()) {
            // Takes the top offset of the first child, or 0 when there is none. A negative top
            // means the list is scrolled past its start, and pull-to-refresh is then disabled.
            int posToBindRefresh =  this.recyclerView.getChildCount() == 0 ? 0 : this.recyclerView.getChildAt(0).getTop();
            if (posToBindRefresh < 0) {
                this.swipeRefresh.setEnabled(false);
            } else {
                this.swipeRefresh.setEnabled(true);
            }
            this.swipeRefresh.setOnRefreshListener(this);
        } else {
            // Without a logged-in user, refresh is stopped and disabled, and no refresh listener
            // is set.
            this.swipeRefresh.setRefreshing(false);
            this.swipeRefresh.setEnabled(false);
        }

       this.emptyView.setVisibility(View.GONE);

        int refreshColor = android.R.color.holo_blue_bright;
        int refreshGreen = android.R.color.holo_green_light;
        int refreshOrange = android.R.color.holo_orange_light;
        int refreshRed = android.R.color.holo_red_light;
        swipeRefresh.setColorSchemeResources(refreshColor, refreshGreen, refreshOrange, refreshRed);
    }

    @Override
    public void onNotificationPosted(String operation, Object response) {
        super.onNotificationPosted(operation, response);
        // The refresh spinner and the footer progress are cleared before parsing, so they stop
        // whatever the reply holds.
        if ("BBVA.Buzz.RetrievePromotionsJsonOperation".equals(operation)) {
            ToolsTracing.notifyView(this, getString(R.string.GOOANALYTICS_PROMOTION_List));
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            if (this.progressContainer.getVisibility() == View.VISIBLE) {
                this.progressContainer.setVisibility(View.GONE);
            }
            JSONParser parser = JSONParserResponse.getJSONParser(response);
            if (parser instanceof RetrievePromotionsJsonOperation) {
                final RetrievePromotionsJsonOperation promotionsOperation = (RetrievePromotionsJsonOperation)parser;
                // Cleared before processing, so the next scroll end can request again even when
                // this reply is not processed.
                loadingMore = false;
                boolean informTrackers = false;
                if (!processResponse(promotionsOperation, new Runnable() {
                    @Override
                    public void run() {
                        if (promotionList == null) {
                            promotionList = new PromotionList();
                        }
                        // A page-1 reply replaces the list, so a pull-to-refresh does not append
                        // duplicates of the pages already shown.
                        if (pageNumber == 1) {
                            promotionList.clearData();
                        }
                        if (promotionsOperation.getPromotionList() != null) {
                            promotionList.addPromotionList(promotionsOperation.getPromotionList());
                            adapter.changeDataSource(promotionList.getProductList());
                            // Fewer than 20 items marks the last page. With 12 items, endReached
                            // is set and the adapter is told there is no next page. With exactly
                            // 20 items, another page is requested at the next scroll end.
                            if (promotionsOperation.getPromotionList().getCount() < Integer.valueOf("20")) {
                                endReached = true;
                                adapter.setHasNextPage(false);
                            }
                            pageNumber++;
                        } else {
                            endReached = true;
                            adapter.setHasNextPage(false);
                        }

                        updateEmptyState();
                        promotionsLoaded = true;
                        if (pointsLoaded) {
                            hideProgressDialog();
                        }
                    }
                }, null, null, informTrackers, true)) {
                    // When processResponse returns false, the dialog closes at once and the empty
                    // state is shown without waiting for the points reply.
                    hideProgressDialog();
                    updateEmptyState();
                }
            }
        }
        else if (RetrievePointsBalanceJsonOperation.OPERATION_ID.equals(operation)) {
            JSONParser parser = JSONParserResponse.getJSONParser(response);
            if (parser instanceof RetrievePointsBalanceJsonOperation) {
                final RetrievePointsBalanceJsonOperation pointsOperation = (RetrievePointsBalanceJsonOperation)parser;
                if (!processResponse(pointsOperation, new Runnable() {
                    @Override
                    public void run() {
                        // The balance is cached in the session, so a later reload skips this
                        // request.
                        pointsBalance = pointsOperation.getPointsBalance();
                        toolbox.getSession().setPointsBalance(pointsBalance);
                        adapter.setPointsBalance(pointsBalance);
                        pointsLoaded = true;
                        if (promotionsLoaded) {
                            hideProgressDialog();
                        }
                    }
                }, null, null, false, true)) {
                    // A points reply that is not processed also closes the dialog, even while
                    // promotions are still loading.
                    hideProgressDialog();
                }
            }

        }
    }

    // ****************************************** CUSTOM METHODS ******************************************** //

    public final void reload() {
        // Paging is reset so that the next promotions reply counts as page 1 and replaces the
        // list.
        pageNumber = 1;
        endReached = false;
        adapter.setHasNextPage(true);
        this.progressContainer.setVisibility(View.GONE);

        // Luego cargamos el resto.
        pointsBalance = toolbox.getSession().getPointsBalance();
        // A cached balance counts as already loaded. Otherwise its request is sent alongside the
        // promotions request.
        if (pointsBalance == null) {
            getProcess().invokeRetrievePointsBalanceJsonOperation();
        } else {
            pointsLoaded = true;
        }
        // This may pass null when nothing is cached; the points reply sets the balance again
        // later.
        adapter.setPointsBalance(pointsBalance);
        loadPromotions();
    }

    public final void loadPromotions() {
        // Nothing is sent while a next page is pending or after the last page. The footer progress
        // and loadingMore are set only for pages after the first, and only while the footer is
        // hidden, so the first page is not guarded by loadingMore.
        if (getProcess() != null && !loadingMore && !endReached) {
            if (progressContainer.getVisibility() == View.GONE && pageNumber != 1) {
                progressContainer.setVisibility(View.VISIBLE);
                loadingMore = true;
            }
            getProcess().invokeRetrievePromotionJsonOperation(pageNumber, 0.0, 0.0);
        }
    }

    public final void updateEmptyState() {
        // The empty view shows when nothing has loaded yet or the list is empty. The recycler view
        // is made visible only in the non-empty case.
        if (promotionList == null || promotionList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    // ****************************************** INTERFACE METHODS ******************************************** //

    @Override
    public void onRefresh() {
        reload();
    }

    @Override
    public void onItemClick(Object data, RecyclerView.ViewHolder viewHolder, int position) {
        // The map button row and promotion rows are told apart by holder type; a promotion row
        // with null data is ignored.
        if (viewHolder instanceof PromotionMapButtonHolder) {
            ToolsTracing.notifyTrace(toolbox, "GOOANALYTICS_PROMOTION_Map");
            startActivity(new Intent(this, PromotionsMapsActivity.class));
        } else if (viewHolder instanceof PromotionHolder && data != null) {
            Promotion promotion = (Promotion)data;
            navigator.startPromotionDetail(promotion.getId(), 0.0, 0.0);
        }
    }

    @Override
    public void onScrollEnd(int total, int position) {
        // A scroll end during a pending next-page load is ignored; loadPromotions checks the same
        // flags again.
        if (!loadingMore) {
            loadPromotions();
        }
    }

}

/*
 * Lists the stores of one promotion. setup copies the store list and commerce information from the
 * intent's serialized extras. initializeUI shows the stores in a vertical RecyclerView. Tapping a
 * store opens its map together with that same commerce information. setup must run before
 * initializeUI because the adapter is built on the stores list that setup fills.
 */
package com.rensatec.wallet.ui.activities.promotions;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.Information;
import com.rensatec.enpp.model.Store;
import com.rensatec.enpp.model.StoreList;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.ui.activities.commons.BaseActivity;
import com.rensatec.wallet.ui.adapters.BaseAdapter;
import com.rensatec.wallet.ui.adapters.StoreAdapter;

import java.util.ArrayList;
import java.util.List;

public class PromotionStoreListActivity extends BaseActivity implements BaseAdapter.OnItemClickListener<Store, RecyclerView.ViewHolder> {
    // ****************************************** ELEMENTS DECLARATION ***************************************** //

    public List<Store> stores = new ArrayList<>();
    /**
     * This may stay null if the extra is missing; it is passed unchanged to every store map that
     * is opened.
     */
    public Information commerceInformation;
    public Unbinder unbinder;

    // ******************************************* ELEMENTS BINDING ******************************************** //

    @BindView(R.id.recyclerView) public RecyclerView recyclerView;

    // ******************************************* OVERRIDE METHODS ******************************************** //

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_promotion_store_list,
                getString(R.string.promotions_store_title), Enums.HEADER_BAR_CONFIG_TYPE.TITLE_BACK);
        setup();
        initializeUI();
    }

    @Override
    public void setup() {
        super.setup();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            StoreList storeList = (StoreList) bundle.getSerializable("PARAMETER_PROMOTION_STORE_LIST");
            // A missing or empty store list leaves stores empty, so the screen shows no rows.
            if (storeList != null && storeList.getStoreList() != null && !storeList.getStoreList().isEmpty()) {
                stores.addAll(storeList.getStoreList());
            }
            commerceInformation = (Information)bundle.getSerializable("PARAMETER_PROMOTION_COMMERCE_INFORMATION");
        }
    }

    @Override
    public void initializeUI() {
        super.initializeUI();
        unbinder = ButterKnife.bind(this);

        // Init Elements.
        BaseAdapter<Store> adapter = new StoreAdapter(stores);
        // A fixed size lets the RecyclerView skip re-measuring itself on adapter changes; the rows
        // come only from the extras and are not reloaded here.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    // ****************************************** INTERFACE METHODS ******************************************** //

    @Override
    public void onItemClick(Store data, RecyclerView.ViewHolder viewHolder, int position) {
        // Jump to the store map activity.
        navigator.startStoreMap(data, commerceInformation);
    }
}

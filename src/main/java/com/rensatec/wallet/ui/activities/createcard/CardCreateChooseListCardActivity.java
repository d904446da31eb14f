/*
 * First wizard step for creating a card. It lists the catalogue products held in the session in a
 * RecyclerView. When one is tapped, it stores that product in the wizard and opens
 * CardCreateExplanationActivity. On Lollipop and later the window requests content and activity
 * transitions, and the tapped card image is passed to the next screen as a shared element named
 * "cardAnimation". A selection also records trace info in the session and sends it. Pressing back
 * opens the cards carousel and closes this step.
 */
package com.rensatec.wallet.ui.activities.createcard;

import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CatalogueProduct;
import com.rensatec.enpp.model.CatalogueProductsList;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.model.utils.CatalogueUtils;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.activities.wizard.BaseWizardActivity;
import com.rensatec.wallet.ui.components.carditems.CatalogueCardItem;

/**
 * The type  choose list catalogue views activity.
 */
public class CardCreateChooseListCardActivity extends BaseWizardActivity implements CatalogueCardItem.CatalogueCardItemInterface {

    /**
     * The next screen's card image needs this same transition name for the shared element to
     * animate between the two screens.
     */
    public static final String NAME_ANIMATION_TRANSACTION = "cardAnimation";
    public RecyclerView recyclerView;

    @Override
    public void initializeUI() {
        super.initializeUI();
        recyclerView = (RecyclerView) findViewById(R.id.cardViewListRecycler);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // remeasuring itself.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter keeps the list it reads here, while onItemClick reads the list from the
        // session again. Positions only line up if both are the same list.
        CatalogueViewAdapter catalogueViewAdapter = new CatalogueViewAdapter(toolbox.getSession().getCatalogueProductsList());
        recyclerView.setAdapter(catalogueViewAdapter);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is added, so this runs ahead of
        // super.onCreate, which receives the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        }
        super.onCreate(savedInstanceState, R.layout.activity_card_create_choose_list, getString(R.string.catalogue_cards_title), Enums.HEADER_BAR_CONFIG_TYPE.TITLE_BACK);
        initializeUI();
    }

    public class CatalogueViewAdapter extends RecyclerView.Adapter<CatalogueCardItem.CreateCatalogueViewHolder> {

        public CatalogueProductsList catalogue;

        public CatalogueViewAdapter(CatalogueProductsList catalogue) {
            this.catalogue = catalogue;
        }

        @Override
        public int getItemCount() {
            // A null catalogue gives an empty list instead of a failure.
            return (this.catalogue != null) ? this.catalogue.getCount() : 0;
        }

        @Override
        public void onBindViewHolder(CatalogueCardItem.CreateCatalogueViewHolder holder, int position) {
            if (this.catalogue != null) {
                // position comes from the RecyclerView and stays within 0 to getCount() minus 1.
                CatalogueProduct catalogueProduct = this.catalogue.elementAt(position);
                holder.setTitleText(catalogueProduct.getDescription());
                holder.setDescriptionText(catalogueProduct.getTitleInformation());
                holder.setCoverUrl(catalogueProduct.getCoverUrl());
                // Stores the position on the holder so onItemClick can find the product again.
                holder.setPositionItem(position);
                holder.setListenerCatalogue(CardCreateChooseListCardActivity.this);
            }
        }

        @Override
        public CatalogueCardItem.CreateCatalogueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is a new CatalogueCardItem wrapped in its holder; viewType is not used.
            CatalogueCardItem ccv = new CatalogueCardItem(parent.getContext());
            CatalogueCardItem.CreateCatalogueViewHolder view = new CatalogueCardItem.CreateCatalogueViewHolder(ccv);
            return view;
        }
    }

    @Override
    public void onHeaderBarBackButtonClick() {
        // Opens the carousel directly and closes this step instead of returning through the back
        // stack.
        navigator.startCarouselCards(false);
        finish();
    }

    @Override
    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    public void onItemClick(CatalogueCardItem.CreateCatalogueViewHolder holder) {
        if (holder != null) {
            CatalogueProductsList catalogueProductsList = toolbox.getSession().getCatalogueProductsList();
            if (catalogueProductsList != null) {
                // Clears earlier wizard choices before storing the new product.
                wizardInstallation.clear();
                // Looks the product up by the holder's stored position; for example, the third row
                // gives elementAt(2).
                CatalogueProduct catalogueProduct = catalogueProductsList.elementAt(holder.getPositionItem());
                wizardInstallation.setSelectedCatalogueProduct(catalogueProduct);
                Intent intent = new Intent(this, CardCreateExplanationActivity.class);
                // Tells the next screen which activity started it.
                intent.putExtra("ActivityName", this.getClass().getSimpleName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this, holder.getCardImageView(), NAME_ANIMATION_TRANSACTION);
                    startActivity(intent, options.toBundle());
                } else startActivity(intent);

                // The product code fills both id arguments of the trace info, which is then sent.
                String idProduct = CatalogueUtils.getProductCodeMAT(catalogueProduct);
                CatalogueUtils.getStringPlasticTypeDescription(catalogueProduct);
                toolbox.getSession().setInfoTraceMATGA("DeferredContractCreateWalletFirstStep", null, null, idProduct, idProduct, 0L);
                ToolsTracing.notifyTrace(toolbox, toolbox.getSession().getInfoTrace());

            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports the screen view on every start, including returns from later steps.
        ToolsTracing.notifyView(this, getString(R.string.GOOANALYTICS_SCREEN_CONTRACT_PRODUCT_LIST));
    }
}

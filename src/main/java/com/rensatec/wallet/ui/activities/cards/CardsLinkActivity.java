/*
 * Lets the user choose, from a pager of cards, the product to link to the session's selected card,
 * and sends that link to the server. setup builds the link process and cardWalletList, the list of
 * cards that can be associated with the selected card. onCreate then feeds that list to the pager
 * adapter and opens it on the card already associated. A pager click stores the chosen item in
 * pendingView. The continue button reads that item, fills the CardLinkToCardProcess and invokes
 * the link operation. The result comes back through notificationPosted, which hides the progress
 * dialog and either opens the card carousel or shows a success message.
 */
package com.rensatec.wallet.ui.activities.cards;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CardWallet;
import com.rensatec.enpp.model.CardWalletList;
import com.rensatec.enpp.model.Product;
import com.rensatec.enpp.operations_glomo.cards.UpdateGlomoCardRelatedContractJsonOperation;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.io.process.CardLinkToCardProcess;
import com.rensatec.wallet.model.utils.CardListUtils;
import com.rensatec.wallet.model.utils.CardUtils;
import com.rensatec.wallet.tools.ColorsUtils;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.activities.commons.BaseProcessActivity;
import com.rensatec.wallet.ui.components.CardTopComponent;
import com.rensatec.wallet.ui.components.CardsViewPagerComponent;
import com.rensatec.wallet.ui.components.items.AccountGalleryListItem;
import com.rensatec.wallet.ui.components.items.CardGalleryListItem;
import com.rensatec.wallet.ui.utils.GuiUtils;
import com.cybenor.blocks.xhclient.io.responses.JSONParserResponse;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

import app.ui.flows.cards.CardsLinkTimer;

public class CardsLinkActivity extends BaseProcessActivity<CardLinkToCardProcess>
{
    /**
     * Pager page shown when cardWalletList is null or the associated card is not found in it.
     */
    public static final int DEFAULT_POSITION = 0;
    @BindView(R.id.cardsViewPagerComponent)
    public CardsViewPagerComponent cardsViewPager;
    @BindView(R.id.continueButton)
    public Button continueButton;
    /**
     * Built in setup and shared by the pager adapter and the continue handler; it stays null when
     * the session has no selected card or no card list.
     */
    public CardWalletList cardWalletList;
    /**
     * Last pager item clicked, set in onClick; the continue button acts on it only when it is a
     * CardGalleryListItem.
     */
    public View pendingView;
    @BindView(R.id.scrollParentLayout)
    public ScrollView scrollParentLayout;
    @BindView(R.id.selectCardTextView)
    public TextView selectCardTextView;
    /**
     * Returned by ButterKnife.bind in initializeUI and released in onDestroy.
     */
    public Unbinder unbinder;

    /**
     * Does nothing until a card item has been clicked, and also when its product id is not in
     * cardWalletList or no card is selected. Picking the product that is already associated skips
     * the server call and goes straight to the carousel. Otherwise the process gets the source
     * card and the destination id.
     */
    @OnClick(R.id.continueButton)
    public void onContinueButtonClick(){
        if(pendingView != null && pendingView instanceof CardGalleryListItem){
            CardGalleryListItem cardListItem = (CardGalleryListItem) pendingView;
            String cardId = cardListItem.getIdProduct();
            Product product = cardWalletList.getCardFromCardIdentifier(cardId);
            CardWallet currentCard = toolbox.getSession().getSelectedCard();
            if(product != null && currentCard != null){
                String associatedCardId = CardUtils.getIdProductAssociated(currentCard);
                if(!associatedCardId.equals(product.getProductId())) {
                    final CardLinkToCardProcess process = getProcess();
                     if (null != process) {
                        process.setSrcCard(currentCard);
                        process.setDstProductId(cardId);
                        // The link is invoked only on an OK validation; the progress dialog is
                        // shown first so that notificationPosted can hide it when the result
                        // arrives. Any other result leaves the screen unchanged.
                        if(process.validate().equals(CardLinkToCardProcess.ValidationResult.OK)) {
                            showProgressDialog();
                            process.invokeLinkOperation();
                        }
                    }
                }else{
                    //Go to the cards carousel
                    navigator.startCarouselCards(false);
                }
            }


        }
    }



    /**
     * Clicks on a card or account item are stored rather than acted on at once: the continue
     * button is animated and a CardsLinkTimer is started with the scroll view's current horizontal
     * offset. Any other view falls through to the base handler.
     */
    @Override
    public void onClick(View view) {
        if(view instanceof CardGalleryListItem || view instanceof AccountGalleryListItem){
            pendingView = view;
            GuiUtils.animationMaterialButton(continueButton);
            int scrollX = scrollParentLayout.getScrollX();
            new CardsLinkTimer(this, 100L, 5L, scrollX).start();

        }else{
            super.onClick(view);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_card_link,
                getString(R.string.link_card_change_mode_pay_text), Enums.HEADER_BAR_CONFIG_TYPE.TITLE_BACK);

        ToolsTracing.notifyView(this,
                getString(R.string.GOOANALYTICS_SCREEN_LINK_CARD));

        // setup must run before the adapter is built, because it fills cardWalletList and creates
        // the process.
        setup();

        // Binds the views used below; cardsViewPager would still be null before this call.
        initializeUI();
        cardsViewPager.setBackgroundColor(ColorsUtils.getDefaultBackgroundColor());
        // Without a selected card the pager gets no adapter, no header content and no preselected
        // page.
        final CardWallet card = toolbox.getSession().getSelectedCard();
        if(card != null){
            CardTopComponent cardTopComponent = (CardTopComponent)findViewById(R.id.cardTopComponent);
            if(cardTopComponent != null){
                cardTopComponent.setContent(card);
                cardTopComponent.setBackgroundColor(ColorsUtils.getDefaultBackgroundColor());
                cardTopComponent.setFontColor(ColorsUtils.getDefaultColorFont());
                if(card.isStickerCard()){
                    cardTopComponent.hideTextTop();
                }
            }

            final CardsViewPagerComponent.CardViewPagerAdapter adapter = cardsViewPager.new CardViewPagerAdapter(false, false, cardWalletList, null, card);

            cardsViewPager.setAdapter(adapter);
            cardsViewPager.setOnClickListener(this);
            cardsViewPager.hideTitle();

            selectCardTextView.setText(getString(R.string.card_link_associated_selected_description));
            // Opens on the page of the card already associated with the selected card when it is
            // found in cardWalletList; otherwise it opens on DEFAULT_POSITION.
            int position = DEFAULT_POSITION;
            if(this.cardWalletList != null) {
                CardWallet associatedCard = CardUtils.getCardFromAssociatedCard(this.cardWalletList, card.getAssociatedCard());
                if(associatedCard != null){
                    position = this.cardWalletList.getPositionOfProduct(associatedCard);
                }
            }
            cardsViewPager.setCurrentItem(position, true);

        }

    }

    /**
     * Binds the BindView fields and the continue click handler; the Unbinder is kept so onDestroy
     * can release them.
     */
    @Override
    public void initializeUI() {
        super.initializeUI();
        unbinder = ButterKnife.bind(this);



    }

    /**
     * Handles the link result posted under the update operation's id. The progress dialog is
     * hidden, and when the parsed data is that operation, processResponse runs the callback below
     * on success. The accept and back error popups also lead back to the carousel.
     */
    @Override
    public void notificationPosted(final String notification, final Object parameter) {
        super.notificationPosted(notification, parameter);
        if(UpdateGlomoCardRelatedContractJsonOperation.OPERATION_ID.equals(notification)) {
            hideProgressDialog();
            JSONParser data = JSONParserResponse.getJSONParser(parameter);

            if (data instanceof UpdateGlomoCardRelatedContractJsonOperation) {
                processResponse((UpdateGlomoCardRelatedContractJsonOperation) data, new Runnable() {
                    @Override
                    public void run() {

                        CardWallet card = toolbox.getSession().getSelectedCard();
                        // The success message is only shown for a sticker card without associated products
                        boolean associatedCardFound = true;
                        if(card != null && card.isStickerCard()) {
                            associatedCardFound = card.hasAssociatedProducts(toolbox.getSession().getCardList());
                        }
                        if(associatedCardFound){
                            navigator.startCarouselCards(true);
                        }else{
                            // Passes -1 and true through to showSucessMessage along with the
                            // message and title texts.
                            showSucessMessage(getString(R.string.card_link_ok_message),getString(R.string.card_link_ok_title),-1,true);
                        }


                    }
                },null);
            }
        }else if(notification.equals("kNotificationAcceptErrorPopup") || notification.equals("kNotificationBackErrorPopup")){
            navigator.startCarouselCards(true);
        }
    }

    @Override
    public void onCurrentOperationContinue() {
        // Shows the progress dialog before the base class forwards the continuation to the
        // process.
        showProgressDialog();
        super.onCurrentOperationContinue();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called after the base teardown, releasing the bindings made in initializeUI.
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Traces a different screen name from the one traced in onCreate.
        ToolsTracing.notifyView(this,
                getString(R.string.GOOANALYTICS_SCREEN_LINK_STICKER));
        // The popup listeners are registered only when a card is selected. onStop removes the four
        // popup listeners.
        CardWallet stickerCard = toolbox.getSession().getSelectedCard();
        if(stickerCard != null) {
            toolbox.getNotificationCenter().registerListener("kNotificationYesPopupYesOrNot", this);
            toolbox.getNotificationCenter().registerListener("kNotificationNoPopupYesOrNot", this);
            toolbox.getNotificationCenter().registerListener("kNotificationAcceptErrorPopup", this);
            toolbox.getNotificationCenter().registerListener("kNotificationBackErrorPopup", this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Runs after the base onStop has detached the process, and unregisters even if onStart
        // registered nothing.
        toolbox.getNotificationCenter().unregisterListener("kNotificationYesPopupYesOrNot", this);
        toolbox.getNotificationCenter().unregisterListener("kNotificationNoPopupYesOrNot", this);
        toolbox.getNotificationCenter().unregisterListener("kNotificationAcceptErrorPopup", this);
        toolbox.getNotificationCenter().unregisterListener("kNotificationBackErrorPopup", this);
    }

    /**
     * Prepares the state onCreate relies on. setProcess creates and starts the link process, and
     * the session card list is filtered into cardWalletList. With no selected card neither step
     * happens, so getProcess returns null and the continue button has no effect.
     */
    @Override
    public void setup() {
        super.setup();
        CardWallet card = toolbox.getSession().getSelectedCard();
        if(card != null) {
            setProcess(CardLinkToCardProcess.newInstance(this));

            CardWalletList cardList = toolbox.getSession().getCardList();
            if(cardList != null) {
                cardWalletList = CardListUtils.getCardListAssociableToSticker(cardList, card);
                boolean hasAssociatedCard = card.hasAssociatedProducts(cardList);
                if(!hasAssociatedCard) {
                    //Set the activity title when the selected card has no associated products.
                    setTitleActivity(getString(R.string.link_card_title));
                }

            }
        }
    }
}

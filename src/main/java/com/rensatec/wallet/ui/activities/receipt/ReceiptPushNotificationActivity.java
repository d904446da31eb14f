/*
 * Shows one receipt that arrives through a push notification. setup takes the receipt from the
 * launching Intent, initializeUI binds the views, and onCreate then fills in the date, the card's
 * shadow, image, alias and masked number, plus a section for each buy-receipt type. The card comes
 * from the session's card list, or else from the stored products matched by bin and last four
 * digits. An unread receipt plays entrance animations, and scrolling, the go-start action and the
 * close button stay locked until the last animation ends. The animation flags are shared with the
 * touch listener, the click handler and the animation callback.
 */
package com.rensatec.wallet.ui.activities.receipt;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CardWallet;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.gcm.utils.GcmReceiptUtils;
import com.rensatec.wallet.model.Receipt;
import com.rensatec.wallet.model.ReceiptBuy;
import com.rensatec.wallet.model.persistent.CardPersistent;
import com.rensatec.wallet.model.utils.CardListUtils;
import com.rensatec.wallet.model.utils.CardUtils;
import com.rensatec.wallet.model.utils.ConfigurationUtils;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.activities.commons.BaseSecurityActivity;
import com.rensatec.wallet.ui.components.NavigationReceiptComponent;
import com.rensatec.wallet.ui.components.ReceiptBalanceComponent;
import com.rensatec.wallet.ui.components.ReceiptTypeComponent;
import com.rensatec.wallet.ui.components.ReceiptTypeImageTopComponent;
import com.rensatec.wallet.ui.components.TelephoneComponent;
import com.rensatec.wallet.ui.components.TextInfoComponent;

import java.util.Date;

/**
 * Receipt Buy activity.
 */

@SuppressLint("InlinedApi")
public class ReceiptPushNotificationActivity extends BaseSecurityActivity implements TelephoneComponent.OnTelephoneComponentClick {

    public static final int DEFAULT_CODE = 0;

    public RelativeLayout view1Layout;
    public LinearLayout view2Layout;
    public ScrollView scrollView;
    public ReceiptTypeComponent receiptTypeComponent;
    public ReceiptTypeImageTopComponent receiptTypeImageTopComponent;
    public ReceiptBalanceComponent receiptBalanceComponent;
    public LinearLayout layoutContent;
    public TextView cardNameText;
    public TextView dateText;
    public TextView cardNumberText;
    public ImageView cardImage;
    public TextView merchantNameText;
    public NavigationReceiptComponent goStartComponent;
    public TextInfoComponent pointDisclaimerComponent;
    public ImageButton closeButton;
    public TelephoneComponent telephoneComponent;
    /**
     * Set to true when the entrance animation ends, or at once for an already-read receipt; while
     * false, the scroll view's touch listener consumes every touch.
     */
    public boolean animationFinished = false;
    /**
     * Gates navigation from goStartComponent in onClick; it becomes true at the same moments as
     * animationFinished.
     */
    public boolean goStartEnabled = false;
    /**
     * Read-state snapshot taken from the receipt; it is reassigned in onCreate and on every
     * markReceiptAsRead call.
     */
    public boolean receiptRead;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate receives the layout, the title and the header configuration, so it has
        // to run before any findViewById call in initializeUI.
        super.onCreate(savedInstanceState, R.layout.activity_receipt_buy_notification, getString(R.string.application_name),
                Enums.HEADER_BAR_CONFIG_TYPE.TITLE_CLOSE);
        // setup must run before the data binding below, because it assigns receiptBundle from the
        // Intent extras.
        setup();
        initializeUI();
        if (receiptBundle != null) {
            // This early value is what the session-list branch checks before it asks for a
            // card-list update.
            receiptRead = receiptBundle.isRead();
            receiptTypeImageTopComponent.setData(receiptBundle);
            receiptTypeComponent.setData(receiptBundle);
            receiptBalanceComponent.setReceiptAmount(receiptBundle);

            if (receiptBundle != null) {
                Date dateReceipt = receiptBundle.getDateReceipt();
                if (dateReceipt != null) {
                    String dateReceiptString = Tools.getStringWithHourFromDateWithFormat(dateReceipt, "dd-MM-yyyy  HH:mm");
                    dateText.setText(dateReceiptString);
                }
            }else {
                dateText.setText("");
            }
            CardPersistent card = null;
            // Looks for the receipt's card among the session's cards first; the products-manager
            // lookup in the else branch is only the fallback when nothing matches here.
            CardWallet cardWallet = CardListUtils.getCardFromReceipt(receiptBundle, toolbox.getSession().getCardList());
            if(cardWallet != null){
                ImageView shadowCardView = (ImageView) findViewById(R.id.shadowCard);
                ImageView shadowStickerView = (ImageView) findViewById(R.id.shadowSticker);
                // Only one of the two shadow views stays visible: the sticker shadow for sticker
                // cards, the card shadow otherwise.
                if (cardWallet.isStickerCard()){
                    shadowStickerView.setVisibility(View.VISIBLE);
                    shadowCardView.setVisibility(View.GONE);
                }else{
                    shadowStickerView.setVisibility(View.GONE);
                    shadowCardView.setVisibility(View.VISIBLE);
                }
                if (cardImage != null) {
                    toolbox.getImageLoader().loadCardImage(cardWallet, cardImage);
                }

                String alias = cardWallet.getAlias();
                if (alias != null)
                    cardNameText.setText(alias);
                else
                    cardNameText.setText("");

                String formattedPAN = cardWallet.getFormattedPAN();
                String bin = cardWallet.getBin();
                String pan4 = cardWallet.getPan4();
                if (formattedPAN != null) {
                    // The count is 15 when the card's brand type equals the one enum value checked
                    // here and 16 otherwise. It is passed with bin, pan4 and '*' to build the
                    // masked number, which is then split into groups of 4 with spaces.
                    int obfuscationCount = CardUtils.getTypeBrandCard(cardWallet).equals(Enums.BRAND_TYPE_CARD.AMEX) ? 15 : 16;
                    String result = Tools.fillMiddleFromString(bin, pan4, obfuscationCount, '*');
                    cardNumberText.setText(Tools.parseSeparatorString(result, 4, ' '));
                } else {
                    cardNumberText.setText("");
                }
                // Only an unread receipt for a logged-in user flags the session to refresh its
                // card list; a receipt that was already read leaves the list as it is.
                if(application.isLogged() && !receiptRead)
                    toolbox.getSession().setUpdateCardList(true);
            }else {
                // Fallback lookup by the receipt's bin and last four digits. If it finds nothing,
                // card stays null, the image and alias stay as they are, and setCardNumber still
                // runs.
                CardPersistent cardPersistent = toolbox.getProductsManager().getCardPersistentFromBinAndPan4(receiptBundle.getBinNumber(), receiptBundle.getNumberPan4());
                if(cardPersistent != null){
                    card = cardPersistent;
                    String cardBinNumber = card.getCardBinNumber();

                    String codeProduct = card.getCodeProduct();
                    // The shadow views change only if the stored card has a product code or a bin;
                    // with neither, both keep their layout visibility.
                    if (codeProduct != null || cardBinNumber != null) {
                        ImageView shadowCardView = (ImageView) findViewById(R.id.shadowCard);
                        ImageView shadowStickerView = (ImageView) findViewById(R.id.shadowSticker);
                        // The sticker shadow is chosen when the product code contains "_android"
                        // or the card is marked as in the phone; any other stored card gets the
                        // card shadow.
                        if ((codeProduct != null && codeProduct.contains("_android")) || card.isInPhone()) {
                            shadowStickerView.setVisibility(View.VISIBLE);
                            shadowCardView.setVisibility(View.GONE);
                        } else {
                            shadowStickerView.setVisibility(View.GONE);
                            shadowCardView.setVisibility(View.VISIBLE);
                        }
                    }

                    // Load image
                    if (cardImage != null) {
                        toolbox.getImageLoader().loadCardImage(cardPersistent, cardImage);
                    }
                    String cardPersistentAlias = cardPersistent.getCardAlias();
                    if (cardPersistentAlias != null)
                        cardNameText.setText(cardPersistentAlias);
                    else
                        cardNameText.setText("");
                }
                // For stored cards the number shown is the receipt's own masked number, not one
                // built from bin and pan4 as in the session-list branch.
                setCardNumber(card);
            }

            // Only buy receipts get the extra section; other receipt types show just the header,
            // the amount and the card data filled in above.
            if(GcmReceiptUtils.isBuyReceipt(receiptBundle)){
                // 0: buy, 1: canceled buy, 2: denied buy (insufficient funds), 3: reverse buy
                int typeReceiptOrdinal = ((ReceiptBuy)receiptBundle).getTypeReceipt().ordinal();
                // Every case sends its own trace event, shows layoutContent and the go-start
                // component, and shows the merchant line only when the description is non-null.
                // Only case 0 also shows the points disclaimer. Any other ordinal adds nothing.
                switch (typeReceiptOrdinal){
                    case 1:
                        if (receiptBundle != null) {
                            ReceiptBuy receiptBuy = (ReceiptBuy) receiptBundle;
                            ToolsTracing.notifyTrace(toolbox, "GOOANALYTICS_TRACE_PUSH_PushNotificationCanceledBuy");
                            layoutContent.setVisibility(View.VISIBLE);
                            String aDescriptionReceipt = receiptBuy.getDescriptionReceipt();
                            if (aDescriptionReceipt != null) {
                                merchantNameText.setVisibility(View.VISIBLE);
                                merchantNameText.setText(aDescriptionReceipt);
                            } else
                                merchantNameText.setVisibility(View.GONE);

                            goStartComponent.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        if (receiptBundle != null) {
                            ReceiptBuy receiptBuy = (ReceiptBuy) receiptBundle;
                            ToolsTracing.notifyTrace(toolbox, "GOOANALYTICS_TRACE_PUSH_PushNotificationDeniedBuyInsufficientFunds");
                            layoutContent.setVisibility(View.VISIBLE);
                            String aDescriptionReceipt = receiptBuy.getDescriptionReceipt();
                            if (aDescriptionReceipt != null) {
                                merchantNameText.setVisibility(View.VISIBLE);
                                merchantNameText.setText(aDescriptionReceipt);
                            } else
                                merchantNameText.setVisibility(View.GONE);

                            goStartComponent.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 3:
                        if (receiptBundle != null) {
                            ReceiptBuy receiptBuy = (ReceiptBuy) receiptBundle;
                            ToolsTracing.notifyTrace(toolbox, "GOOANALYTICS_TRACE_PUSH_PushNotificationReverseBuy");
                            layoutContent.setVisibility(View.VISIBLE);
                            String aDescriptionReceipt = receiptBuy.getDescriptionReceipt();
                            if (aDescriptionReceipt != null) {
                                merchantNameText.setVisibility(View.VISIBLE);
                                merchantNameText.setText(aDescriptionReceipt);
                            } else
                                merchantNameText.setVisibility(View.GONE);

                            goStartComponent.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 0:
                        if (receiptBundle != null) {
                            ReceiptBuy receiptBuy = (ReceiptBuy) receiptBundle;
                            ToolsTracing.notifyTrace(toolbox, "GOOANALYTICS_TRACE_PUSH_PushBuyNotification");
                            layoutContent.setVisibility(View.VISIBLE);
                            String aDescriptionReceipt = receiptBuy.getDescriptionReceipt();
                            if (aDescriptionReceipt != null) {
                                merchantNameText.setVisibility(View.VISIBLE);
                                merchantNameText.setText(aDescriptionReceipt);
                            } else
                                merchantNameText.setVisibility(View.GONE);

                            goStartComponent.setVisibility(View.VISIBLE);
                            pointDisclaimerComponent.setVisibility(View.VISIBLE);
                            // The disclaimer text comes from a string resource and is passed to
                            // setBoldText rather than set as plain text.
                            pointDisclaimerComponent.setBoldText(getString(R.string.receipt_buy_operation_points_disclaimer_style));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Read state is taken again after binding, and a missing receipt counts as unread, so the
        // animations still run in that case.
        receiptRead = (receiptBundle != null) ? receiptBundle.isRead() : false;
        if(!receiptRead) {
            // The three animations are attached before markReceiptAsRead, so the receipt's read
            // state is checked before the notification is posted.
            animateView1Step1Animation();
            animateView2Step1Animation();
            animateView2Step2Animation();
            markReceiptAsRead();
        }else {
            // An already-read receipt skips the animation, so the flags and the close button that
            // the animation callback would set are set here instead.
            goStartEnabled = true;
            animationFinished = true;
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setup() {
        // The receipt is taken only when the extra "PARAMETER_RECEIPT_TO_SHOW_ACTIVITY" holds a
        // Receipt. A missing Intent, missing extras or a value of another type leaves
        // receiptBundle unchanged.
        Intent aLauncherIntent = getIntent();
        if (aLauncherIntent != null) {
            Bundle aBundle = aLauncherIntent.getExtras();
            if (aBundle != null) {
                Object aParameter = aBundle.get("PARAMETER_RECEIPT_TO_SHOW_ACTIVITY");
                if (aParameter instanceof Receipt) {
                    receiptBundle = (Receipt) aParameter;
                }
            }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initializeUI() {
        // The base view setup runs first, then every view this class uses is looked up once and
        // stored in a field for onCreate and the listeners.
        super.initializeUI();
        view1Layout = (RelativeLayout) findViewById(R.id.view1);
        view2Layout = (LinearLayout) findViewById(R.id.view2);
        scrollView = (ScrollView) findViewById(R.id.scrollView2);
        receiptTypeComponent = (ReceiptTypeComponent) findViewById(R.id.receiptTypeComponent);
        receiptTypeImageTopComponent = (ReceiptTypeImageTopComponent) findViewById(R.id.receiptTypeImageTopComponent);
        receiptBalanceComponent = (ReceiptBalanceComponent) findViewById(R.id.receiptBalanceComponent);
        pointDisclaimerComponent = (TextInfoComponent) findViewById(R.id.pointDisclaimerComponent);
        layoutContent = (LinearLayout) findViewById(R.id.layoutContent);
        cardNameText = (TextView) findViewById(R.id.nameCard);
        dateText = (TextView) findViewById(R.id.dateReceiptTextView);
        cardNumberText = (TextView) findViewById(R.id.numberCard);
        cardImage = (ImageView) findViewById(R.id.cardImageView);
        merchantNameText = (TextView) findViewById(R.id.merchantNameTextView);
        telephoneComponent = (TelephoneComponent) findViewById(R.id.telephoneComponent);
        goStartComponent = (NavigationReceiptComponent) findViewById(R.id.goStartComponent);
        closeButton = (ImageButton) findViewById(R.id.closeButton);

        // The telephone component shows the support line from configuration, and this activity
        // receives its taps through onTelephoneClick.
        String aNumberPhone = ConfigurationUtils.getLineBbvaPhone();
        telephoneComponent.setContents(aNumberPhone);
        telephoneComponent.setOnTelephoneComponentClickListener(this);
        // goStartComponent and closeButton share this activity as click listener, and onClick
        // tells them apart by view identity.
        goStartComponent.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event){
                // Returning true consumes the touch, so the scroll view cannot scroll until
                // animationFinished becomes true.
                return !animationFinished;
            }
        });
        goStartComponent.setVisibleBottomSeparator(true);
        // The notification count is refreshed only here, once per initializeUI call.
        refreshNumberNotifications();
    }

    @Override
    public void onClick(View view) {
        // Every click first calls markReceiptAsRead, and the close branch calls it again before
        // leaving. A tap on goStartComponent while goStartEnabled is false falls through to
        // super.onClick.
        markReceiptAsRead();
        if (view.equals(goStartComponent) && goStartEnabled) {
            ToolsTracing.notifyTrace(toolbox, "GOOANALYTICS_TRACE_PUSH_OPTIONS_GoToStartTicket");
            navigator.startCardsFromPush();
        }else if(view.equals(closeButton)){
            markReceiptAsRead();
            goBack();
        }else {
            super.onClick(view);
        }
    }

    public void animateView1Step1Animation(){
        // setAnimation attaches the animation to the view without starting it directly; it plays
        // when the view is next drawn.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.animation_receipt_view1_step1_notification);
        view1Layout.setAnimation(animation);
    }

    public void animateView2Step1Animation(){
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.animation_receipt_view2_step1_notification);
        view2Layout.setAnimation(animation);
    }

    public void animateView2Step2Animation(){
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.animation_receipt_view2_step2_notification);
        // This listener ends the lock: when the animation starts it calls makeVibrate with 2000,
        // and when it ends it enables go-start, stops blocking touches and shows the close button.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                makeVibrate(2000);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                goStartEnabled = true;
                animationFinished = true;
                closeButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view2Layout.setAnimation(animation);
    }

    @Override
    public void goBack() {
        // "kFinishStarterNotification" is posted before the base goBack runs, so listeners hear it
        // before this screen's own back handling.
        toolbox.getNotificationCenter().postNotification("kFinishStarterNotification",null);
        super.goBack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The telephone component is removed from its window, and the screen-unlock window state
        // set in onResume is cleared when the activity is destroyed.
        if (telephoneComponent != null)
            telephoneComponent.removeFromWindow();
        clearWindowsUnLockScreen();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here and returns true, so the base onKeyDown never sees it; other keys
        // go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            markReceiptAsRead();
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A logout left pending in the session is carried out on resume, and the flag is then
        // cleared so it does not run again on later resumes.
        if (toolbox.getSession().isPendingLogoutTicket()) {

            doLogOut(true);
            toolbox.getSession().setPendingLogoutTicket(false);
        }
        // Paired with clearWindowsUnLockScreen in onDestroy.
        windowsUnLockScreen();
    }

    @Override
    public void onTelephoneClick() {
        // The trace event is sent before clickTelephoneComponent handles the call action.
        ToolsTracing.notifyTrace(toolbox, "GOOANALYTICS_TRACE_PUSH_OPTIONS_CallBBVALineTicket");
        clickTelephoneComponent();
    }

    public final void markReceiptAsRead(){
        // The assignment refreshes receiptRead from the receipt on each call.
        // "kNotificationReceipt" is posted only while the receipt reports unread, and it is posted
        // again on every call until isRead returns true.
        if(receiptBundle != null && !(receiptRead = receiptBundle.isRead())) {
            application.getToolBox().getNotificationCenter().postNotification("kNotificationReceipt", null);
        }
    }

    /**
     * Both branches produce the same result. The receipt's masked card number is shown in groups
     * of four separated by spaces, and the text is left empty when that number is null.
     */
    public final void setCardNumber(CardPersistent card){
        if(card != null){
            String cardNumber =  receiptBundle.getNumberCardObfuscated();
            if(cardNumber != null){
                cardNumberText.setText(Tools.parseSeparatorString(cardNumber, 4, ' '));
                return;
            }
        }else{
            String cardNumber = receiptBundle.getNumberCardObfuscated();
            if(cardNumber != null){
                cardNumberText.setText(Tools.parseSeparatorString(cardNumber, 4, ' '));
                return;
            }
        }

        cardNumberText.setText("");
    }
}

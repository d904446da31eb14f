/*
 * Shows one of four payment result screens, chosen by a result-type string taken from the
 * launching intent or from later "TOHU_PAYMENT_RESULT_ACTIVITY" broadcasts. onCreate builds the
 * base screen and registers a receiver that finishes the activity on
 * "TOHU_PAYMENT_RESULT_CLOSE_ACTIVITY". It then calls initializeUI, which binds the views, stores
 * resultType and calls updateResultViews to set the image, texts and button. updateScreen repeats
 * that step when a new result arrives, and onClick routes the accept button by resultType and by
 * whether the session is logged in.
 */
package com.rensatec.wallet.ui.activities.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.ui.components.TextInfoComponent;
import com.rensatec.wallet.ui.components.natives.ButtonNative;
import com.rensatec.wallet.ui.components.natives.TextViewNative;

public class PaymentResultActivity extends BasePaymentResultActivity {

    /**
     * Expected values of the "PARAMETER_SHOW_PAYMENT_RESULT_ACTIVITY" extra; each one selects one
     * case in updateResultViews.
     */
    public static final String PAYMENT_RESULT_EMPTY_BULLETS = "PAYMENT_RESULT_EMPTY_BULLETS";
    public static final String PAYMENT_RESULT_FAVORITE_NEEDED = "PAYMENT_RESULT_FAVORITE_NEEDED";
    public static final String PAYMENT_RESULT_TOHU_INTERNAL_ERROR = "PAYMENT_RESULT_TOHU_INTERNAL_ERROR";
    public static final String PAYMENT_RESULT_TOHU_PAYMENT_NOT_ACTIVE = "PAYMENT_RESULT_TOHU_PAYMENT_NOT_ACTIVE";

    public Unbinder unbinder;

    //UI
    @BindView(R.id.imagePayment)
    public ImageView imagePayment;
    @BindView(R.id.descriptionPayment)
    public TextViewNative descriptionPayment;
    @BindView(R.id.disclaimerPayment)
    public TextInfoComponent disclaimerPayment;
    @BindView(R.id.acceptButton)
    public ButtonNative acceptButton;

    /**
     * When this is null or empty, the views keep whatever the layout or an earlier call put in
     * them.
     */
    public String resultType;

    /**
     * Lets another screen close this one; PaymentResultWithAmountActivity sends this action
     * synchronously from its onCreate.
     */
    public BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    public final void updateResultViews() {
        // A non-empty value that matches none of the four constants hits no case and also leaves
        // the views unchanged.
        if (!TextUtils.isEmpty(resultType)) {
            switch (resultType) {
                case PAYMENT_RESULT_EMPTY_BULLETS:
                    imagePayment.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.asset_candado_person));
                    descriptionPayment.setText(getText(R.string.payment_result_no_bullets_description_text));
                    disclaimerPayment.setText(getString(R.string.payment_result_no_bullets_disclaimer_text));
                    acceptButton.setText(getString(R.string.payment_result_button_text));
                    acceptButton.setVisibility(View.VISIBLE);
                    break;
                case PAYMENT_RESULT_TOHU_PAYMENT_NOT_ACTIVE:
                    imagePayment.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ilu_pago_movil_inactivo));
                    descriptionPayment.setText(getText(R.string.payment_result_disabled_description_text));
                    disclaimerPayment.setText(getString(R.string.payment_result_disabled_disclaimer_text));
                    // Logged-in users get the configuration button text, which matches onClick
                    // calling onMobilePaymentClick under the same condition.
                    if (getSession() != null && getSession().isLogged()) {
                        acceptButton.setText(getString(R.string.payment_error_configuration_button));
                    } else {
                        acceptButton.setText(getString(R.string.payment_result_button_text));
                    }
                    acceptButton.setVisibility(View.VISIBLE);
                    break;
                case PAYMENT_RESULT_FAVORITE_NEEDED:
                    imagePayment.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ilu_pago_movil_desactivado));
                    descriptionPayment.setText(getText(R.string.payment_result_notdefaultcard_description_text));
                    disclaimerPayment.setText(getString(R.string.payment_result_notdefaultcard_disclaimer_text));
                    acceptButton.setText(getString(R.string.payment_result_button_text));
                    acceptButton.setVisibility(View.VISIBLE);
                    break;
                // No disclaimer text is set here, so the disclaimer keeps its earlier text (empty
                // after updateScreen), and the accept button is hidden.
                case PAYMENT_RESULT_TOHU_INTERNAL_ERROR:
                    imagePayment.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ilu_pago_movil_error));
                    descriptionPayment.setText(getText(R.string.payment_result_error_description_text));
                    acceptButton.setVisibility(View.GONE);
                    break;
            }
        }

    }

    @Override
    public void initializeUI() {
        super.initializeUI();

        // Views must be bound before updateResultViews runs, or the view fields are still null.
        unbinder = ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A missing extra leaves resultType null, so updateResultViews changes nothing.
                resultType = bundle.getString("PARAMETER_SHOW_PAYMENT_RESULT_ACTIVITY");
            }
        }
        updateResultViews();

        acceptButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(acceptButton)) {
            // Only a not-active result with a logged-in session calls onMobilePaymentClick and
            // closes the screen; every other result, including not-active while logged out, goes
            // to startCardsFromPush.
            if (PAYMENT_RESULT_TOHU_PAYMENT_NOT_ACTIVE.equals(resultType) && getSession() != null && getSession().isLogged()) {
                onMobilePaymentClick();
                finish();
            } else {
                navigator.startCardsFromPush();
            }
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_payment_result, getString(R.string.application_name), Enums.HEADER_BAR_CONFIG_TYPE.TITLE_CLOSE);

        // Registered before initializeUI and removed in onDestroy.
        IntentFilter closeIntentFilter = new IntentFilter();
        // Unlike screenReceiver, this receiver stays registered while the activity is stopped, so
        // a background instance is still closed.
        closeIntentFilter.addAction("TOHU_PAYMENT_RESULT_CLOSE_ACTIVITY");
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, closeIntentFilter);

        initializeUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
    }

    @Override
    public void updateScreen(Bundle parameters) {
        super.updateScreen(parameters);
        if (null != parameters) {
            resultType = parameters.getString("PARAMETER_SHOW_PAYMENT_RESULT_ACTIVITY");
            // Both texts are cleared first so the internal error case, which sets no disclaimer,
            // does not show the previous result's disclaimer.
            descriptionPayment.setText("");
            disclaimerPayment.setText("");
            updateResultViews();
        }
    }
}

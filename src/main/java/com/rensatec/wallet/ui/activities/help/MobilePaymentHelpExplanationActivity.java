package com.rensatec.wallet.ui.activities.help;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.activities.wizard.BaseWizardActivity;

public class MobilePaymentHelpExplanationActivity extends BaseWizardActivity {

    @BindView(R.id.progressWebView)
    public FrameLayout progressWebView;

    @BindView(R.id.errorWebViewScroll)
    public ScrollView errorWebViewScrollView;

    @BindView(R.id.mobilePaymentHelpWebView)
    public WebView mobilePaymentHelpWebView;

    /**
     * Set by onReceivedError and cleared only by onTryAgainButtonClick. While it is true,
     * onPageStarted and onPageFinished skip their view changes, so the error view stays visible.
     */
    public boolean hasError;

    /**
     * Unbinder.
     */
    public Unbinder unbinder;

    @Override
    public void initializeUI() {
        super.initializeUI();

        // Binds the annotated view fields and the try again click. The fields stay null until this
        // runs, so the WebView setup below must come after it.
        unbinder = ButterKnife.bind(this);

        // WebView initial configuration.
        mobilePaymentHelpWebView.getSettings().setJavaScriptEnabled(true);
        mobilePaymentHelpWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mobilePaymentHelpWebView.getSettings().setLoadWithOverviewMode(true);
        mobilePaymentHelpWebView.getSettings().setUseWideViewPort(true);
        // The client is set before loadUrl so that the first load already drives the progress and
        // error views.
        mobilePaymentHelpWebView.setWebViewClient(new WebClientMobilePaymentHelp());

        final String urlToLoad = "https://mobile-help.example/wallet/help/colombia/android/pagoMovil/help_spa.html#";
        if(!TextUtils.isEmpty(urlToLoad)) {
            mobilePaymentHelpWebView.loadUrl(urlToLoad);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_mobile_payment_help_explanation, getString(R.string.how_work_mobile_payment_title), Enums.HEADER_BAR_CONFIG_TYPE.TITLE_BACK);
        // setup runs before initializeUI, and both rely on the layout that super.onCreate set.
        setup();
        initializeUI();
    }

    @Override
    public void onStart() {
        super.onStart();

        // No screen is traced when wizardInstallation is null. Otherwise the screen name depends
        // on whether the screen was opened from the wizard.
        if (wizardInstallation != null) {
            int screenName;
            if(wizardInstallation.isFromWizard()) {
                screenName = R.string.GOOANALYTICS_SCREEN_WIZARD_ACTIVATE_MOBILE_PAYMENT_HCE_EXPLANATION;
            } else {
                screenName = R.string.GOOANALYTICS_SCREEN_WIZARD_DEFERRED_HCE_STEP_2_EXPLANATION;
            }
            ToolsTracing.notifyView(this,  getString(screenName));
        }
    }

    @OnClick(R.id.tryAgainButton)
    public void onTryAgainButtonClick () {

        // Cleared first so that the callbacks fired by the reload may switch views again. Progress
        // stays shown until onPageFinished reveals the page.
        hasError = false;

        // Make webview and error scroll invisible
        mobilePaymentHelpWebView.setVisibility(View.GONE);
        errorWebViewScrollView.setVisibility(View.GONE);
        progressWebView.setVisibility(View.VISIBLE);

        // Reload webView
        mobilePaymentHelpWebView.reload();
    }

    public void showWebViewProgress () {
        mobilePaymentHelpWebView.setVisibility(View.GONE);
        progressWebView.setVisibility(View.VISIBLE);
    }

    public void onAcceptButtonClick () {
        goBack();
    }

    public class WebClientMobilePaymentHelp extends WebViewClient {

        public WebClientMobilePaymentHelp() {
            super();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (!hasError) {
                showWebViewProgress();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!hasError) {
                mobilePaymentHelpWebView.setVisibility(View.VISIBLE);
                progressWebView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Notify error screen
            ToolsTracing.notifyView(MobilePaymentHelpExplanationActivity.this, getString(R.string.GOOANALYTICS_SCREEN_WHAT_NEW_ERROR));

            // Set hasError as true.
            hasError = true;

            // Hide progress
            hideProgressDialog();

            // Hide webview and progress, show error view
            mobilePaymentHelpWebView.setVisibility(View.GONE);
            // The progress frame is hidden here because onPageFinished, which normally hides it,
            // does nothing once hasError is set.
            progressWebView.setVisibility(View.GONE);
            errorWebViewScrollView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {

            // If is has the link with the wallet protocol, perform accept action.
            if (url != null && url.startsWith("wallet://aceptarWN")) {
                onAcceptButtonClick();
            }

            // Returning true for every URL stops the WebView from loading any link itself, so
            // links other than the accept link do nothing.
            return true;
        }
    }
}

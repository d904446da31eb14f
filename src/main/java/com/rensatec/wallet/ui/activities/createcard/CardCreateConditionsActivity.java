/*
 * Shows the selected contract's conditions page in a WebView and returns RESULT_OK when the user
 * accepts. The hasError flag, shared by the click handler and WebClientLegalConditions, picks one
 * of three states: progress, the loaded page with accept enabled, or an error layout with a retry
 * button. A failed load sets the flag and shows the error layout. Retry clears the flag, restores
 * the progress state and reloads the page. Accept stays disabled until a page finishes without
 * error.
 */
package com.rensatec.wallet.ui.activities.createcard;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CatalogueProduct;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.ui.activities.wizard.BaseWizardActivity;

/**
 * The type  conditions activity.
 */
public class CardCreateConditionsActivity extends BaseWizardActivity {

    public Button acceptButton, tryAgainButton;
    public WebView conditionsWebView;
    public FrameLayout progressLayout;
    /**
     * Set by onReceivedError and cleared only by the retry button. While it is true, page start
     * and finish events leave the error layout in place.
     */
    public boolean hasError;
    public ScrollView errorScroll;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initializeUI() {
        super.initializeUI();
        acceptButton = (Button) findViewById(R.id.acceptButton);
        conditionsWebView = (WebView) findViewById(R.id.newCardConditionsWebView);
        progressLayout = (FrameLayout) findViewById(R.id.progressWebView);
        tryAgainButton = (Button) findViewById(R.id.tryAgainButton);
        errorScroll = (ScrollView) findViewById(R.id.errorWebViewScroll);

        if (conditionsWebView != null) {
            final WebSettings webSettings = conditionsWebView.getSettings();
            if (webSettings != null) {
                // SINGLE_COLUMN fits the page text into the screen width.
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setUseWideViewPort(true);
            }
            conditionsWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            conditionsWebView.setWebViewClient(new CardCreateConditionsActivity.WebClientLegalConditions());
        }

        // Half opacity marks the button as inactive until the page has loaded.
        acceptButton.setAlpha(0.5f);
        acceptButton.setOnClickListener(this);
        tryAgainButton.setOnClickListener(this);


        // Nothing loads when there is no contract or no conditions URL, and the screen then stays
        // in its layout's initial state.
        CatalogueProduct.Contract contract = wizardInstallation.getContractSelected();
        if (contract != null) {
            String urlContractRevision = contract.getUrlConditionsHTML();
            if (urlContractRevision != null) {
                conditionsWebView.loadUrl(urlContractRevision);
            }
        }
    }

    @Override
    public void setup() {
        super.setup();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Empty title with a close-style header.
        super.onCreate(savedInstanceState, R.layout.activity_card_create_conditions, "", Enums.HEADER_BAR_CONFIG_TYPE.CLOSE_BLUE_MATERIAL);
        setup();
        initializeUI();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(acceptButton)) {
            // Reports acceptance to the caller; leaving any other way keeps the default canceled
            // result.
            setResult(RESULT_OK);
            finish();

        } else if (v.equals(tryAgainButton)) {
            hasError = false;
            // Returns to the loading state before the reload, so the error layout does not stay
            // visible.
            conditionsWebView.setVisibility(View.GONE);
            errorScroll.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            acceptButton.setVisibility(View.VISIBLE);
            acceptButton.setEnabled(false);
            acceptButton.setAlpha(0.5f);
            conditionsWebView.reload();

        } else {
            super.onClick(v);
        }
    }

    public void showWebViewProgress() {
        conditionsWebView.setVisibility(View.GONE);
        // Opacity goes to full here, while enabling the button waits for onPageFinished.
        acceptButton.setAlpha(1.0f);
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Switches between the progress, the conditions page and the error layout while the page loads.
     */
    public class WebClientLegalConditions extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (!hasError) {
                showWebViewProgress();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
            // Returning false lets the WebView load every link itself, inside this screen.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!hasError) {
                conditionsWebView.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                acceptButton.setEnabled(true);
            }
            // Clears the cache after each finished page, including disk files because of true, so
            // a reload fetches the conditions again.
            view.clearCache(true);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Set first so that later page events for this load keep the error layout.
            hasError = true;
            conditionsWebView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            // Accept is hidden completely, so the only ways forward are retry or closing the
            // screen.
            acceptButton.setVisibility(View.GONE);
            errorScroll.setVisibility(View.VISIBLE);
        }
    }
}

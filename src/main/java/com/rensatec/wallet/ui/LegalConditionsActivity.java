/*
 * Shows legal conditions HTML in a WebView in one of three modes set by intent extras. When opened
 * from cards, accept only goes back. When opened from configuration, the complete URL is loaded,
 * accept is hidden and a screen view is traced. In the default mode the user must accept: accept
 * stays dimmed and disabled until the page finishes, then stores the license date, sets the
 * what's-new marker and starts LoginActivity. The WebViewClient callbacks and the retry button
 * share loadError to switch between the progress, page and error views.
 */
package com.rensatec.wallet.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.model.utils.ConfigurationUtils;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.activities.cards.CardsActivity;
import com.rensatec.wallet.ui.activities.commons.BaseActivity;

import java.util.Date;

public class LegalConditionsActivity extends BaseActivity {


    public static final int defaultValue = 0;

    public Button acceptButton;
    public Button tryAgainButton;
    public WebView webView;
    public ScrollView errorScrollView;
    public FrameLayout progressLayout;

    /**
     * Set by onReceivedError and cleared only by the retry button; while true, the page callbacks
     * leave the error view showing.
     */
    public boolean loadError;
    public boolean backToCards;
    /**
     * Both flags are read from the intent extras by setup, which must run before initializeUI
     * reads them.
     */
    public boolean fromConfiguration;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initializeUI() {
        super.initializeUI();

        acceptButton = findViewById(R.id.acceptButton);
        webView = findViewById(R.id.legalConditionsWebView);
        progressLayout = findViewById(R.id.progressWebView);
        tryAgainButton = findViewById(R.id.tryAgainButton);
        errorScrollView = findViewById(R.id.errorWebViewScroll);

        if(webView!=null){
            WebSettings settings = webView.getSettings();
            if(settings!=null){
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                settings.setJavaScriptEnabled(true);
                settings.setLoadWithOverviewMode(true);
                settings.setUseWideViewPort(true);
            }
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setWebViewClient(new WebClientLegalConditions());
        }

        // Accept starts at half opacity; onPageFinished restores full opacity outside
        // configuration mode.
        acceptButton.setAlpha(0.5f);

        acceptButton.setOnClickListener(this);
        tryAgainButton.setOnClickListener(this);
        String url = null;

        // Configuration mode loads the complete HTML URL, every other mode loads the standard one;
        // if the URL is null no load is started.
        if(fromConfiguration){
            url = ConfigurationUtils.getUrlHtmlComplete();
        }else{
            url = ConfigurationUtils.getUrlHtml();
        }
        if(url!=null){
            webView.loadUrl(url);
        }

        // backToCards is checked first, so if both flags are set the accept button stays visible
        // and no screen view is traced.
        if(backToCards){
            setHeaderConfiguration(Enums.HEADER_BAR_CONFIG_TYPE.TITLE_BACK,getString(R.string.menu_legalconditions));
        }else if(fromConfiguration){
            setHeaderConfiguration(Enums.HEADER_BAR_CONFIG_TYPE.TITLE_BACK,getString(R.string.menu_legalconditions));
            acceptButton.setVisibility(View.GONE);
            ToolsTracing.notifyView(this, this.getString(R.string.GOOANALYTICS_SCREEN_CONDITIONS_WALLET_FROM_SLIDE_MENU));

        }

    }

    @Override
    public void onClick(final View v) {
        if (v.equals(acceptButton)) {
            // From cards, accept just leaves; no acceptance is recorded.
            if(backToCards){
                goBack();
            }else{
                // Acceptance stores the software license date in the session before moving on to
                // login.
                final Date softwareLicenseDate = ConfigurationUtils.getDateSoftwareLicense();
                toolbox.getSession().saveLegalTerm(softwareLicenseDate);
                toolbox.getSession().showWhatNew(application.getApplicationVersionCode());
                Intent intent = new Intent(this, LoginActivity.class);
                // The login screen is started in a new task and this screen finishes, so back from
                // login does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }

        } else if (v.equals(tryAgainButton)) {
            // loadError is cleared before reloading so the page callbacks show progress and then
            // the page again.
            loadError = false;
            webView.setVisibility(View.GONE);
            errorScrollView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            // Accept is hidden in configuration mode; otherwise it reappears disabled and dimmed
            // until the reloaded page finishes.
            if(fromConfiguration){
                acceptButton.setVisibility(View.GONE);
            }else{
                acceptButton.setVisibility(View.VISIBLE);
                acceptButton.setEnabled(false);
                acceptButton.setAlpha(0.5f);
            }

            webView.reload();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_legal_conditions, getString(R.string.menu_legalconditions), Enums.HEADER_BAR_CONFIG_TYPE.TITLE_BACK);
        // setup runs first because initializeUI depends on the flags it reads.
        setup();
        initializeUI();
    }

    @Override
    public void setup() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// Missing keys default to false, which selects the default first-run mode.
				backToCards = extras.getBoolean("PARAMETER_BACK_LEGAL_CONDITIONS_ACTIVITY", false);
                fromConfiguration = extras.getBoolean("PARAMETER_FROM_CONFIGURATION_ACTIVITY", false);
			}
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

			// An open notification menu takes the first back press and only closes the menu.
			if (headerBarComponent.isNotificationChecked()) {
                //We only need to close the menu
                headerBarComponent.setNotificationChecked(false);
                return true;
            } else if (backToCards){
                // With CLEAR_TOP, an existing CardsActivity in the task is brought forward and
                // activities above it are finished.
                Intent notificationIntent = new Intent(this, CardsActivity.class);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(notificationIntent);
                return true;
            }
               return super.onKeyDown(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    //region WebView handler
    public void showWebViewProgress() {
        webView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
    }

    public class WebClientLegalConditions extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A link such as "mailto:" followed by a recipient loses its 7-character scheme, and
            // the remainder is passed to the mail screen.
            if (url != null && url.startsWith("mailto:")) {
                url = url.substring(7);
                showSendMail(url);
                return true;
            } else if (url != null && url.startsWith("tel://")) {
                url = url.substring(6);
                showCallTelephone(null,url != null ? url.trim() : url);
                return true;
            }
            // Any other URL gets the default WebViewClient handling.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Progress is not shown during a load that has already failed, so the error view stays
            // visible.
            if (!loadError) {
                showWebViewProgress();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadError = true;
            webView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            // Accept is hidden on error in every mode until the retry button restores it.
            acceptButton.setVisibility(View.GONE);
            errorScrollView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // onPageFinished can also follow an error, so the guard keeps the error view instead
            // of revealing a failed page.
            if (!loadError) {
                webView.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                if(!fromConfiguration){
                    acceptButton.setEnabled(true);
                    acceptButton.setAlpha(1.0f);
                }
            }
            // The WebView cache is cleared after every finished load, successful or not.
            view.clearCache(true);
        }
    }
    //endregion
}

/*
 * Shows one page in a WebView. The page address arrives as the "PARAMETER_BASE_WEB_VIEW_URL"
 * intent extra. onCreate inflates the layout with a back-button header, then setup reads the
 * address, then initializeUI binds and configures the view, and only after that is the page
 * loaded, so the order of these calls matters. HelpWebClient ties the base activity's progress
 * dialog to the page lifecycle: the dialog is shown when a page starts and hidden when it finishes
 * or fails.
 */
package com.rensatec.wallet.ui.activities.commons;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.commons.Enums;

/**
 * The type Base web view activity.
 */
public class BaseWebViewActivity extends BaseActivity{

    /**
     * Returned by ButterKnife.bind in initializeUI and released in onDestroy.
     */
    public Unbinder unbinder;
    /**
     * Stays null when the intent or its extras are missing.
     */
    public String url;
    @BindView(R.id.helpWebView)
    public WebView helpWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_webview, getString(R.string.application_name), Enums.HEADER_BAR_CONFIG_TYPE.TITLE_BACK);
        setup();
        initializeUI();
        // helpWebView is only set once initializeUI has bound it, so the load has to come after
        // that call.
        helpWebView.loadUrl(url);
    }

    @Override
    public void initializeUI() {
        super.initializeUI();
        // Fills helpWebView from the layout; the settings calls below need it to be non-null.
        unbinder = ButterKnife.bind(this);
        helpWebView.getSettings().setJavaScriptEnabled(true);
        helpWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Together with the wide viewport below, this lays the page out at its own width and zooms
        // out to fit the screen.
        helpWebView.getSettings().setLoadWithOverviewMode(true);
        helpWebView.getSettings().setUseWideViewPort(true);
        // Sends page events to HelpWebClient so the progress dialog follows loading.
        helpWebView.setWebViewClient(new HelpWebClient());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears helpWebView through the binding; a second unbind on the same binding throws.
        unbinder.unbind();
    }

    @Override
    public void setup() {
        Intent intent = getIntent();
        if(intent!=null) {
            Bundle param = intent.getExtras();
            if(param!=null) {
                url = param.getString("PARAMETER_BASE_WEB_VIEW_URL");
            }
        }
    }

    /**
     * An inner class, so it can reach the enclosing activity's progress dialog methods.
     */
    public class HelpWebClient extends WebViewClient{

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgressDialog();
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showProgressDialog();
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Hides the dialog that onPageStarted showed, so a failed load does not leave it on
            // screen.
            hideProgressDialog();
        }
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Certificate errors are handled by the platform, which cancels the load
            super.onReceivedSslError(view, handler, error);
        }
    }
}

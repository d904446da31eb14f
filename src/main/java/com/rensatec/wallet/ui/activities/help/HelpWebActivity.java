package com.rensatec.wallet.ui.activities.help;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.model.utils.ConfigurationUtils;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.activities.commons.BaseSecurityActivity;

/**
 * Help web activity to show online help.
 */
@SuppressLint("InflateParams")
public class HelpWebActivity extends BaseSecurityActivity {

    /**
     * Section sent to show the Basic Settings Help (On/Off at top bar).
     */
    public static final String SECTION_ON_OFF = "8";

    /**
     * Section sent to show the CVV Help.
     */
    public static final String SECTION_CVV = "9";

    /**
     * Web view.
     */
    public WebView webView;

    /**
     * Error layout
     */
    public LinearLayout errorLayout;

    /**
     * Try again button.
     */
    public Button tryAgainButton;

    /**
     * Help URL
     */
    public String helpUrl;

    /**
     * Section URL.
     */
    public String sectionUrl;

    /**
     * Boolean that indicates whether history needs to be cleared.
     */
    public boolean clearHistoryPending = false;

    /*
     * (non-Javadoc)
     * @see com.rensatec.wallet.ui.activities.commons.BaseSecurityActivity#initializeUI()
     */
    @Override
    public void initializeUI() {

        // The base class has to initialise first, because this screen later calls its header,
        // sliding menu and tab bar helpers.
        super.initializeUI();

        // Get view
        webView = findViewById(R.id.helpWebView);
        errorLayout = findViewById(R.id.helpErrorLinearLayout);
        tryAgainButton = findViewById(R.id.tryAgainButton);

        // WebView Settings
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Set web client
        webView.setWebViewClient(new WebClientWhatNew());

        // Add listener
        tryAgainButton.setOnClickListener(this);

        // CLear cache and history when running on API 19 or lower
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            // On API 19 or lower the WebView starts with no back history and an empty cache, so
            // every opening fetches the help pages again.
            webView.clearHistory();
            webView.clearCache(true);
        }

        WalletApplication appWallet = WalletApplication.getInstance();

        // URL value depending on the platform, application version and language.
        helpUrl = ConfigurationUtils.getUrlHelp("Android".toLowerCase(),
                appWallet.getApplicationVersion(),
                getString(R.string.app_language_login));

        // Without this extra, sectionUrl stays null and only the main help page loads. With it,
        // the section URL uses the same platform, version and language as helpUrl plus the section
        // value, for example SECTION_CVV "9".
        if (getIntent().hasExtra("PARAMETER_HELP_SECTION")) {

            sectionUrl = ConfigurationUtils.getUrlHelpSection("Android".toLowerCase(),
                    appWallet.getApplicationVersion(),
                    getString(R.string.app_language_login),
                    getIntent().getStringExtra("PARAMETER_HELP_SECTION"));
        }

        // If section url is not empty, load this view
        if (TextUtils.isEmpty(sectionUrl)) {
            // Default view
            webView.loadUrl(helpUrl);
        } else {
            // Load requested section
            setHeaderConfiguration(Enums.HEADER_BAR_CONFIG_TYPE.TITLE_BACK, getString(R.string.menu_slider_help));
            // A section opened directly gets a back header and a locked sliding menu. The header's
            // back then goes through goBack, which returns to the main help page instead of
            // closing the screen.
            headerBarComponent.setHeaderBarListener(this);
            lockSlidingMenu(true);
            webView.loadUrl(sectionUrl);
        }

    }

    /*
     * (non-Javadoc)
     * @see com.rensatec.wallet.ui.activities.commons.BaseSecurityActivity#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // If it is the try again button
        if (v.equals(tryAgainButton)) {

            // If there is internet connection
            if (application.isNetworkAvailable()) {

                // Show web view again
                webView.setVisibility(View.VISIBLE);
                // The error layout is hidden before the reload. If the reload fails,
                // onReceivedError shows it again.
                errorLayout.setVisibility(View.GONE);

                // Load again the view
                webView.reload();

            } else {

                // Show error
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Clicks other than try again, such as header buttons, are handled by the base class.
            super.onClick(v);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.rensatec.wallet.ui.activities.commons.BaseSecurityActivity#goBack()
     */
    @Override
    public void goBack() {

        // Back is checked in this order: first the WebView's own history, then leaving the screen
        // when no section is open, and last swapping the section page for the main help page.
        if (webView.canGoBack()) {
            WebBackForwardList history = webView.copyBackForwardList();
            String previousUrl = history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl();
            webView.goBack();
            if (previousUrl != null && previousUrl.equalsIgnoreCase(helpUrl)) {
                resetHeaderConfiguration();
            } else {
                setHeaderConfiguration(Enums.HEADER_BAR_CONFIG_TYPE.TITLE_BACK, getString(R.string.menu_slider_help));
                headerBarComponent.setHeaderBarListener(this);
                lockSlidingMenu(true);
            }
        } else if (TextUtils.isEmpty(sectionUrl)) {
            super.goBack();
        } else {
            // Load the main URL
            sectionUrl = null;
            resetHeaderConfiguration();
            // The flag is set before loading. History is cleared only in onPageFinished, once the
            // main page has loaded, so the section page is not kept as a back entry. The next back
            // at the main page then closes the screen.
            clearHistoryPending = true;
            webView.loadUrl(helpUrl);
        }
    }

    /**
     * Set the configuration for the header bar.
     */
    public final void resetHeaderConfiguration() {

        // CLear cache when running on API 19 or lower
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            webView.clearCache(true);
        }

        // This restores the main help header and unlocks the sliding menu. It is called whenever
        // the view returns to helpUrl.
        setHeaderConfiguration(Enums.HEADER_BAR_CONFIG_TYPE.TITLE_SLIDE_MENU_HELP, getString(R.string.menu_slider_help));
        headerBarComponent.setHeaderBarListener(this);
        lockSlidingMenu(false);
        // These are the same tab bar flags as in onResume, so the tab bar looks the same after
        // navigation as after resuming.
        configureElementTabBar(false, false, false, true, false, false, false, false);

    }

    /*
     * (non-Javadoc)
     * @see com.rensatec.wallet.ui.activities.commons.BaseSecurityActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This passes the layout, title and initial header to the base class. setup must run
        // before initializeUI, which uses the views from this layout.
        super.onCreate(savedInstanceState, R.layout.activity_web_help, getString(R.string.menu_slider_help), Enums.HEADER_BAR_CONFIG_TYPE.TITLE_SLIDE_MENU);

        this.setup();
        this.initializeUI();

    }

    /*
     * (non-Javadoc)
     * @see com.rensatec.wallet.ui.activities.commons.BaseSecurityActivity#onDestroy()
     */
    @Override
    public void onDestroy() {
        // This stops a pending updater call so it does not finish after the screen is destroyed.
        super.onDestroy();

        // Abort service call if it is pending
        toolbox.getUpdater().abort();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Intercepts device button
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // The hardware back key takes the same path as the header back, so WebView history and
            // section handling come before the screen closes. Returning true consumes the key.
            this.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        configureElementTabBar(false, false, false, true, false, false, false, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        ToolsTracing.notifyView(this, getString(R.string.GOOANALYTICS_SCREEN_HELP));
    }

    @Override
    public void setup() {
        super.setup();
    }

    /**
     * Web client for the help web view.
     */
    public class WebClientWhatNew extends WebViewClient {

        /**
         * Default constructor.
         *
         */
        public WebClientWhatNew() {
            super();
        }

        /*
         * (non-Javadoc)
         * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /*
         * (non-Javadoc)
         * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
         */
        @Override
        public void onPageFinished(WebView view, String url) {

            // Clear history once the main URL has been reloaded
            if (clearHistoryPending) {
                // The flag is reset first, so history is cleared only once per return to the main
                // page.
                clearHistoryPending = false;
                webView.clearHistory();
            }
            super.onPageFinished(view, url);
        }

        /* (non-Javadoc)
         * @see android.webkit.WebViewClient#onReceivedError(android.webkit.WebView, int, java.lang.String, java.lang.String)
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // This hides the WebView until try again succeeds. Later page callbacks do not show it
            // again.
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Notify error screen
            ToolsTracing.notifyView(HelpWebActivity.this, getString(R.string.GOOANALYTICS_SCREEN_WHAT_NEW_ERROR));

            // Just in case this method is called, hide the webview and show error view
            webView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }

        /* (non-Javadoc)
         * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // If is main url reset header configuration, else add back button
            if (url != null && url.equalsIgnoreCase(helpUrl)) {
                // Only an exact match with helpUrl (ignoring case) restores the main header. Any
                // other URL, including helpUrl with an anchor, gets the back header.
                resetHeaderConfiguration();
            } else {
                setHeaderConfiguration(Enums.HEADER_BAR_CONFIG_TYPE.TITLE_BACK, getString(R.string.menu_slider_help));
                headerBarComponent.setHeaderBarListener(HelpWebActivity.this);
                lockSlidingMenu(true);
            }

            // The default implementation returns false, so the WebView itself loads the link.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

}

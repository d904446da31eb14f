/*
 * Shows promotion terms and conditions from a URL in the intent extras inside a WebView, and
 * returns RESULT_OK when the accept button is pressed. initializeUI sets up the WebView and starts
 * the load, routing PDF links through the Google Docs viewer. The inner WebViewClient switches
 * between the progress, page and error views. The loadFailed flag, which it shares with the retry
 * button, keeps a failed load on the error view until the user retries.
 */
package com.rensatec.wallet.ui.activities.promotions;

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
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.ui.activities.commons.BaseActivity;

import com.cybenor.blocks.util.MessageUtil;

public class PromotionsConditionsActivity extends BaseActivity {

	/**
	 * Set by onReceivedError and cleared only by the retry button; while it is true, page start
	 * and finish leave the views alone.
	 */
	public boolean loadFailed;

	public Button acceptButton;
	public WebView conditionsWebView;
	public FrameLayout progressLayout;
	public Button tryAgainButton;
	public ScrollView errorScrollView;

	/*===========================*
	 * Overridden Public Methods *
	 *===========================*/

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initializeUI() {
		super.initializeUI();
		this.acceptButton = (Button) findViewById(R.id.acceptButton);
		this.conditionsWebView = (WebView) findViewById(R.id.newCardConditionsWebView);
		this.progressLayout = (FrameLayout) findViewById(R.id.progressWebView);
		this.tryAgainButton = (Button) findViewById(R.id.tryAgainButton);
		this.errorScrollView = (ScrollView) findViewById(R.id.errorWebViewScroll);
		// On the first load the accept button stays hidden, because only the retry path makes it
		// visible; its alpha is raised to full when a page starts loading.
		this.acceptButton.setVisibility(View.GONE);
		if (this.conditionsWebView != null) {
			WebSettings webSetting = this.conditionsWebView.getSettings();
			if (webSetting != null) {
				// Single-column layout with a wide viewport and overview mode fits the page to the
				// screen width.
				webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				webSetting.setJavaScriptEnabled(true);
				webSetting.setLoadWithOverviewMode(true);
				webSetting.setUseWideViewPort(true);
			}
			this.conditionsWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			this.conditionsWebView.setWebViewClient(new WebClientLegalConditions());
		}

		this.acceptButton.setAlpha(0.5f);

		this.acceptButton.setOnClickListener(this);
		this.tryAgainButton.setOnClickListener(this);

		// Without extras or a URL nothing is loaded and the views keep their initial layout state.
		if ((getIntent() != null) && (getIntent().getExtras() != null)) {
			String urlForLoad = getIntent().getExtras().getString("PARAMETER_PROMOTION_CONDITIONS_URL");
			if (urlForLoad != null) {
				// PDF documents are shown through the Google Docs viewer
				if (urlForLoad.contains(".pdf")) {
					// The match is anywhere in the URL, so an address like terms.pdf?v=2 is also
					// prefixed with the viewer address.
					urlForLoad = MessageUtil.concat("https://docs.google.com/viewer?url=", urlForLoad);
				}
				this.conditionsWebView.loadUrl(urlForLoad);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Pressing accept returns RESULT_OK and closes the screen.
		if (view.equals(this.acceptButton)) {
			setResult(RESULT_OK);
			finish();
		} else if (view.equals(this.tryAgainButton)) {
			// The flag is cleared before reload so the page callbacks update the views again, and
			// accept stays disabled and dimmed until onPageFinished enables it.
			this.loadFailed = false;
			this.conditionsWebView.setVisibility(View.GONE);
			this.errorScrollView.setVisibility(View.GONE);
			this.progressLayout.setVisibility(View.VISIBLE);
			this.acceptButton.setVisibility(View.VISIBLE);
			this.acceptButton.setEnabled(false);
			this.acceptButton.setAlpha(0.5f);

			this.conditionsWebView.reload();
		} else {
			super.onClick(view);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_promotions_conditions, getString(R.string.promotions_terms_and_conditions_title), Enums.HEADER_BAR_CONFIG_TYPE.TITLE_CLOSE);
		setup();
		initializeUI();
	}

	@Override
	public void setup() {
		super.setup();
	}

	public class WebClientLegalConditions extends WebViewClient {

		//-- ------------------- --//
		//-- CONSTRUCTORS  --//
		//-- ------------------- --//

		/*===============*
		 * Constructores *
		 *===============*/

		/**
		 * Constructor por defecto
		 */
		public WebClientLegalConditions() {
		}

		//-- ------------------- --//
		//-- METHODS  --//
		//-- ------------------- --//

		/**
		 * Permite obtener el control cada vez que se da un evento de carga de una página
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// After an error, the page is not revealed and the error view stays visible.
			if (!loadFailed) {
				conditionsWebView.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
				acceptButton.setEnabled(true);
			}
			// The cache, disk files included, is cleared after every finished load, whether or not
			// it failed.
			view.clearCache(true);
		}

		/**
		 * Permite obtener el control cada vez que se da un evento de carga de una página
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Skipped after an error so the progress layout does not cover the error view.
			if (!loadFailed) {
				showWebViewProgress();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Hides the page, progress and accept button, and shows the error view with the retry
			// button.
			loadFailed = true;
			conditionsWebView.setVisibility(View.GONE);
			progressLayout.setVisibility(View.GONE);
			acceptButton.setVisibility(View.GONE);
			errorScrollView.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// La propia WebView carga cualquier URL
			return false;
		}
	}

	/**
	 * Runs at each page start; the accept button reaches full alpha here, while enabling it waits
	 * for onPageFinished.
	 */
	public void showWebViewProgress() {
		this.conditionsWebView.setVisibility(View.GONE);
		this.acceptButton.setAlpha(1.0f);
		this.progressLayout.setVisibility(View.VISIBLE);
	}

}

/*
 * Shows a "what's new" ViewPager with three entries, each an illustration, a title and a
 * description, coloring a marker substring inside two of the descriptions. onCreate runs setup to
 * read whether the screen was opened from login, then initializeUI, which uses that flag to pick
 * the header and the analytics report. A page indicator follows the selected page. From login the
 * close action opens login and the back key is swallowed; otherwise back and close simply finish.
 */
package com.rensatec.wallet.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.model.WhatsNewInfo;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.activities.commons.BaseActivity;
import com.rensatec.wallet.ui.adapters.InfoPagerAdapter;
import com.rensatec.wallet.ui.components.CustomPagerComponent;
import com.rensatec.wallet.ui.components.HeaderBarComponent;

import java.util.ArrayList;

@SuppressLint("SetJavaScriptEnabled")
public class WhatNewActivity extends BaseActivity{

    /**
     * Set in setup from the "PARAMETER_TO_LOGIN_ACTIVITY" extra, false by default, and drives the
     * header, close and back key behavior.
     */
    public boolean openedFromLogin;
    /** Pager adapter. */
    public InfoPagerAdapter newsAdapter;

    /** Views */
    @BindView(R.id.whatsnew_view_pager) public ViewPager newsViewPager;
    @BindView(R.id.pagerView) public CustomPagerComponent pagesView;

    /**
     * Holds the binding returned by ButterKnife.bind in initializeUI.
     */
    public Unbinder unbinder;

    @Override
    public void initializeUI() {
        super.initializeUI();

        // Binding must happen before newsViewPager and pagesView are used further down this
        // method.
        unbinder = ButterKnife.bind(this);

        // Only the close and back buttons are handled. Every other header action does nothing here.
        headerBarComponent.setHeaderBarListener(new HeaderBarComponent.OnHeaderBarListener() {
            @Override
            public void onHeaderBarOptionSlideMenuClick() {

            }

            @Override
            public void onHeaderBarBackButtonClick() {
                WhatNewActivity.this.finish();
            }

            @Override
            public void onHeaderBarAcceptButtonClick() {

            }

            @Override
            public void onHeaderBarCloseButtonClick() {
                WhatNewActivity.this.onCloseButtonClick();
            }

            @Override
            public void onHeaderBarNotificationButtonClick() {

            }

            @Override
            public void onHeaderBarSearchButtonClick() {

            }

            @Override
            public void onHeaderBarSpinnerChanged(int position) {

            }

            @Override
            public void onHeaderBarRefreshButtonClick() {

            }
        });

        // The text of whats_new_uga_uga is looked up in both descriptions and that range is
        // colored b2. Each description must contain it, because indexOf gives -1 otherwise and
        // setSpan rejects a negative start. Example: a match at index 10 with length 5 colors
        // characters 10 to 15.
        String uga = getString(R.string.whats_new_uga_uga);
        String cvvDescription = getString(R.string.whats_new_cvv_description);
        String onoffDescription = getString(R.string.whats_new_onoff_description);

        int indexCVV = cvvDescription.indexOf(uga);
        int indexOnoff = onoffDescription.indexOf(uga);

        SpannableString wordToSpanCVV = new SpannableString(cvvDescription);
        SpannableString wordToSpanOnoff = new SpannableString(onoffDescription);

        wordToSpanCVV.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.b2)), indexCVV, indexCVV + uga.length(), 0);
        wordToSpanOnoff.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.b2)), indexOnoff, indexOnoff + uga.length(), 0);


        // Insertion order is page order: promotion, then CVV, then on/off.
        final ArrayList<WhatsNewInfo> newInfoList = new ArrayList<>();

        WhatsNewInfo info_promotion = new WhatsNewInfo(R.drawable.ilu_wn_promos_geoloc, R.string.whats_new_promotion_title, R.string.whats_new_promotion_description);
        WhatsNewInfo info_cvv = new WhatsNewInfo(R.drawable.ilu_wn_cvv, R.string.whats_new_cvv_title, wordToSpanCVV);
        WhatsNewInfo info_onoff = new WhatsNewInfo(R.drawable.ilu_wn_onoff, R.string.whats_new_onoff_title, wordToSpanOnoff);

        newInfoList.add(info_promotion);
        newInfoList.add(info_cvv);
        newInfoList.add(info_onoff);

        // Kept final so the page listener can pass the total to setPage.
        final int count = newInfoList.size();

        newsAdapter = new InfoPagerAdapter(this, newInfoList);

        newsViewPager.setAdapter(newsAdapter);

        // The indicator is wired only when there is more than one entry; with the three added
        // above this branch always runs.
        if (newInfoList.size() > 1) {
            newsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    pagesView.setPage(position, count);

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });


            // The listener reacts only to page changes, so the indicator is put on page 0 here.
            pagesView.setPage(0, newInfoList.size());
        }

        // From login the header becomes title plus close; from the slide menu the slide-menu
        // screen view is reported instead.
        if(openedFromLogin) {
            setHeaderConfiguration(Enums.HEADER_BAR_CONFIG_TYPE.TITLE_CLOSE, getString(R.string.configuration_notifications_news_version_component));

        }else {
            //From Slide Menu
            ToolsTracing.notifyView(this, getString(R.string.GOOANALYTICS_SCREEN_CONDITIONS_WALLET_FROM_SLIDE_MENU));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The header starts as title plus back; initializeUI replaces it with title plus close
        // when opened from login.
        super.onCreate(savedInstanceState, R.layout.activity_what_new,
                getString(R.string.configuration_notifications_news_version_component),
                Enums.HEADER_BAR_CONFIG_TYPE.TITLE_BACK);

        // Must run before initializeUI, which reads openedFromLogin.
        setup();

        initializeUI();
    }

    @Override
    public void setup() {
        // Get the extras and initialize member.
        Intent intent = getIntent();
        if (null != intent) {
            // Obtain the Bundle.
            Bundle linkBundle = intent.getExtras();
            // Get the value to know the source of the link.
            if(null != linkBundle) {
                openedFromLogin = linkBundle.getBoolean("PARAMETER_TO_LOGIN_ACTIVITY", false);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reported on every start, so returning to the screen reports it again.
        ToolsTracing.notifyView(this, getString(R.string.GOOANALYTICS_SCREEN_WHAT_NEW));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    /**
     * Invoked from the header close button: runs the base accept handler first, opens login in a
     * new task only when opened from login, and finishes in both cases.
     */
    public void onCloseButtonClick() {
        super.onHeaderBarAcceptButtonClick();
        if(openedFromLogin){
            Intent intent = new Intent(this,LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        finish();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key presses are consumed here and never reach the base handler. From login the close
        // button is the way out; otherwise the back key finishes this screen.
        boolean returnKey = true;
        // Non-back keys go to the base handler, and its result is returned.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            returnKey = super.onKeyDown(keyCode, event);
        } else if (!openedFromLogin) {
            finish();
        }
        return returnKey;
    }

}

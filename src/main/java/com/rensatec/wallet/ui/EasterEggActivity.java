/*
 * Shows a scrolling screen that slides up on entry and slides down before closing. Both the back
 * key and goBack run the exit animation, and finish is called only from the animation's end
 * callback, so the screen stays until the slide completes.
 */
package com.rensatec.wallet.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.ui.activities.commons.BaseActivity;

public class EasterEggActivity extends BaseActivity{

    public ScrollView eggScrollView;

    @Override
    public void goBack() {
        Animation slide = AnimationUtils.loadAnimation(this, R.anim.slide_down_receipt);
        slide.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Finishing only here keeps the activity visible for the whole slide-down.
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The entry slide-up is cleared first so it cannot overlap the exit animation.
        eggScrollView.clearAnimation();
        eggScrollView.setAnimation(slide);
    }

    @Override
    public void initializeUI() {
        // This runs after super.onCreate has set the layout, so the view exists.
        eggScrollView = findViewById(R.id.scrollView);
        Animation slide = AnimationUtils.loadAnimation(this, R.anim.slide_up_receipt);
        eggScrollView.setAnimation(slide);
        bodyLayout.setBackgroundColor(WalletApplication.getInstance().getResources().getColor(R.color.t));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set here before initializeUI looks up the scroll view.
        super.onCreate(savedInstanceState, R.layout.activity_easter_egg, getString(R.string.credit_text_title_screen), Enums.HEADER_BAR_CONFIG_TYPE.TITLE_BACK);
        initializeUI();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes the back key, so the default immediate close is replaced by
            // the animated goBack.
            case KeyEvent.KEYCODE_BACK:
                goBack();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}

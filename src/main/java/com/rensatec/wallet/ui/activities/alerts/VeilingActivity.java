/*
 * Full-screen notice that fills title, subtitle, main image and icon from intent extras and hides
 * each one whose extra is missing. Subclasses swap the layout through getVeilingLayout and add
 * views by overriding initializeUI, which onCreate calls after setContentView and before reading
 * the extras. A tap on the screen container or the OK button either closes the notice or, when the
 * carousel extra is true, calls startCarouselCards.
 */
package com.rensatec.wallet.ui.activities.alerts;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.ui.activities.cards.CardsActivity;
import com.rensatec.wallet.ui.components.natives.TextViewNative;

/**
 * Full screen notice with optional title, subtitle, image and icon.
 */
public class VeilingActivity
        extends Activity
        implements View.OnClickListener {
    public LinearLayout screenContainer;
    public ImageView okButton;
    public TextViewNative textViewTitle;
    public TextViewNative textViewSubtitle;
    public ImageView image;
    public ImageView icon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //Call the super
        super.onCreate(savedInstanceState);

        // The portrait lock is applied on every Android version except API level 26 (Android 8.0).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Must precede initializeUI, because findViewById only finds views once the content view
        // is set.
        setContentView(getVeilingLayout());

        initializeUI();

        // Each view is checked for null because a subclass layout may omit it; a missing text
        // extra hides the view rather than leaving it empty.
        if (textViewTitle != null) {
            //Get the string to add
            String text = getIntent().getStringExtra("PARAMETER_TITLE_VEILING_ACTIVITY");

            //Check that we have text
            if (text != null) {
                textViewTitle.setText(text);
            } else {
                textViewTitle.setVisibility(View.GONE);
            }
        }

        if (textViewSubtitle != null) {
            //Get the string to add
            String text = getIntent().getStringExtra("PARAMETER_SUBTITLE_VEILING_ACTIVITY");

            //Check that we have text
            if (text != null) {
                textViewSubtitle.setText(text);
            } else {
                textViewSubtitle.setVisibility(View.GONE);
            }
        }

        if (image != null) {
            //Get the drawable to add
            int drawableId = getIntent().getIntExtra("PARAMETER_DRAWABLE_VEILING_ACTIVITY", 0);

            //Check that we have drawable
            if (drawableId != 0) {
                image.setImageDrawable(getResources().getDrawable(drawableId));
            } else {
                image.setVisibility(View.GONE);

                // Without the main image the remaining content is centred vertically in the
                // container.
                if (screenContainer != null) {
                    screenContainer.setGravity(Gravity.CENTER_VERTICAL);
                }
            }
        }

        if (icon != null) {
            //Get the drawable to add
            int iconId = getIntent().getIntExtra("PARAMETER_ICON_VEILING_ACTIVITY", 0);

            //Check that we have icon
            if (iconId != 0) {
                icon.setImageDrawable(getResources().getDrawable(iconId));
            } else {
                icon.setVisibility(View.GONE);
            }
        }
    }

    public int getVeilingLayout() {
        return R.layout.activity_veiling;
    }

    /**
     * This method initialize the interface components of {@link VeilingActivity}
     */
    public void initializeUI() {
        okButton = findViewById(R.id.okButton);
        screenContainer = findViewById(R.id.screenContainer);
        textViewTitle = findViewById(R.id.textViewTitle);
        textViewSubtitle = findViewById(R.id.textViewSubtitle);
        image = findViewById(R.id.imageVeiling);
        icon = findViewById(R.id.iconVeiling);

        // The whole container and the OK button share one handler, so tapping anywhere on the
        // notice acts like OK.
        if (screenContainer != null) {
            screenContainer.setOnClickListener(this);
        }
        if (okButton != null) {
            okButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Read on each click; it defaults to false, in which case the notice just finishes.
        boolean cardsCarousel = getIntent().getBooleanExtra("PARAMETER_CARROUSEL_VEILING_ACTIVITY", false);
        if (cardsCarousel) {
            startCarouselCards();
        } else {
            finish();
        }
    }

    /**
     * Overridable; this version flags the session so the card list is refreshed and does not
     * finish the notice itself.
     */
    public void startCarouselCards() {
        //Ask for a card list refresh and open the cards carousel
        WalletApplication.getInstance().getToolBox().getSession().setUpdateCardList(true);

        Intent nextIntent = new Intent(this, CardsActivity.class);
        // CLEAR_TOP brings an existing cards screen forward and closes activities stacked above
        // it; NEW_TASK is combined with it for the launch.
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(nextIntent);
    }
}

/*
 * Shows a four-page welcome walkthrough in a paged gallery, cross-fades four indicator images
 * while the user scrolls, and offers a start button on the last page that leads to legal terms or
 * to login. onCreate runs initializeUI, which finds the views, reads the starting step from the
 * intent, reports it to analytics and sets pageCount to 4 before creating the adapter that builds
 * pages on demand from that count. Gallery selection callbacks fade the button in on the last page
 * and report each step. A login-begin notification finishes the activity; its listener is
 * registered in initializeUI and removed in onDestroy.
 */
package com.rensatec.wallet.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.model.utils.ConfigurationUtils;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.activities.commons.BaseActivity;
import com.rensatec.wallet.ui.components.PagedGalleryRelativeComponent;

import java.util.Date;

/**
 * Receives gallery page selection and scroll callbacks from stepsGallery, and button clicks
 * through the onClick it overrides.
 */
public class WelcomeStepsActivity
        extends BaseActivity
        implements PagedGalleryRelativeComponent.onPageSelectedListener {

    public PagedGalleryRelativeComponent stepsGallery;
    /**
     * Created in initializeUI only after pageCount is set, since its getCount returns that field.
     */
    public CustomAdapter stepsAdapter;
    /**
     * The four indicator images are faded against each other in onPageScrolled, one per page.
     */
    public ImageView indicatorImage0;
    public ImageView indicatorImage1;
    public ImageView indicatorImage2;
    public ImageView indicatorImage3;
    /**
     * Assigned only when the adapter instantiates page 3, so it stays null until the gallery has
     * built that page.
     */
    public Button startUsingButton;
    /**
     * Set to 4 in initializeUI and read by getCount and by the position guards in instantiateItem
     * and destroyItem.
     */
    public int pageCount;

    @Override
    public void onPageSelectedGallery(int position) {

        // Position 3 is the last page; each time it is selected the button restarts from
        // transparent and fades in over 1000 ms.
        if (position == 3 && startUsingButton != null) {
            startUsingButton.setAlpha(0);
            startUsingButton.setVisibility(View.VISIBLE);
            startUsingButton.animate().alpha(1).setDuration(1000);
        }

        // Runs for every selection; positions outside 0 to 3 produce no report.
        trackStepScreen(position);
    }

    /**
     * Notify goo analytics the step screen .
     *
     * @param step Step selected.
     */
    public final void trackStepScreen(int step) {
        // Maps steps 0 to 3 to their analytics screen names; any other step returns before
        // notifyView is reached.
        int screen;
        if (step == 0) {
            screen = R.string.GOOANALYTICS_SCREEN_WELCOME_SCREEN_1;
        } else if (step == 1) {
            screen = R.string.GOOANALYTICS_SCREEN_WELCOME_SCREEN_2;
        } else if (step == 2) {
            screen = R.string.GOOANALYTICS_SCREEN_WELCOME_SCREEN_3;
        } else if (step == 3) {
            screen = R.string.GOOANALYTICS_SCREEN_WELCOME_SCREEN_4;
        } else {
            return;
        }

        ToolsTracing.notifyView(this, getString(screen));
    }

    /**
     * Builds welcome pages on demand; the object it hands the gallery is the page View itself,
     * which is why isViewFromObject compares by identity.
     */
    @SuppressLint("InflateParams")
    public class CustomAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {

            View page = null;
            TextView description;

            // Positions at or above pageCount, or a missing inflater service, leave page null, add
            // nothing to the container and return null.
            if (position < pageCount) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    if (position == 0) {
                        // Inflated without a parent so the page can be added to the container
                        // explicitly once the position branch is done.
                        page = inflater.inflate(R.layout.list_item_welcome_help_step0, null, false);
                        description = (TextView) page.findViewById(R.id.descriptionWelcomeHelpStep0);
                        if (description != null) {
                            description.setText(getResources().getText(R.string.welcome_help_step0_description));
                        }
                    } else if (position == 1) {
                        page = inflater.inflate(R.layout.list_item_welcome_help_step1, null, false);
                        description = (TextView) page.findViewById(R.id.descriptionWelcomeHelpStep1);
                        if (description != null) {
                            description.setText(getResources().getText(R.string.welcome_help_step1_description));
                        }
                    } else if (position == 2) {
                        page = inflater.inflate(R.layout.list_item_welcome_help_step2, null, false);
                        description = (TextView) page.findViewById(R.id.descriptionWelcomeHelpStep2);
                        if (description != null) {
                            description.setText(getResources().getText(R.string.welcome_help_step2_description));
                        }
                    } else if (position == 3) {
                        page = inflater.inflate(R.layout.list_item_welcome_help_step3, null, false);
                        // The last page has no description text; its button is wired to the
                        // activity, so taps arrive in the activity's onClick.
                        startUsingButton = (Button) page.findViewById(R.id.walletDirectButton);
                        startUsingButton.setVisibility(View.VISIBLE);
                        startUsingButton.setOnClickListener(WelcomeStepsActivity.this);
                    } else {
                        // Any other position falls back to the first step.
                        page = inflater.inflate(R.layout.list_item_welcome_help_step0, null, false);
                        description = (TextView) page.findViewById(R.id.descriptionWelcomeHelpStep0);
                        if (description != null) {
                            description.setText(getResources().getText(R.string.welcome_help_step0_description));
                        }
                    }

                    // Each inflated page is attached here, and destroyItem removes the same view.
                    container.addView(page);
                }
            }

            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Mirrors the guard in instantiateItem, so only positions below pageCount are recycled
            // and removed.
            if (position < pageCount) {

                View page = (View) object;
                // Released before removal so drawables and bitmaps no longer hold the detached
                // views.
                recycleViewTree(page);
                container.removeView(page);
            }
        }

        /**
         * Walks the tree depth-first: it clears each background drawable's callback, clears
         * ImageView bitmaps, recurses into children and then empties each group. AdapterView is
         * skipped when emptying because it throws UnsupportedOperationException from
         * removeAllViews.
         */
        public final void recycleViewTree(View view) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }

            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(null);
            } else if (view instanceof ViewGroup) {
                // Children are visited before removeAllViews; removing first would drop
                // getChildCount to 0 and skip them.
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    recycleViewTree(((ViewGroup) view).getChildAt(i));
                }

                if (!(view instanceof AdapterView)) {
                    ((ViewGroup) view).removeAllViews();
                }
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * The update and state hooks do nothing, and saveState returns null, so no pager state is
         * saved or restored.
         */
        @Override
        public void startUpdate(ViewGroup container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
        }
    }

    @Override
    public void initializeUI() {
        super.initializeUI();

        stepsGallery = (PagedGalleryRelativeComponent) findViewById(R.id.stepsGallery);

        indicatorImage0 = (ImageView) findViewById(R.id.image0);
        indicatorImage1 = (ImageView) findViewById(R.id.image1);
        indicatorImage2 = (ImageView) findViewById(R.id.image2);
        indicatorImage3 = (ImageView) findViewById(R.id.image3);

        // Defaults to step 0 when the intent has no step extra.
        int selectedStep = getIntent().getIntExtra("PARAMETER_STEP_WELCOME", 0);
        // Report initial screen selected.
        trackStepScreen(selectedStep);

        // Must come before the adapter is created and attached, since getCount and the position
        // guards read it.
        pageCount = 4;
        stepsAdapter = new CustomAdapter();
        stepsGallery.setAdapter(stepsAdapter);
        stepsGallery.setOffscreenPageLimit(1);
        stepsGallery.setSelectedItem(selectedStep);
        stepsGallery.setOnPageListener(this);
        stepsGallery.setColorBudgetPagerComponent(getResources().getColor(R.color.white), getResources().getColor(R.color.w1_t3));

        // Paired with the unregister call in onDestroy.
        toolbox.getNotificationCenter().registerListener("kNotificationBeginLogin", this);
    }

    @Override
    public void notificationPosted(String name, Object data) {

        super.notificationPosted(name, data);

        if (name.equals("kNotificationBeginLogin")) {
            // Finish the activity.
            finish();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // getCount minus one is 3, so scrolls starting from page 3 or beyond return here; only
        // pages 0 to 2 fade a pair of indicators.
        if (position >= stepsAdapter.getCount() - 1) {
            return;
        }

        ImageView currentImage = null;
        ImageView nextImage;

        switch (position) {
            case 0:
                currentImage = indicatorImage0;
                nextImage = indicatorImage1;
                break;
            case 1:
                currentImage = indicatorImage1;
                nextImage = indicatorImage2;
                break;
            case 2:
                currentImage = indicatorImage2;
                nextImage = indicatorImage3;
                break;
            case 3:
                nextImage = indicatorImage3;
                break;
            default:
                return;
        }

        // Example: scrolling halfway from page 1 gives positionOffset 0.5, so indicatorImage1 and
        // indicatorImage2 both end at alpha 0.5.
        if (null != currentImage)
            currentImage.setAlpha(1 - positionOffset);
        nextImage.setAlpha(positionOffset);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Uses the base layout setup with an empty title and a hidden header bar; views exist only
        // after this call, so initializeUI follows it.
        super.onCreate(savedInstanceState, R.layout.activity_welcome_steps, "", Enums.HEADER_BAR_CONFIG_TYPE.HIDE_HEADER_BAR);

        initializeUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        toolbox.getNotificationCenter().unregisterListener("kNotificationBeginLogin", this);
    }

    @Override
    public void onClick(View view) {
        // Only the last page's button is handled here; every other view goes to the base handler.
        if (startUsingButton.equals(view)) {

            ToolsTracing.notifyTrace(toolbox, "InitialScreenStartUsingButton");
            // Initialize the activity to go depend on the case
            Intent intent;

            // Get the date of the software license.
            Date date = ConfigurationUtils.getDateSoftwareLicense();

            // The session decides from the license date whether legal terms are due; otherwise
            // showWhatNew receives the app version code and login is opened.
            if (toolbox.getSession().showLegalTerm(date)) { // Show legal terms.
                intent = new Intent(this, LegalConditionsActivity.class);
            } else {
                toolbox.getSession().showWhatNew(application.getApplicationVersionCode());
                // Navigate to the Login.
                intent = new Intent(this, LoginActivity.class);
            }
            // With CLEAR_TOP, if the target activity is already in the task, the activities above
            // it are finished.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            super.onClick(view);
        }
    }
}

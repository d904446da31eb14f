package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.tools.FontUtils;
import com.rensatec.wallet.tools.ToolsDevice;
import com.rensatec.wallet.ui.adapters.SpinnerAdapter;
import com.rensatec.wallet.ui.utils.TintedBitmapDrawable;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * HeaderBarComponent implements an interface to manage
 * the main screen header bar
 */
public class HeaderBarComponent extends LinearLayout implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Defines different kind of configuration for HeaderBarComponent
     */
    public HeaderBarConfigurationBundle configurationBundle;
    public ImageButton               backButton;
    public NumberNotificationComponent numberNotification;
    public HeaderHoloComponent       refreshComponent;
    public ImageView                 logoImage;
    public Interpolator               interpolator;
    public TextView                  titleView;
    public Spinner                   spinner;
    public ImageButton               searchButton;
    public LinearLayout              optionSlideMenuLayout;
    public ImageButton               closeButton;
    public ImageButton               acceptButton;
    public LinearLayout              rightLayout;
    public RelativeLayout            parentLayout;
    public LinearLayout leftLayout;
    public boolean needCreateSlideMenu;
    public Paint    textPaint;

    public boolean                           headerShown;
    public boolean needsInit;
    public boolean spinnerInitialized = false;
    public OnHeaderBarListener               listener;
    public OnHeaderBarEasterEggClickListener easterEggListener;

    /**
     * The default constructor of HeaderBarComponent
     *
     * @param context A context given to this view
     *
     * Example: headerBar = new HeaderBarComponent(this);
     *
     */
    public HeaderBarComponent(Context context) {
        super(context);

        init();
    }

    /**
     * The constructor of HeaderBarComponent usually use in a XML
     *
     * @param context A context given to this view
     * @param attrs Attributes of this view
     *
     * Example: <com.rensatec.wallet.ui.components.HeaderBarComponent
     *                 android:id="@+id/headerBarComponent"
     *                 android:orientation="vertical"
     *                 android:layout_width="match_parent"
     *                 android:layout_height="match_parent" />
     */
    public HeaderBarComponent(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * Rebuilds the view and restores the stored configuration after a detach
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // needsInit starts false because the constructors already inflate. It is set only by
        // onDetachedFromWindow, which removed all children, so each reattach rebuilds the layout
        // exactly once.
        if (needsInit) {
            init();

            // The order matters: setConfigurationType needs the freshly inflated views, and the
            // listeners are restored from the bundle because detaching cleared the fields. The
            // spinner values come last so the adapter is set after the configuration has cleared
            // spinnerInitialized.
            if (configurationBundle != null) {
                setConfigurationType(configurationBundle);
                setHeaderBarListener(configurationBundle.getListener());
                setHeaderBarEasterEggListener(configurationBundle.getEasterEggListener());
                setSpinnerValues(configurationBundle.getSpinnerValues());
            }

            // The screen width is used because this view may not have been laid out yet after the
            // reattach.
            if (titleView.getVisibility() == View.VISIBLE) {
                updateTitlePosition();
            }

            needsInit = false;
        }
    }

    public View getParentView() {
        return null;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Listeners are dropped and children removed here. The bundle still holds the listeners
        // and spinner values, and onAttachedToWindow reapplies them. Until then the view fields
        // point at removed views, so any other setter change made while detached is lost on
        // reattach.
        listener = null;
        easterEggListener = null;
        removeAllViews();
        needsInit = true;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity. The logo goes to the easter egg listener and everything
        // else goes to the main listener. Each click is silently dropped while the matching
        // listener is null, as it is after a detach.
        if (v.equals(backButton)) {
            if (listener != null) {
                listener.onHeaderBarBackButtonClick();
            }
        } else if (v.equals(numberNotification)) {
            if (listener != null) {
                listener.onHeaderBarNotificationButtonClick();
            }
        } else if (v.equals(refreshComponent)) {
            if (listener != null) {
                listener.onHeaderBarRefreshButtonClick();
            }
        } else if (v.equals(logoImage)) {
            if (easterEggListener != null) {
                easterEggListener.onHeaderBarLogoImageClick();
            }
        } else if (v.equals(searchButton)) {
            if (listener != null) {
                listener.onHeaderBarSearchButtonClick();
            }
        } else if (v.equals(optionSlideMenuLayout)) {
            if (listener != null) {
                listener.onHeaderBarOptionSlideMenuClick();
            }
        } else if (v.equals(closeButton)) {
            if (listener != null) {
                listener.onHeaderBarCloseButtonClick();
            }
        } else if (v.equals(acceptButton)) {
            if (listener != null) {
                listener.onHeaderBarAcceptButtonClick();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        //Nothing to do
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The first selection comes from setting the adapter and is not reported
        if (spinnerInitialized) {
            if (listener != null) {
                listener.onHeaderBarSpinnerChanged(position);
            }
        } else {
            spinnerInitialized = true;
        }
    }

    /**
     * Interface definition for callbacks to be invoked
     * when a different button is triggered
     */
    public interface OnHeaderBarListener {
        void onHeaderBarBackButtonClick();

        void onHeaderBarNotificationButtonClick();

        void onHeaderBarRefreshButtonClick();

        void onHeaderBarSearchButtonClick();

        void onHeaderBarOptionSlideMenuClick();

        void onHeaderBarCloseButtonClick();

        void onHeaderBarAcceptButtonClick();

        void onHeaderBarSpinnerChanged(int selelected);
    }

    /**
     * Interface definition for callbacks to be invoked
     * when an image is triggered
     */
    public interface OnHeaderBarEasterEggClickListener {
        void onHeaderBarLogoImageClick();
    }

    /**
     * Initialize all the organization components
     */
    public void init() {
        // Each call adds another copy of the layout as children. onAttachedToWindow calls this
        // only after onDetachedFromWindow has removed all views. Without an inflater nothing is
        // inflated and no view field is assigned.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;
        inflater.inflate(R.layout.component_header_bar, this, true);

        interpolator = new AccelerateDecelerateInterpolator();

        // Every id must exist in component_header_bar with the cast type, or the cast fails here.
        backButton = (ImageButton) findViewById(R.id.backComponent);
        numberNotification = (NumberNotificationComponent) findViewById(R.id.numberNotificationComponent);
        refreshComponent = (HeaderHoloComponent) findViewById(R.id.refreshComponent);
        logoImage = (ImageView) findViewById(R.id.imageWalletCenter);
        titleView = (TextView) findViewById(R.id.titleWhiteCenter);
        spinner = (Spinner) findViewById(R.id.baseSpinner);
        searchButton = (ImageButton) findViewById(R.id.searchButton);
        optionSlideMenuLayout = (LinearLayout) findViewById(R.id.optionSlideMenuLayout);
        closeButton = (ImageButton) findViewById(R.id.closeButton);
        acceptButton = (ImageButton) findViewById(R.id.acceptHeaderButton);
        rightLayout = (LinearLayout) findViewById(R.id.rightLayout);
        leftLayout = (LinearLayout) findViewById(R.id.leftLayout);
        parentLayout = (RelativeLayout) findViewById(R.id.parentLayout);

        textPaint = new Paint();

    }

    /**
     * This does not hide any other element, so on its own it only adds to the current layout.
     * Cases 11 and 13 reach it after the reset in setConfigurationType.
     */
    public final void showTitleWithNotification(String title) {
        titleView.setVisibility(VISIBLE);
        optionSlideMenuLayout.setVisibility(VISIBLE);
        numberNotification.setVisibility(VISIBLE);
        setTitle(title);
        numberNotification.setOnClickListener(this);
        optionSlideMenuLayout.setOnClickListener(this);
    }

    /**
     * Event handler for tke view lay out action
     *
     * @param changed Whether the layout pass is that the size has changed
     * @param l  Left position
     * @param t Top position
     * @param r Right position
     * @param b Bottom position
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t ,r ,b);

        // This only reacts when the size or position changed, so text changes alone do not
        // recenter the title. updateTitlePosition covers that case.
        if (changed) {
            if (titleView.getVisibility() == VISIBLE) {
                layoutTitleForWidth(r-l);
            } else if (spinner.getVisibility() == VISIBLE) {
                // The narrower side layout is widened to the wider one's width. For example, left
                // 120 and right 80 set the right layout to 120. Equal widths leave both unchanged.
                int rightLayoutWidth = rightLayout.getWidth();
                int leftLayoutWidth = leftLayout.getWidth();
                if (rightLayoutWidth > leftLayoutWidth) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftLayout.getLayoutParams();
                    layoutParams.width = rightLayoutWidth;
                    leftLayout.setLayoutParams(layoutParams);
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
                    layoutParams.width = leftLayoutWidth;
                    rightLayout.setLayoutParams(layoutParams);
                }

                this.forceLayout();
                this.invalidate();
            }
        }
    }

    /**
     * Centers the title in the given width, keeping it clear of the left layout
     *
     * @param width The available width
     */
    public final void layoutTitleForWidth(int width) {
        // This is 0 before the first layout pass, so only the centering branch can apply then.
        int layoutWidth = leftLayout.getWidth();
        String text = titleView.getText().toString();

        // The paint only takes the title's text size, so the measured length depends on that size
        // alone.
        float size = titleView.getTextSize();
        textPaint.setTextSize(size);
        float textLength = textPaint.measureText(text);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();

        // width / 2 is integer division, so an odd width drops half a pixel. For example, width
        // 1080 and text 300 px give dif = 540 - 150 = 390. With a left layout 400 wide, dif is
        // smaller, so the title starts at 405 with a right margin of 40. With a left layout 200
        // wide, the left margin is 390 and the title is centered.
        double dif = width / 2 - textLength / 2;
        if (dif < layoutWidth) {
            layoutWidth = layoutWidth + 5;
            // The top margin keeps the title's current y position, so repeated calls do not move
            // it vertically.
            layoutParams.setMargins(layoutWidth, (int) titleView.getY(), 40, 0);
        } else {
            int left = (int) dif;
            layoutParams.setMargins(Math.round(left), (int) titleView.getY(), 0, 0);
        }
        titleView.setLayoutParams(layoutParams);

        this.forceLayout();
        this.invalidate();

    }

    /**
     * Show or hide the view
     *
     * @param visible To set the visibility
     *
     * animated Determinate whether the animation is performed or not
     *
     * force Indicates whether to force the view to be configured by default
     *
     */
    public void animationHeader(final boolean visible, final boolean animated, final boolean force) {
        // headerShown is updated before the height check, so a request deferred to the next
        // pre-draw already counts as applied. A repeated call with the same value before that draw
        // is ignored.
        if (headerShown != visible || force) {
            headerShown = visible;
            int height = getHeight();
            // With no height yet, the move waits for the next pre-draw and then runs with
            // force=true so it is not skipped by the headerShown check. If the observer is no
            // longer alive, it falls through and moves by the bottom margin alone.
            if (height == 0 && !force) {
                ViewTreeObserver vto = getViewTreeObserver();
                if (vto.isAlive()) {
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The observer is fetched again because the one captured above may no
                            // longer be alive. The listener removes itself so it fires once, and
                            // it returns true so the frame is still drawn.
                            ViewTreeObserver currentVto = getViewTreeObserver();
                            if (currentVto.isAlive()) {
                                currentVto.removeOnPreDrawListener(this);
                            }
                            animationHeader(visible, animated, true);
                            return true;
                        }
                    });
                    return;
                }
            }
            // Hiding moves the bar up by its full height plus its bottom margin. For example,
            // height 56 and margin 8 give translationY -64. Showing returns it to 0.
            int translationY = visible ? 0 : height + getMarginBottom();
            translationY = translationY * (-1);
            if (animated) {
                ViewPropertyAnimator.animate(HeaderBarComponent.this)
                        .setInterpolator(interpolator)
                        .setDuration(200)
                        .translationY(translationY);
            } else {
                ViewHelper.setTranslationY(HeaderBarComponent.this, translationY);
            }
        }
    }


    /**
     * Returns the bottom margin of this view
     *
     * @return The bottom margin, or 0 if the layout params have no margins
     */
    private int getMarginBottom() {
        int marginBottom = 0;
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginBottom = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
        }
        return marginBottom;
    }

    /**
     * Setter visibility of back button
     *
     * @param visibility Property set visibility of view.
     *
     * Link to the description in the "SetVisibility"
     *
     */
    public void setBackComponentVisibility(int visibility) {
        backButton.setVisibility(visibility);

        // The click listener is attached only while the button is visible, so a hidden button
        // never dispatches a click.
        if (visibility == VISIBLE) {
            backButton.setOnClickListener(this);
        } else {
            backButton.setOnClickListener(null);
        }
    }

    /**
     * Setter the font color
     *
     * @param color An int will be the font color
     */
    public void setFontColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * Setter text
     *
     * @param text A string will be the text
     */
    public void setTitle(String text) {
        // Null or empty text keeps the previous title.
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
    }

    /**
     * Setter header bar listener
     *
     * @param listener A listener for header bar events
     */
    public void setHeaderBarListener(OnHeaderBarListener listener) {
        if (configurationBundle != null) {
            // The listener is also stored in the bundle because onDetachedFromWindow clears the
            // field, and reattaching restores it from there.
            configurationBundle.setListener(listener);
        }
        this.listener = listener;
    }

    /**
     * Setter easter egg listener
     *
     * @param listener A listener for easter egg clicks
     */
    public void setHeaderBarEasterEggListener(OnHeaderBarEasterEggClickListener listener) {
        // The listener is stored in the bundle for the same reason as the main listener, so a
        // reattach can restore it.
        if (configurationBundle != null) {
            configurationBundle.setEasterEggListener(listener);
        }
        this.easterEggListener = listener;
    }

    /**
     * Setter background color
     *
     * @param color An int will be the background color
     */
    @Override
    public void setBackgroundColor(int color) {
        // The color goes on the inner parent layout, not on this view. Before the layout is
        // inflated, or after a detach, this does nothing.
        RelativeLayout parent = (RelativeLayout) findViewById(R.id.parentLayout);

        if (parent != null) {
            parent.setBackgroundColor(color);
        }
    }

    /**
     * Update the title view position
     *
     */
    public void updateTitlePosition() {
        final int width = ToolsDevice.getWidthScreen();
        layoutTitleForWidth(width);
    }

    /**
     * Setter visibility of accept button
     *
     * @param visibility Property set visibility of view.
     *
     * Link to the description in the "SetVisibility"
     *
     */
    public void setAcceptButtonVisibility(int visibility) {
        acceptButton.setVisibility(visibility);

        if (visibility == VISIBLE) {
            acceptButton.setOnClickListener(this);
        } else {
            acceptButton.setOnClickListener(null);
        }
    }

    /**
     * Setter selected item of spinner
     *
     * @param value An int will be the selected value
     *
     */
    public void setSpinnerItemSelected(int value) {
        spinner.setSelection(value);
    }

    /**
     * Setter visibility of refresh component button
     *
     * @param visibility Property set visibility of view
     *
     * Link to the description in the "SetVisibility"
     *
     */
    public void setRefreshVisibility(int visibility) {
        refreshComponent.setVisibility(visibility);
        if (visibility == VISIBLE) {
            refreshComponent.setOnClickListener(this);
        } else {
            refreshComponent.setOnClickListener(null);
        }
    }

    /**
     * Setter color for back button image
     *
     * @param color An int will be the tint color
     *
     */
    public void setColorLeftArrow(int color) {
        Resources resources = getResources();
        if (resources != null) {
            TintedBitmapDrawable backNormal = new TintedBitmapDrawable(resources, R.drawable.nav01_icn1, color);
            TintedBitmapDrawable backPressed = new TintedBitmapDrawable(resources, R.drawable.nav01_icn1_p, color);

            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_checked}, backPressed);
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, backPressed);
            stateListDrawable.addState(new int[]{android.R.attr.state_focused}, backPressed);
            stateListDrawable.addState(new int[]{android.R.attr.state_activated}, backPressed);
            // A StateListDrawable uses the first entry whose states match, so this catch-all empty
            // state must stay last or it would win in every state.
            stateListDrawable.addState(new int[]{}, backNormal);

            if (backButton != null) {
                backButton.setBackground(stateListDrawable);
            }
        }
    }

    /**
     * Setter color for search button image
     *
     * @param color An int will be the tint color
     *
     */
    public void setColorSearchButton(int color) {
        Resources resources = getResources();

        if (resources != null) {
            TintedBitmapDrawable backNormal = new TintedBitmapDrawable(resources, R.drawable.search_button, color);
            TintedBitmapDrawable backPressed = new TintedBitmapDrawable(resources, R.drawable.search_button_over, color);

            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_checked}, backPressed);
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, backPressed);
            stateListDrawable.addState(new int[]{android.R.attr.state_focused}, backPressed);
            stateListDrawable.addState(new int[]{android.R.attr.state_activated}, backPressed);
            stateListDrawable.addState(new int[]{}, backNormal);

            if (searchButton != null) {
                searchButton.setBackground(stateListDrawable);
            }
        }
    }

    /**
     * Applies the default colors to the header bar
     */
    public void defaultColors() {
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.coronita_dark_core_blue));
        setFontColor(ContextCompat.getColor(getContext(), R.color.w1));
        setColorLeftArrow(ContextCompat.getColor(getContext(), R.color.w1));
        setColorSearchButton(ContextCompat.getColor(getContext(), R.color.w1));
        setColorClose(ContextCompat.getColor(getContext(), R.color.w1));
        setColorMenuButton(ContextCompat.getColor(getContext(), R.color.w1));
    }

    /**
     * Setter color for close button image
     *
     * @param color An int will be the tint color
     *
     */
    public void setColorClose(int color) {
        Drawable closeIcon = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(),R.drawable.icon_close_material));
        // The drawable is mutated before tinting so the tint does not spread to other users of the
        // same drawable resource.
        DrawableCompat.setTint(closeIcon.mutate(),color);
        if (closeButton != null) {
            closeButton.setImageDrawable(closeIcon);
        }
    }

    /**
     * Setter color for menu button image
     *
     * @param color An int will be the tint color
     *
     */
    public void setColorMenuButton(int color) {
        Resources resources = getResources();

        if (resources != null) {
            TintedBitmapDrawable backNormal = new TintedBitmapDrawable(resources, R.drawable.menu_icon, color);
            TintedBitmapDrawable backPressed = new TintedBitmapDrawable(resources, R.drawable.menu_icon, color);

            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_checked}, backPressed);
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, backPressed);
            stateListDrawable.addState(new int[]{android.R.attr.state_focused}, backPressed);
            stateListDrawable.addState(new int[]{android.R.attr.state_activated}, backPressed);
            stateListDrawable.addState(new int[]{}, backNormal);

            // This local closeButton is the slide menu button looked up by id, not the closeButton
            // field.
            ImageButton closeButton = (ImageButton) findViewById(R.id.optionSlideMenuButton);

            if (closeButton != null) {
                closeButton.setBackground(stateListDrawable);
            }
        }
    }

    /**
     * Setter icon for close button image
     *
     * @param resourceId An int will be the icon of close
     *
     */
    public void setCloseButtonIcon(int resourceId) {
        if (closeButton != null) {
            closeButton.setImageResource(resourceId);
        }
    }

    /**
     * Setter number notifications
     *
     * @param numberNotifications An int will be the notifications number
     *
     */
    public void setNumberNotifications(int numberNotifications) {
        numberNotification.setNumberNotifications(numberNotifications);
    }

    /**
     * A getter notification checked
     *
     * @return A boolean indicates if the notification is checked or not
     */
    public boolean isNotificationChecked() {
        return numberNotification.isChecked();
    }

    /**
     * A setter for notification checked
     *
     * @param isCheck Indicates if the notification checked or is not checked
     */
    public void setNotificationChecked(boolean isCheck) {
        numberNotification.setChecked(isCheck);
    }

    /**
     * Setter visibility of search button
     *
     * @param visibility Property set visibility of view
     *
     * Link to the description in the "SetVisibility"
     */
    public void setSearchButtonVisibility(int visibility) {
        // Unlike the back, accept and refresh setters, this leaves the click listener as the
        // configuration set it.
        searchButton.setVisibility(visibility);
    }

    /**
     * A setter spinner values
     *
     * @param values Indicate the spinner values
     */
    public void setSpinnerValues(String[] values) {
        setSpinnerValues(values, R.color.coronita_dark_core_blue);
    }

    /**
     * A setter spinner values
     *
     * @param values Indicate the spinner values
     * @param letterColor A int which indicates the letter color
     */
    public void setSpinnerValues(String[] values, int letterColor) {
        // Null values leave the current adapter and the stored bundle values untouched.
        if (values != null) {
            if(configurationBundle !=null) {
                // The values are kept in the bundle so onAttachedToWindow can rebuild the adapter
                // after a detach.
                configurationBundle.setSpinnerValues(values);
            }
            ArrayAdapter<String> spinnerAdapter = new SpinnerAdapter(WalletApplication.getInstance(), values,
                    letterColor, getResources().getColor(R.color.k1), false);
            spinnerAdapter.setDropDownViewResource(R.layout.list_item_spinner_dropdown);
            // The listener is detached while the adapter is replaced and then reattached. The
            // selection callback the new adapter produces is the one swallowed through
            // spinnerInitialized.
            spinner.setOnItemSelectedListener(null);
            spinner.setAdapter(spinnerAdapter);
            spinner.setOnItemSelectedListener(this);
        }
    }

    /**
     * A setter title text with style
     *
     * @param title Text of the title
     * @param highlightText Text to be styled
     * @param begin A int indicates where the styled part begins
     * @param end A int indicates where the styled part ends
     */
    public void setTitleWithStyle(String title, String highlightText, int begin, int end) {
        // A null title leaves the view unchanged and also skips the highlight.
        if (title != null) {
            titleView.setText(title);

            if (highlightText != null) {
                FontUtils.setTextStyle(titleView, highlightText, begin, end, -1);
            }
        }
    }

    /**
     * A setter visibility for slide menu options
     *
     * @param visibility Property set visibility of view
     *
     * Link to the description in the "SetVisibility"
     */
    public void setSlideMenuOptionVisibility(int visibility) {
        optionSlideMenuLayout.setVisibility(visibility);
    }

    /**
     * A checker if is visible slide menu option
     *
     * @return A boolean which indicate if is is visible slide menu option
     */
    public boolean isVisibleSlideMenuOption() {
        return optionSlideMenuLayout.getVisibility() == VISIBLE;
    }

    /**
     * A checker if the current configuration needs a slide menu
     *
     * @return A boolean which indicate if the slide menu must be created
     */
    public boolean isNeededCreateSlideMenu() {
        return needCreateSlideMenu;
    }

    /**
     * A setter lock slide menu button
     *
     * @param value A boolean which indicate if is needed lock the button
     */
    public void lockSlideMenuButton(boolean value) {
        // true disables the slide menu layout and false enables it again.
        optionSlideMenuLayout.setEnabled(!value);
    }

    /**
     * A setter button number notifications visibility
     *
     * @param visibility Property set visibility of view
     *
     * Link to the description in the "SetVisibility"
     */
    public void setNumberNotificationsButtonVisibility(int visibility) {
        numberNotification.setVisibility(visibility);
    }

    /**
     * A getter notification component left position
     *
     * @return A int with left position
     */
    public int getNumberNotificationsComponentLeft() {
        return numberNotification.getLeft();
    }

    /**
     * A setter configuration type
     *
     * @param configurationBundle Indicate the type of configuration
     */
    public void setConfigurationType(HeaderBarConfigurationBundle configurationBundle) {
        // The bundle is kept, even when null, because onAttachedToWindow reapplies it after a
        // detach.
        this.configurationBundle      = configurationBundle;

        // Colors are reset before the null check, so even a null bundle restores the default
        // colors. Case 21 then replaces the parent background after this, and the next call here
        // restores the default again.
        defaultColors();

        if (configurationBundle != null) {
            // A missing title becomes the empty string, which setTitle ignores, so the title view
            // keeps whatever text it had before.
            String text                                            = "";
            if( configurationBundle.getTitle()!=null){
                text = configurationBundle.getTitle();
            }
            Enums.HEADER_BAR_CONFIG_TYPE configuration             = configurationBundle.getConfiguration();
            needCreateSlideMenu = false;
            // The next onItemSelected callback is swallowed whatever triggered it, so the
            // selection coming from the adapter set afterwards does not reach the listener. The
            // flag is cleared only here. A later setSpinnerValues call without a new configuration
            // will report its initial selection.
            spinnerInitialized = false;

            if (configuration != null) {
                // Every element is hidden and every listener detached before the chosen case runs,
                // so nothing from the previous configuration stays visible or clickable. A case
                // only has to switch on what it needs. When the configuration is null this reset
                // is skipped and the previous layout stays as it was.
                backButton.            setVisibility(GONE);
                numberNotification.    setVisibility(GONE);
                refreshComponent.               setVisibility(GONE);
                logoImage.             setVisibility(GONE);
                titleView.                 setVisibility(GONE);
                spinner.                setVisibility(GONE);
                searchButton.          setVisibility(GONE);
                optionSlideMenuLayout.  setVisibility(GONE);
                closeButton.           setVisibility(GONE);
                acceptButton.          setVisibility(GONE);

                backButton.            setOnClickListener(null);
                numberNotification.              setOnClickListener(null);
                refreshComponent.                   setOnClickListener(null);
                logoImage.                   setOnClickListener(null);
                searchButton.                   setOnClickListener(null);
                optionSlideMenuLayout.          setOnClickListener(null);
                closeButton.                    setOnClickListener(null);
                acceptButton.                   setOnClickListener(null);
                spinner.                        setOnItemSelectedListener(null);

                // The layout is chosen by the enum's ordinal, so it depends on the declaration
                // order of HEADER_BAR_CONFIG_TYPE. Inserting or reordering constants changes which
                // layout every later value gets. Ordinals 0 and 1, and any ordinal not listed,
                // fall to the default, which shows only the logo. Cases 11 and 13 share one
                // layout.
                switch (configuration.ordinal()) {
                    case 2:
                        logoImage.setVisibility(VISIBLE);
                        backButton.setVisibility(VISIBLE);

                        backButton.setOnClickListener(this);
                        logoImage.setOnClickListener(this);
                        break;
                    case 3:
                        needCreateSlideMenu = true;
                        logoImage.               setVisibility(VISIBLE);
                        optionSlideMenuLayout.   setVisibility(VISIBLE);

                        logoImage.               setOnClickListener(this);
                        optionSlideMenuLayout.   setOnClickListener(this);
                        break;
                    case 4:
                        needCreateSlideMenu = true;
                        logoImage.               setVisibility(VISIBLE);
                        optionSlideMenuLayout.   setVisibility(VISIBLE);
                        numberNotification.      setVisibility(VISIBLE);

                        numberNotification.      setOnClickListener(this);
                        logoImage.               setOnClickListener(this);
                        optionSlideMenuLayout.   setOnClickListener(this);
                        break;
                    case 5:
                        logoImage.setVisibility(VISIBLE);
                        closeButton.setVisibility(VISIBLE);

                        logoImage.setOnClickListener(this);
                        closeButton.setOnClickListener(this);
                        break;
                    case 6:
                        titleView.setVisibility(VISIBLE);

                        setTitle(text);
                        break;
                    case 7:
                        titleView.                        setVisibility(VISIBLE);
                        backButton.                    setVisibility(VISIBLE);

                        setTitle(text);
                        backButton.                    setOnClickListener(this);
                        break;
                    case 8:
                        needCreateSlideMenu = true;
                        titleView.             setVisibility(VISIBLE);
                        optionSlideMenuLayout.  setVisibility(VISIBLE);

                        setTitle(text);
                        optionSlideMenuLayout.  setOnClickListener(this);
                        break;
                    case 9:
                        titleView.             setVisibility(VISIBLE);
                        optionSlideMenuLayout.  setVisibility(VISIBLE);

                        setTitle(text);
                        optionSlideMenuLayout.  setOnClickListener(this);
                        break;
                    case 10:
                        needCreateSlideMenu = true;
                        titleView.             setVisibility(VISIBLE);
                        backButton.            setVisibility(VISIBLE);
                        optionSlideMenuLayout.  setVisibility(VISIBLE);

                        setTitle(text);
                        backButton.            setOnClickListener(this);
                        optionSlideMenuLayout.  setOnClickListener(this);
                        break;
                    case 11:
                    case 13:
                        needCreateSlideMenu = true;
                        showTitleWithNotification(text);
                        break;
                    case 12:
                        needCreateSlideMenu = true;
                        titleView.              setVisibility(VISIBLE);
                        optionSlideMenuLayout.  setVisibility(VISIBLE);
                        numberNotification.     setVisibility(VISIBLE);
                        searchButton.           setVisibility(VISIBLE);

                        setTitle(text);
                        numberNotification.     setOnClickListener(this);
                        searchButton.           setOnClickListener(this);
                        optionSlideMenuLayout.  setOnClickListener(this);
                        break;
                    case 14:
                        backButton.             setVisibility(VISIBLE);
                        spinner.                setVisibility(VISIBLE);
                        searchButton.           setVisibility(VISIBLE);

                        backButton.            setOnClickListener(this);
                        searchButton.           setOnClickListener(this);
                        spinner.setOnItemSelectedListener(this);
                        break;
                    case 15:
                        backButton.             setVisibility(VISIBLE);
                        titleView.              setVisibility(VISIBLE);
                        searchButton.           setVisibility(VISIBLE);

                        setTitle(text);
                        backButton.            setOnClickListener(this);
                        searchButton.           setOnClickListener(this);

                        break;
                    case 16:
                        closeButton.setVisibility(VISIBLE);

                        closeButton.setOnClickListener(this);
                        break;
                    case 17:
                        logoImage.               setVisibility(GONE);
                        optionSlideMenuLayout.   setVisibility(GONE);

                        optionSlideMenuLayout.   setOnClickListener(this);
                        break;
                    case 18:
                        needCreateSlideMenu = true;
                        logoImage.               setVisibility(GONE);
                        optionSlideMenuLayout.   setVisibility(VISIBLE);

                        optionSlideMenuLayout.   setOnClickListener(this);
                        break;
                    case 19:
                        logoImage.               setVisibility(GONE);
                        optionSlideMenuLayout.   setVisibility(GONE);
                        closeButton.             setVisibility(VISIBLE);

                        optionSlideMenuLayout.   setOnClickListener(this);
                        closeButton.             setOnClickListener(this);
                        break;
                    case 20:
                        titleView.setVisibility(VISIBLE);
                        closeButton.setVisibility(VISIBLE);

                        setTitle(text);
                        closeButton.setOnClickListener(this);
                        break;
                    case 21:
                        closeButton.setVisibility(VISIBLE);

                        parentLayout.setBackgroundResource(R.color.t7);

                        closeButton.setOnClickListener(this);
                        break;
                    default:
                        logoImage.               setVisibility(VISIBLE);
                        logoImage.               setOnClickListener(this);
                        break;
                }
            }
        }
    }

    /**
     * Holds the configuration of a HeaderBarComponent
     */
    public static class HeaderBarConfigurationBundle {
        public String title;
        public Enums.HEADER_BAR_CONFIG_TYPE configuration;
        public OnHeaderBarEasterEggClickListener easterEggListener;
        public OnHeaderBarListener listener;
        public String[] spinnerValues;

        public Enums.HEADER_BAR_CONFIG_TYPE getConfiguration() {
            return configuration;
        }

        public OnHeaderBarEasterEggClickListener getEasterEggListener() {
            return easterEggListener;
        }

        public OnHeaderBarListener getListener() {
            return listener;
        }

        /**
         * A setter configuration
         *
         * @param configuration Indicate which configuration will be set
         */
        public void setConfiguration(Enums.HEADER_BAR_CONFIG_TYPE configuration) {
            this.configuration = configuration;
        }

        /**
         * A setter easterEggListener
         *
         * @param easterEggListener Indicate which easterEggListener will be set
         */
        public void setEasterEggListener(OnHeaderBarEasterEggClickListener easterEggListener) {
            this.easterEggListener = easterEggListener;
        }

        /**
         * A setter listener
         *
         * @param listener Indicate which listener will be set
         */
        public void setListener(OnHeaderBarListener listener) {
            this.listener = listener;
        }

        /**
         * A setter spinner values
         *
         * @param spinnerValues Indicate which spinnerValues will be set
         */
        public void setSpinnerValues(String[] spinnerValues) {
            this.spinnerValues = spinnerValues;
        }

        /**
         * A getter spinner values
         *
         * @return String[] with spinnerValues
         */
        public String[] getSpinnerValues() {
            return spinnerValues;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}

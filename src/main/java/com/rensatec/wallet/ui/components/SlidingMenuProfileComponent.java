/*
 * A profile header for the sliding menu that shows the user's name and offers a change-user
 * control. init inflates the layout, caches the name and change-user text views, and registers
 * this component as the click listener of the change-user view. Those clicks are passed on to the
 * OnSlidingMenuProfileChanged listener set with setOnClickListenerProfileMenu, and after init the
 * component's own root is disabled, not clickable and not focusable.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.managers.model.ConfigurationUser;
import com.rensatec.wallet.tools.Tools;

public class SlidingMenuProfileComponent extends LinearLayout implements View.OnClickListener {

    /**
     * Receives onChangedUser; clicks are dropped while it is null.
     */
    public OnSlidingMenuProfileChanged changeUserListener;

    public TextView usernameTextView;
    public TextView changeUserTextView;

    public interface OnSlidingMenuProfileChanged {
        void onChangedUser();
    }

    public SlidingMenuProfileComponent(Context context) {
        super(context);
        init();
    }

    public SlidingMenuProfileComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void enable(boolean is) {
        setClickable(is);
        setEnabled(is);
        setFocusable(is);
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The inflater and both ids are required here, since the found views are used straight
        // after.
        inflater.inflate(R.layout.component_sliding_profile_menu, this, true);

        usernameTextView = (TextView) findViewById(R.id.usernameTextView);

        changeUserTextView = (TextView) findViewById(R.id.notIsUserButton);
        changeUserTextView.setOnClickListener(this);

        // Only the root is turned off; the change-user child keeps the listener set on it above.
        enable(false);
    }

    @Override
    public void onClick(View view) {
        if (changeUserListener != null) {
            // Checks the source view so only the change-user view triggers the callback.
            if (view.equals(changeUserTextView)) {
                changeUserListener.onChangedUser();
            }
        }
    }

    /**
     * A null configuration or an empty name leaves the shown name unchanged; otherwise the name
     * passes through Tools.upperCharacterUser before display.
     */
    public void setConfigurationUser(ConfigurationUser configurationUser) {
        if (configurationUser != null) {
            String username = configurationUser.getName();
            if (!TextUtils.isEmpty(username)) {
                usernameTextView.setText(Tools.upperCharacterUser(username));
            }
        }
    }

    public void setOnClickListenerProfileMenu(OnSlidingMenuProfileChanged l) {
        this.changeUserListener = l;
    }
}

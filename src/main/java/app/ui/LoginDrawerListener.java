/*
 * Drawer listener for the login screen. The first time the drawer starts sliding open from a
 * closed state, it hides the keyboard for the password field and clears the session's from-splash
 * flag.
 */
package app.ui;

import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.rensatec.wallet.ui.LoginActivity;

public class LoginDrawerListener extends DrawerLayout.SimpleDrawerListener {
    public final LoginActivity activity;
    /**
     * Set on the first slide step and reset in onDrawerClosed, so the work runs once per opening
     * rather than on every slide frame.
     */
    public boolean slideHandled = false;

    public LoginDrawerListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);

        if (!slideHandled && slideOffset > 0) {
            if (!activity.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                slideHandled = true;
                activity.showOrHideKeyBoard(activity.passwordEditText.getEditTextField(), false);
                activity.toolbox.getSession().setFromSplash(false);
            }
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);

        slideHandled = false;
    }
}

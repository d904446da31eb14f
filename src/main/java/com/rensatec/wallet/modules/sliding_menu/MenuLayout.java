/*
 * A sliding side menu built as a LinearLayout. The constructor inflates module_sliding_menu into
 * itself, binds the tab views with ButterKnife, then applies a ConfigurationMenuLayout that shows
 * or hides each tab and routes its clicks back to this view. onClick works out which tab was
 * pressed and forwards it to the single OnMenuSliderClickListener, and onChangedUser from the
 * profile header goes the same way. setCheckedTab highlights the current section, and
 * updateMenuComponent refreshes the profile header and swaps the exit and login footers by login
 * state. Until setListener is called, clicks and user changes are dropped.
 */
package com.rensatec.wallet.modules.sliding_menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.managers.model.ConfigurationUser;
import com.rensatec.wallet.tools.ToolsDevice;
import com.rensatec.wallet.ui.components.SlidingMenuComponent;
import com.rensatec.wallet.ui.components.SlidingMenuFooterComponent;
import com.rensatec.wallet.ui.components.SlidingMenuProfileComponent;

@SuppressWarnings("unused")
public class MenuLayout extends LinearLayout
        implements View.OnClickListener, SlidingMenuProfileComponent.OnSlidingMenuProfileChanged {

    @BindView(R.id.profileMenu)
    public SlidingMenuProfileComponent profileMenu;
    @BindView(R.id.tabCards)
    public SlidingMenuComponent tabCardsComponent;
    @BindView(R.id.tabMobilePayment)
    public SlidingMenuComponent tabMobilePaymentComponent;
    @BindView(R.id.tabConfiguration)
    public SlidingMenuComponent tabConfigurationComponent;
    @BindView(R.id.tabHelp)
    public SlidingMenuComponent tabHelpComponent;
    @BindView(R.id.tabBBVA)
    public SlidingMenuComponent tabBBVAComponent;
    @BindView(R.id.tabExit)
    public SlidingMenuFooterComponent tabExitComponent;
    @BindView(R.id.tabLogin)
    public SlidingMenuFooterComponent tabLoginComponent;
    @BindView(R.id.tabRedeem)
    public SlidingMenuComponent tabRedeemComponent;
    @BindView(R.id.tabPromotions)
    public SlidingMenuComponent tabPromotionsComponent;
    /**
     * Handle returned by ButterKnife.bind; it stays null when no inflater service is available.
     */
    public Unbinder unbinder;

    /**
     * Indexes into ConfigurationMenuLayout.tabEnabledFlags. The cards tab is checked at index 0
     * directly, so index 1 (mobile payment) is the one tied to HCE support.
     */
    public int mobilePaymentTabIndex = 1;
    public int configurationTabIndex = 2;
    public int helpTabIndex = 3;
    public int exitTabIndex = 4;
    public int loginTabIndex = 5;
    public int redeemTabIndex = 6;
    public int promotionsTabIndex = 7;

    public OnMenuSliderClickListener listener;

    /**
     * setVisibleTab must run after ButterKnife.bind because it uses the bound tab fields.
     */
    public MenuLayout(final Context context, final ConfigurationMenuLayout configurationMenuLayout) {
        super(context);
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.module_sliding_menu, this, true);
            unbinder = ButterKnife.bind(this);
        }
        setVisibleTab(configurationMenuLayout);
    }


    /**
     * Relays the profile header's user-changed callback to the menu listener, if one is set.
     */
    @Override
    public void onChangedUser() {
        if (listener != null) {
            listener.onChangedUser();
        }
    }

    /**
     * Compares the clicked view with each bound tab in turn and calls at most one matching
     * listener method. A view that matches no tab triggers nothing.
     */
    @Override
    public void onClick(final View view) {
        if (listener != null) {
            if (view.equals(tabCardsComponent)) {
                listener.onTabCardsClick();
            } else if (view.equals(tabConfigurationComponent)) {
                listener.onTabConfigurationClick();
            } else if (view.equals(tabHelpComponent)) {
                listener.onTabHelpClick();
            } else if (view.equals(tabRedeemComponent)) {
                listener.onTabRedeemClick();
            } else if (view.equals(tabBBVAComponent)) {
                listener.onTabBBVAClick();
            } else if (view.equals(tabExitComponent)) {
                listener.onTabExitClick();
            } else if (view.equals(tabLoginComponent)) {
                listener.onTabLoginClick();
            } else if (view.equals(tabPromotionsComponent)) {
                listener.onPromotionClick();
            } else if (view.equals(tabMobilePaymentComponent)) {
                listener.onMobilePaymentClick();
            }
        }
    }

    /**
     * Each flag activates or deactivates its tab. The exit footer uses setCheckedComponent
     * instead, and the login footer is left unchanged.
     */
    public void setCheckedTab(
            final boolean walletSection,
            final boolean mobilePaymentSelected,
            final boolean settingsSection,
            final boolean helpSection,
            final boolean bbvaPageSelected,
            final boolean exitBTSelected,
            final boolean redeemSection,
            final boolean promotionSection) {
        tabCardsComponent.setActivateComponent(walletSection);
        tabMobilePaymentComponent.setActivateComponent(mobilePaymentSelected);
        tabConfigurationComponent.setActivateComponent(settingsSection);
        tabHelpComponent.setActivateComponent(helpSection);
        tabRedeemComponent.setActivateComponent(redeemSection);
        tabBBVAComponent.setActivateComponent(bbvaPageSelected);
        tabExitComponent.setCheckedComponent(exitBTSelected);
        tabPromotionsComponent.setActivateComponent(promotionSection);
    }

    public void setListener(final OnMenuSliderClickListener listener) {
        this.listener = listener;
    }

    /**
     * Registers this view as the click listener of every tab and shows each tab whose flag is
     * enabled. Disabled tabs get GONE, so they take no space. A null configuration leaves every
     * tab as inflated.
     */
    public void setVisibleTab(final ConfigurationMenuLayout configurationMenuLayout) {
        if (configurationMenuLayout != null) {
            tabCardsComponent.setOnClickListener(this);
            if (configurationMenuLayout.isTabEnabled(0)) {
                tabCardsComponent.setVisibility(View.VISIBLE);
            } else {
                tabCardsComponent.setVisibility(View.GONE);
            }

            tabMobilePaymentComponent.setOnClickListener(this);
            if (configurationMenuLayout.isTabEnabled(mobilePaymentTabIndex)) {
                tabMobilePaymentComponent.setVisibility(View.VISIBLE);
            } else {
                tabMobilePaymentComponent.setVisibility(View.GONE);
            }

            tabConfigurationComponent.setOnClickListener(this);
            if (configurationMenuLayout.isTabEnabled(configurationTabIndex)) {
                tabConfigurationComponent.setVisibility(View.VISIBLE);
            } else {
                tabConfigurationComponent.setVisibility(View.GONE);
            }

            tabHelpComponent.setOnClickListener(this);
            if (configurationMenuLayout.isTabEnabled(helpTabIndex)) {
                tabHelpComponent.setVisibility(View.VISIBLE);
            } else {
                tabHelpComponent.setVisibility(View.GONE);
            }

            tabRedeemComponent.setOnClickListener(this);
            if (configurationMenuLayout.isTabEnabled(redeemTabIndex)) {
                tabRedeemComponent.setVisibility(View.VISIBLE);
            } else {
                tabRedeemComponent.setVisibility(View.GONE);
            }

            // This tab still receives the click listener but is hidden regardless of the
            // configuration flags.
            tabBBVAComponent.setOnClickListener(this);
            tabBBVAComponent.setVisibility(View.GONE);

            tabExitComponent.setOnClickListener(this);
            if (configurationMenuLayout.isTabEnabled(exitTabIndex)) {
                tabExitComponent.setVisibility(View.VISIBLE);
            } else {
                tabExitComponent.setVisibility(View.GONE);
            }

            tabLoginComponent.setOnClickListener(this);
            if (configurationMenuLayout.isTabEnabled(loginTabIndex)) {
                tabLoginComponent.setVisibility(View.VISIBLE);
            } else {
                tabLoginComponent.setVisibility(View.GONE);
            }

            tabPromotionsComponent.setOnClickListener(this);
            if (configurationMenuLayout.isTabEnabled(promotionsTabIndex)) {
                tabPromotionsComponent.setVisibility(View.VISIBLE);
            } else {
                tabPromotionsComponent.setVisibility(View.GONE);
            }

            profileMenu.setOnClickListenerProfileMenu(this);
        }
    }

    /**
     * Shows the profile header only for a non-null user. When the application instance exists,
     * exactly one footer is made visible: exit while logged in, login otherwise. This overrides
     * the footer visibility set from the exit and login flags in setVisibleTab. Both footers are
     * unchecked so neither keeps an earlier highlight.
     */
    public void updateMenuComponent(final ConfigurationUser user) {
        final WalletApplication walletApplication = WalletApplication.getInstance();
        if (user != null) {
            profileMenu.setVisibility(View.VISIBLE);
            profileMenu.setConfigurationUser(user);
        } else {
            profileMenu.setVisibility(View.GONE);
        }
        if (walletApplication != null) {
            // Show exit or login depending on whether the user is logged in
            final SlidingMenuFooterComponent menuFooterPrimary;
            final SlidingMenuFooterComponent menuFooterSecond;
            if (walletApplication.isLogged()) {
                menuFooterPrimary = tabExitComponent;
                menuFooterSecond = tabLoginComponent;

            } else {
                menuFooterPrimary = tabLoginComponent;
                menuFooterSecond = tabExitComponent;
            }
            menuFooterPrimary.setVisibility(View.VISIBLE);
            menuFooterPrimary.setCheckedComponent(false);
            menuFooterSecond.setVisibility(View.GONE);
            menuFooterSecond.setCheckedComponent(false);

        }
    }

    /**
     * Holds one enabled flag per tab index. The defaults enable every index except 1 (mobile
     * payment), which follows ToolsDevice.isHCESupport().
     */
    public static class ConfigurationMenuLayout {
        public boolean[] tabEnabledFlags;

        public ConfigurationMenuLayout() {
            tabEnabledFlags = new boolean[]{true, ToolsDevice.isHCESupport(), true, true, true, true, true, true, true};
        }

        /**
         * Negative or out-of-range indexes and a null array all count as disabled; for example,
         * isTabEnabled(9) is false with the default nine flags.
         */
        public boolean isTabEnabled(final int tab) {
            return tab >= 0 && tabEnabledFlags != null && tab < tabEnabledFlags.length && tabEnabledFlags[tab];
        }
    }

    /**
     * Callbacks for tab clicks and user changes. MenuLayout calls them only when a listener is
     * set, and at most one per click.
     */
    public interface OnMenuSliderClickListener {
        void onTabCardsClick();

        void onTabConfigurationClick();

        void onTabHelpClick();

        void onTabRedeemClick();

        void onTabBBVAClick();

        void onTabExitClick();

        void onChangedUser();

        void onTabLoginClick();

        void onPromotionClick();

        void onMobilePaymentClick();
    }
}

/*
 * Checks the configuration screen reached from the card list's tab: the version text, and the
 * legal conditions page opened without its accept button. It also checks that switching the
 * balance option off leaves the reloaded card list with no balance shown. balancesShown walks the
 * window's view tree to count balance layouts before and after the switch.
 */
package com.rensatec.wallet.flows;

import static com.rensatec.wallet.flows.LoggedInApp.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.start.Launcher;
import com.rensatec.wallet.ui.LegalConditionsActivity;
import com.rensatec.wallet.ui.activities.cards.CardsActivity;
import com.rensatec.wallet.ui.activities.configuration.ConfigurationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.backend.BackendServer;

/** J29: the configuration screen, with the legal conditions, the version and the balance switch. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

    BackendServer server;
    Launcher launcher;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("wallet.backend.url", server.baseUrl());
        // Built after the property is set, so the app it starts uses this test's backend.
        launcher = new Launcher(null);
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** How many card balances the card list shows. */
    static int balancesShown(View view) {
        // A view counts only if it has the balance layout id and isShown, which is false when any
        // ancestor is hidden. The walk still visits every child, so a window with two shown
        // balance layouts returns 2.
        int shown = view.getId() == R.id.balanceLayout && view.isShown() ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown += balancesShown(((ViewGroup) view).getChildAt(i));
            }
        }
        return shown;
    }

    @Test
    public void theConfigurationShowsTheVersionAndTheLegalConditionsAndHidesTheBalances() throws Exception {
        CardsActivity cards = LoggedInApp.logIn(launcher);
        assertTrue(balancesShown(cards.getWindow().getDecorView()) > 0);

        cards.findViewById(R.id.tabConfiguration).performClick();
        Activity shown = launcher.follow();
        assertTrue("on " + shown, shown instanceof ConfigurationActivity);
        ConfigurationActivity configuration = (ConfigurationActivity) shown;
        List<String> texts = shownTexts(configuration);
        // The version text is matched exactly among all shown texts.
        assertTrue(texts.toString(), texts.contains("3.4.220413-PRO"));

        // The legal conditions from the configuration: the page, without the accept button
        configuration.legalConditionsComponent.performClick();
        shown = launcher.follow();
        assertTrue("on " + shown, shown instanceof LegalConditionsActivity);
        LegalConditionsActivity legal = (LegalConditionsActivity) shown;
        // Only the end of the loaded address is checked, which leaves out the backend's host and
        // port.
        assertTrue(org.robolectric.Shadows.shadowOf(legal.webView).getLastLoadedUrl().endsWith("/pages/license-full"));
        assertFalse(legal.acceptButton.isShown());
        legal.goBack();
        // Going back must return to the same configuration instance, not a new one.
        assertEquals(configuration, launcher.follow());

        // Balances off: back on the card list, which reloads the cards without them
        configuration.showBalanceComponent.notificationSwitch.setChecked(false);
        configuration.goBack();
        shown = launcher.follow();
        assertTrue("on " + shown, shown instanceof CardsActivity);
        assertEquals(0, balancesShown(shown.getWindow().getDecorView()));
    }
}

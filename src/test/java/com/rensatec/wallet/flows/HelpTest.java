/*
 * Opens the help screens from several places and checks which page each one loads. It covers the
 * help tab's page, a carousel item's section and the way back from it, the mobile payment wizard's
 * help link, and the help links on the two card creation explanations. Loaded addresses are read
 * from Robolectric's WebView shadow. page() strips the loopback host and port, so each check
 * compares only the path the app asked the backend for.
 */
package com.rensatec.wallet.flows;

import static com.rensatec.wallet.flows.CardCreation.pickProduct;
import static com.rensatec.wallet.flows.CardCreation.tap;
import static com.rensatec.wallet.flows.LoggedInApp.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.start.Launcher;
import com.rensatec.wallet.ui.activities.cards.CardsActivity;
import com.rensatec.wallet.ui.activities.commons.BaseWebViewActivity;
import com.rensatec.wallet.ui.activities.createcard.CardCreateExplanationActivity;
import com.rensatec.wallet.ui.activities.help.HelpWebActivity;
import com.rensatec.wallet.ui.activities.help.MobilePaymentHelpExplanationActivity;
import com.rensatec.wallet.ui.activities.help.VirtualCardHelpActivity;
import com.rensatec.wallet.ui.activities.wizard.WizardActivateMobilePaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

/** J30: the help pages and their sections, the mobile payment and virtual card helps, the plain web view. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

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

    static String page(WebView view) {
        return shadowOf(view).getLastLoadedUrl().replaceFirst("^http://127\\.0\\.0\\.1:\\d+", "");
    }

    @Test
    public void theHelpPagesOpenFromTheMenuAndTheCarousel() throws Exception {
        CardsActivity cards = LoggedInApp.logIn(launcher);
        cards.findViewById(R.id.tabHelp).performClick();
        Activity shown = launcher.follow();
        assertTrue("on " + shown, shown instanceof HelpWebActivity);
        HelpWebActivity help = (HelpWebActivity) shown;
        // The main help page that the help tab loads.
        assertEquals("/pages/help/android/3.4/help_es.html", page(help.webView));
        assertTrue(help.webView.isShown());

        // The CVV slide of the help carousel opens its section; back shows the main page
        help.findViewById(R.id.tabCards).performClick();
        cards = (CardsActivity) launcher.follow();
        // The carousel's handler is called directly with the cvv key, and it opens the help at
        // that slide's anchor.
        cards.onHelpItemClick("cvv");
        help = (HelpWebActivity) launcher.follow();
        assertEquals("/pages/help/android/3.4/help-slides_es_9.html#slide-1", page(help.webView));
        // The first goBack stays in the help screen and returns its web view to the main page; the
        // second goBack leaves for the card list.
        help.goBack();
        launcher.follow();
        assertEquals("/pages/help/android/3.4/help_es.html", page(help.webView));
        help.goBack();
        shown = launcher.follow();
        assertTrue("on " + shown, shown instanceof CardsActivity);

        // The mobile payment wizard's help link: the plain web view with the configuration's page
        shown.findViewById(R.id.tabMobilePayment).performClick();
        shown = launcher.follow();
        assertTrue("on " + shown, shown instanceof WizardActivateMobilePaymentActivity);
        ((WizardActivateMobilePaymentActivity) shown).helpMobilePaymentInfo.performClick();
        shown = launcher.follow();
        assertTrue("on " + shown, shown instanceof BaseWebViewActivity);
        assertEquals("/pages/help-mobile-payment", page(((BaseWebViewActivity) shown).helpWebView));
    }

    @Test
    public void theCardCreationExplanationsOpenTheirHelps() throws Exception {
        LoggedInApp.logIn(launcher);
        tap(launcher, R.id.createButton);
        Activity shown = pickProduct(launcher, "Sticker");
        assertTrue("on " + shown, shown instanceof CardCreateExplanationActivity);
        // On the sticker's explanation the help link leads to the mobile payment help.
        shown = tap(launcher, R.id.helpTextView);
        assertTrue("on " + shown, shown instanceof MobilePaymentHelpExplanationActivity);
        MobilePaymentHelpExplanationActivity mobile = (MobilePaymentHelpExplanationActivity) shown;
        // Its page is written in the code, at a host that no server here answers: the error view
        assertEquals("https://mobile-help.example/wallet/help/colombia/android/pagoMovil/help_spa.html#",
                shadowOf(mobile.mobilePaymentHelpWebView).getLastLoadedUrl());
        assertTrue(mobile.errorWebViewScrollView.isShown());

        // Two backs are needed, from the help to the explanation and then from the explanation to
        // the catalogue. The explanation is read from launcher.current because follow's result is
        // not kept.
        mobile.goBack();
        launcher.follow();
        ((CardCreateExplanationActivity) launcher.current).goBack();
        launcher.follow();
        pickProduct(launcher, "Tarjeta virtual");
        // The virtual card's explanation opens its own help screen, whose text is checked below.
        shown = tap(launcher, R.id.helpTextView);
        assertTrue("on " + shown, shown instanceof VirtualCardHelpActivity);
        assertTrue(shownTexts(shown).toString(), shownTexts(shown).contains("La tarjeta virtual sirve para comprar por internet. Tiene una vigencia que eliges al crearla y un monto máximo. Consulta las condiciones de uso antes de crearla."));
    }
}

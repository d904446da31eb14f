/*
 * Checks the promotions screens and the call-the-bank action in a logged-in session, with a
 * backend stub started per test. The list test enlarges the server's promotion list before logging
 * in, so the paging can be seen. The map test gives the launcher a device position before the
 * promotions are opened. Screens are reached through LoyaltyApp.tapRow and launcher.follow. The
 * checks read the texts shown, the map's markers and the intents the app hands to the system.
 */
package com.rensatec.wallet.flows;

import static com.rensatec.wallet.flows.LoggedInApp.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.maps.model.Marker;
import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.start.Launcher;
import com.rensatec.wallet.ui.activities.alerts.YesOrNotInformationActivity;
import com.rensatec.wallet.ui.activities.cards.CardsActivity;
import com.rensatec.wallet.ui.activities.promotions.PromotionDetailActivity;
import com.rensatec.wallet.ui.activities.promotions.PromotionListActivity;
import com.rensatec.wallet.ui.activities.promotions.PromotionStoreListActivity;
import com.rensatec.wallet.ui.activities.promotions.PromotionStoreMapActivity;
import com.rensatec.wallet.ui.activities.promotions.PromotionsConditionsActivity;
import com.rensatec.wallet.ui.activities.promotions.PromotionsMapsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.backend.BackendServer;
import stubs.backend.Json;

/** J27 promotions (list by pages, map, detail, stores, conditions) and J35 calling the bank. */
@RunWith(RobolectricTestRunner.class)
public class PromotionsTest {

    BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("wallet.backend.url", server.baseUrl());
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void promotionsComeByPagesWithThePointsAndAPromotionShowsItsDetailAndConditions() throws Exception {
        // 24 promotions more than the data file's 6: pages of 20 and 10
        List<Object> promotions = server.state().promotions();
        // Each extra promotion is a copy of the first with its own id and name, so the server
        // holds 6 + 24 = 30 and the last one is called Promoción 24.
        for (int i = 1; i <= 24; i++) {
            Map<String, Object> more = Json.obj(Json.copy(promotions.get(0)));
            more.put("id", "X" + i);
            more.put("name", "Promoción " + i);
            promotions.add(more);
        }
        Launcher launcher = new Launcher(null);
        CardsActivity cards = LoggedInApp.logIn(launcher);
        cards.findViewById(R.id.tabPromotions).performClick();
        PromotionListActivity list = (PromotionListActivity) launcher.follow();
        List<String> shown = shownTexts(list);
        assertTrue(shown.toString(), shown.contains("Tienes 25000 puntos") && shown.contains("Puntos por vencer: 3000"));
        assertTrue(shown.toString(), shown.contains("20% en Crepes & Waffles"));

        // The last row of the first page (points and map rows ahead of 20 promotions) asks for the second
        list.recyclerView.scrollToPosition(21);
        launcher.follow();
        // Rows 0 and 1 are the points row and the map row, and rows 2 to 21 are the first 20
        // promotions; reaching row 21 loads the remaining 10, which gives 2 + 30 = 32 rows.
        assertEquals(2 + 30, list.adapter.getItemCount());
        // Row 31 is the last of the 32 rows: the 30th promotion, the added Promoción 24.
        list.recyclerView.scrollToPosition(31);
        launcher.follow();
        assertTrue(shownTexts(list).contains("Promoción 24"));

        // Row 2 is the first promotion row, the data file's promotion checked on the list above.
        Activity detail = LoyaltyApp.tapRow(launcher, list.recyclerView, 2);
        assertTrue("on " + detail, detail instanceof PromotionDetailActivity);
        shown = shownTexts(detail);
        assertTrue(shown.toString(), shown.contains("20% en Crepes & Waffles") && shown.contains("Válida hasta el 31/12/2030"));
        // Without the device's position there are no stores to see
        assertTrue(shown.toString(), !shown.contains("Ver establecimientos"));

        // "Ver más" shows the whole text and the link to the conditions page, which the server serves
        detail.findViewById(R.id.moreBtn).performClick();
        launcher.follow();
        detail.findViewById(R.id.legalConditionsLink).performClick();
        Activity conditions = launcher.follow();
        assertTrue("on " + conditions, conditions instanceof PromotionsConditionsActivity);
        // The conditions page is read as the web view's last loaded URL and is expected under the
        // stub's base URL, ending in the promotion id P001.
        String url = shadowOf(((PromotionsConditionsActivity) conditions).conditionsWebView).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/pages/promotion-conditions/P001", url);
    }

    @Test
    public void theMapShowsThePromotionsNearTheDeviceAndAPromotionsStores() throws Exception {
        Launcher launcher = new Launcher(null);
        CardsActivity cards = LoggedInApp.logIn(launcher);
        // The position is given after login and before the promotions tab is opened.
        launcher.locate(4.6758, -74.0482); // Parque 93, Bogotá
        cards.findViewById(R.id.tabPromotions).performClick();
        PromotionListActivity list = (PromotionListActivity) launcher.follow();
        // Row 1 of the promotion list is the map row.
        PromotionsMapsActivity maps = (PromotionsMapsActivity) LoyaltyApp.tapRow(launcher, list.recyclerView, 1);

        // The device's marker and every store's; the promotion nearest the device first, with its farthest store
        assertEquals(13, maps.map.markers.size());
        Set<String> stores = new HashSet<>();
        for (Marker marker : maps.map.markers) {
            stores.add(marker.getPosition().latitude + "," + marker.getPosition().longitude);
        }
        // Positions go into a set as latitude,longitude strings; removing the device's must
        // succeed, and the 12 strings left show that the stores sit at 12 distinct positions.
        assertTrue(stores.remove("4.6758,-74.0482"));
        assertEquals(12, stores.size());
        List<String> shown = shownTexts(maps);
        // On this screen, index 1 of the shown texts is the title of the first promotion, the one
        // nearest the device.
        assertEquals("25% en Juan Valdez", shown.get(1));
        assertTrue(shown.toString(), shown.contains("A 244.49km"));

        // Row 0 of the map screen's list is that nearest promotion; its detail has the
        // viewPlacesButton, which the list test found missing without a position.
        Activity detail = LoyaltyApp.tapRow(launcher, maps.recyclerView, 0);
        detail.findViewById(R.id.viewPlacesButton).performClick();
        Activity storeList = launcher.follow();
        assertTrue("on " + storeList, storeList instanceof PromotionStoreListActivity);
        shown = shownTexts(storeList);
        // The Parque 93 store, at the device's position, must be listed before the Laureles store.
        assertTrue(shown.toString(), shown.indexOf("Juan Valdez Parque 93") < shown.indexOf("Juan Valdez Laureles"));

        PromotionStoreMapActivity store = (PromotionStoreMapActivity) LoyaltyApp.tapRow(launcher,
                storeList.findViewById(R.id.recyclerView), 1);
        // Row 1 of the store list is the second store; its map marker must be at latitude 6.2451,
        // and the Medellín address is checked next.
        assertEquals(6.2451, store.googleMap.markers.get(0).getPosition().latitude, 1e-9);
        assertTrue(shownTexts(store).contains("Circular 1 # 70-01, Medellín"));
        // Where am I: the device's marker, with the camera on the store
        store.findViewById(R.id.imageShowUserLocation).performClick();
        launcher.follow();
        assertEquals(4.6758, store.userMarker.getPosition().latitude, 1e-9);
        // The location button puts the user marker at the device's latitude, while the camera
        // target stays on the store.
        assertEquals(6.2451, store.googleMap.cameraPosition.target.latitude, 1e-9);
    }

    @Test
    public void callingTheBankDialsTheConfiguredLine() throws Exception {
        Launcher launcher = new Launcher(null);
        CardsActivity cards = LoggedInApp.logIn(launcher);
        cards.findViewById(R.id.tabPromotions).performClick();
        PromotionListActivity list = (PromotionListActivity) launcher.follow();
        Activity detail = LoyaltyApp.tapRow(launcher, list.recyclerView, 2);
        // The detail shows the number with a space, as configured for display.
        assertTrue(shownTexts(detail).contains("Llama al 031 5550100"));

        detail.findViewById(R.id.callBBVAButton).performClick();
        Activity question = launcher.follow();
        assertTrue("on " + question, question instanceof YesOrNotInformationActivity);
        assertTrue(shownTexts(question).toString(), shownTexts(question).contains("Llamar al 031 5550100"));
        question.findViewById(R.id.yesButton).performClick();
        launcher.follow();
        // The last intent handed to the system is the one the yes answer produced.
        Intent dial = launcher.toSystem.get(launcher.toSystem.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The displayed number 031 5550100 is dialled without its space, as tel:0315550100,
        // through ACTION_DIAL, which opens the dialler instead of placing the call.
        assertEquals(Uri.parse("tel:0315550100"), dial.getData());
    }
}

/*
 * Tests loyalty operations after login: promotions by page and by position, promotion detail, the
 * points balance, and accepting purchase offers. Offer acceptance is checked by reading the
 * balance and the offer list again. The server keeps its state between calls within a test, so
 * each assert builds on the calls before it.
 */
package com.rensatec.enpp.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rensatec.enpp.model.OfferList;
import com.rensatec.enpp.model.PointsBalance;
import com.rensatec.enpp.model.Promotion;
import com.rensatec.enpp.model.Result.ResultCode;
import com.rensatec.enpp.model.Store;
import com.rensatec.enpp.operations_glomo.offers.AcceptOfferJsonOperation;
import com.rensatec.enpp.operations_glomo.offers.RetrieveGlomoOffersJsonOperation;
import com.rensatec.enpp.operations_glomo.promotions.RetrievePointsBalanceJsonOperation;
import com.rensatec.enpp.operations_glomo.promotions.RetrievePromotionDetailJsonOperation;
import com.rensatec.enpp.operations_glomo.promotions.RetrievePromotionsJsonOperation;

import org.junit.Test;

import java.util.List;

public class LoyaltyOperationsTest extends BackendTest {

    /**
     * The tests pass latitude and longitude 0, 0 to ask without a position.
     */
    private List<Promotion> promotions(int page, double latitude, double longitude) throws Exception {
        return send(new RetrievePromotionsJsonOperation(toolBox, page, latitude, longitude)).getPromotionList().getProductList();
    }

    @Test
    public void promotionsComeByPageAndByLocation() throws Exception {
        login();
        // Without a position, all six promotions come on page 1 with no stores, and page 2 is
        // empty.
        List<Promotion> all = promotions(1, 0, 0);
        assertEquals(6, all.size());
        assertTrue(all.get(0).getStores().isEmpty());
        assertEquals(0, promotions(2, 0, 0).size());

        // With a position, P001 comes first and its stores are ordered by distance: S003 at
        // distance 0, the next beyond 200, and that one no farther than the third.
        List<Promotion> near = promotions(1, 6.2087, -75.5676);
        assertEquals("P001", near.get(0).getId());
        List<Store> stores = near.get(0).getStores();
        assertEquals("S003", stores.get(0).getId());
        assertEquals(0.0, stores.get(0).getDistance(), 0.0);
        assertTrue(stores.get(1).getDistance() > 200 && stores.get(1).getDistance() <= stores.get(2).getDistance());
    }

    @Test
    public void promotionDetailComesWithItsConditions() throws Exception {
        login();
        // P003's detail names its legal conditions page on the server. With a position it lists
        // two stores, and the unknown id P999 gives an error.
        Promotion promotion = send(new RetrievePromotionDetailJsonOperation(toolBox, "P003", 0, 0)).promotion;
        assertEquals("2x1 en Cine Colombia", promotion.getName());
        assertEquals(server.baseUrl() + "/pages/promotion-conditions/P003", promotion.getLegalConditionsUrl());
        assertEquals(2, send(new RetrievePromotionDetailJsonOperation(toolBox, "P003", 4.67, -74.05)).promotion.getStores().size());
        assertTrue(send(new RetrievePromotionDetailJsonOperation(toolBox, "P999", 0, 0)).hasError());
    }

    @Test
    public void pointsBalanceIsRead() throws Exception {
        login();
        PointsBalance balance = send(new RetrievePointsBalanceJsonOperation(toolBox)).getPointsBalance();
        // Shipped balance: 25000 points accumulated and 3000 about to expire.
        assertEquals(25000, balance.getAccumulatedPoints());
        assertEquals(3000, balance.getPointsToBeExpired());
    }

    @Test
    public void acceptingAnOfferSpendsItsPoints() throws Exception {
        login();
        // Three offers for "CC", the first costing 500 points.
        OfferList offers = send(new RetrieveGlomoOffersJsonOperation(toolBox, "CC")).getPurchaseOfferList();
        assertEquals(3, offers.getCount());
        assertEquals(500, offers.elementAt(0).getPointsToRedeem());

        // The app sends the amount the points pay (the offer's amount to redeem)
        assertEquals(ResultCode.OK, code(send(new AcceptOfferJsonOperation(toolBox, "CC", "OF1001", 5000))));
        // OF1003 is refused at 820000. After the accepted offer, the balance drops by 500, from
        // 25000 to 24500, which matches the first offer's points, and the offer list goes from
        // three to two.
        assertEquals(ResultCode.ERROR, code(send(new AcceptOfferJsonOperation(toolBox, "CC", "OF1003", 820000))));
        assertEquals(24500, send(new RetrievePointsBalanceJsonOperation(toolBox)).getPointsBalance().getAccumulatedPoints());
        assertEquals(2, send(new RetrieveGlomoOffersJsonOperation(toolBox, "CC")).getPurchaseOfferList().getCount());
    }
}

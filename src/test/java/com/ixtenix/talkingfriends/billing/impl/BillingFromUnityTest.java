/*
 * Starts the app with the agreement accepted, then calls the bridge's RLY purchase-manager methods
 * the way Unity would. It checks that the price, billing availability, the product list echoed
 * back and the consumable and subscription kinds all follow the catalogue.
 */
package com.ixtenix.talkingfriends.billing.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixtenix.talkingtomjetski.GameStart;
import com.welletec.o7bridge.RLY;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingFromUnityTest {
    @Test
    public void priceAndAvailableProductsComeFromTheCatalogue() {
        new GameStart().splash(true).game();
        assertEquals("¥6", RLY.PurchaseManager_getPrice("coins_small"));
        assertTrue(RLY.PurchaseManager_isBillingAvailable());
        // Only ids found in the catalogue come back in the message to Unity, so "unknown" is
        // dropped from the echoed list.
        RLY.PurchaseManager_checkBillingSupported("[\"coins_small\",\"unknown\"]");
        assertEquals(List.of("Monitor.BillingBecomesAvailable([\"coins_small\"])"), UnpaidBuyTest.unity("Billing"));
        assertTrue(RLY.PurchaseManager_isConsumable("coins_small"));
        assertFalse(RLY.PurchaseManager_isConsumable("no_ads"));
        // Each product kind is checked both ways, against a matching id and against no_ads.
        assertTrue(RLY.PurchaseManager_isSubscription("vip_month"));
        assertFalse(RLY.PurchaseManager_isSubscription("no_ads"));
    }
}

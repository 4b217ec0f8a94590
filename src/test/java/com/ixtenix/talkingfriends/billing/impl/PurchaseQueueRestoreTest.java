/*
 * Writes a queue of two ids in PRC's saved format before the app starts. It then checks that
 * starting the app delivers only the first id to Unity and that the second follows once
 * eventObserved reports the first as taken.
 */
package com.ixtenix.talkingfriends.billing.impl;

import static org.junit.Assert.assertEquals;

import com.ixtenix.talkingtomjetski.GameStart;
import com.welletec.o7bridge.PRC;

import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseQueueRestoreTest {
    @Test
    public void savedQueueReachesUnityAtTheNextStart() {
        // Masks and then Base64-encodes, the reverse of the order PaidBuyTest reads in.
        String saved = Base64.getEncoder().encodeToString(PaidBuyTest.mask("[\"coins_large\",\"coins_small\"]".getBytes()));
        // commit writes synchronously, so the queue is stored before the app starts and reads it.
        PaidBuyTest.prefs().edit().putString("q", saved).commit();
        new GameStart().splash(true).game();
        assertEquals(List.of("Monitor.PurchaseSuccess(coins_large)"), UnpaidBuyTest.unity("Purchase"));
        PRC.eventObserved();
        // The log is never cleared, so the second read contains both deliveries in order.
        assertEquals(List.of("Monitor.PurchaseSuccess(coins_large)", "Monitor.PurchaseSuccess(coins_small)"), UnpaidBuyTest.unity("Purchase"));
    }
}

/*
 * Before the game starts, two orders are marked paid in the order store and listed in the app's
 * pending-order map. The billing check at start-up then delivers both to Unity one at a time, with
 * PRC sending the next after eventObserved. The test also checks that the pending map ends empty.
 */
package com.ixtenix.talkingfriends.china;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import com.ixtenix.talkingtomjetski.GameStart;
import com.jkjoy.Initialization;
import com.welletec.o7bridge.PRC;
import com.welletec.o7bridge.RLY;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OrderRecoveryTest {
    @Test
    public void paidOrdersLeftOverReachUnityAtTheGamesBillingCheckAndTheOrdersAreCleared() throws Exception {
        // the Jinke server has both orders as paid
        Initialization.init(RuntimeEnvironment.getApplication());
        // Prices are in fen: 600 for coins_small and 1200 for no_ads.
        Initialization.paySuccess(1, "", 0, 0, 0, "sn1", 600, "CNY", "coins_small", "", 0);
        Initialization.paySuccess(1, "", 0, 0, 0, "sn2", 1200, "CNY", "no_ads", "", 0);
        SharedPreferences orders = RuntimeEnvironment.getApplication().getSharedPreferences(JkUtils.ORDER_NAME, 0);
        // The pending map links each serial number to its product id, serialized the same way
        // JkUtils reads it back.
        orders.edit().putString(JkUtils.ORDER_KEY, JkUtils.serialize(Map.of("sn1", "coins_small", "sn2", "no_ads"))).commit();

        new GameStart().splash(true).game();
        RLY.PurchaseManager_checkBillingSupported("[\"coins_small\",\"no_ads\"]");
        // The orders are checked off the main thread, so await polls for up to 5 s instead of
        // idling once.
        GameStart.await(() -> !delivered().isEmpty());
        // Unity takes the first purchase, and PRC sends the next one
        PRC.eventObserved();
        GameStart.await(() -> delivered().size() >= 2);
        // every stored order is checked, although the first answer clears them
        assertEquals(List.of("Monitor.PurchaseSuccess(coins_small)", "Monitor.PurchaseSuccess(no_ads)"), delivered().stream().sorted().toList());
        // Once recovery finishes, the pending map stored in preferences deserializes to an empty
        // map.
        assertEquals(Map.of(), JkUtils.deserialize(orders.getString(JkUtils.ORDER_KEY, ""), Map.class));
    }

    private static List<String> delivered() {
        return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).filter(m -> m.contains("PurchaseSuccess")).toList();
    }
}

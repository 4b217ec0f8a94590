/*
 * Two buys without payment are made back to back. The second is refused as CANCELED with a toast,
 * and the first ends as ERROR with its order stored at price 600 and pay_status 2. Unity receives
 * a state change for each buy. CHANGE and unity() also serve the other billing tests.
 */
package com.ixtenix.talkingfriends.billing.impl;

import static com.ixtenix.talkingfriends.billing.PurchaseManager.PurchaseState.CANCELED;
import static com.ixtenix.talkingfriends.billing.PurchaseManager.PurchaseState.ERROR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtenix.talkingfriends.billing.PurchaseManager.PurchaseState;
import com.ixtenix.talkingfriends.billing.PurchaseStateChangeData;
import com.ixtenix.talkingfriends.china.JkUtils;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingtomjetski.GameStart;
import com.jkjoy.Initialization;
import com.welletec.o7bridge.RLY;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnpaidBuyTest {
    /**
     * The message Unity is expected to receive for each state change of coins_small.
     */
    static final String CHANGE = "Monitor.PurchaseStateChange(coins_small)";

    @Test
    public void unpaidBuyIsAnErrorAndASecondBuyWithin5sIsCanceled() {
        new GameStart().splash(true).game();
        List<PurchaseState> states = new ArrayList<>();
        // The listener is added after start-up, so only the states from these two buys are
        // collected, in the order they arrive.
        EventBus.getInstance().addListener(-202, (id, d) -> states.add(((PurchaseStateChangeData) d).getPurchaseState()));

        RLY.PurchaseManager_buy("coins_small");
        // The second buy comes right after the first, well within the interval that leads to a
        // refusal.
        RLY.PurchaseManager_buy("coins_small");
        String sn = JkUtils.lastOrderMap.keySet().iterator().next();
        GameStart.idle();
        // the refused second buy leaves the first order alone; it then fails unpaid
        assertTrue(Initialization.queryRawOrder(sn).contains("\"price\":600,\"pay_status\":2"));
        // CANCELED comes before ERROR because the refusal is reported before idling lets the first
        // order's unpaid result through.
        assertEquals(List.of(CANCELED, ERROR), states);
        // This is the toast the refusal shows.
        assertEquals("于上次支付间隔过短", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(CHANGE, CHANGE), unity("Purchase"));
    }

    static List<String> unity(String part) {
        // Returns the messages logged under the "Unity" tag that contain part, in log order. The
        // log builds up over the run, so earlier messages are included too.
        return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).filter(m -> m.contains(part)).toList();
    }
}

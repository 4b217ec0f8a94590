/*
 * With the SDK set to report payment, a buy reaches Unity as a state change and then a success,
 * and the order store marks the order pay_status 1. The product id waits in PRC's saved queue
 * until the game consumes it. The helpers here read that queue, which is stored as Base64 over
 * masked bytes, and PurchaseQueueRestoreTest uses them too.
 */
package com.ixtenix.talkingfriends.billing.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import cn.uc.gamesdk.UCGameSdk;

import com.ixtenix.talkingfriends.china.JkUtils;
import com.ixtenix.talkingtomjetski.GameStart;
import com.jkjoy.Initialization;
import com.welletec.o7bridge.PRC;
import com.welletec.o7bridge.RLY;

import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaidBuyTest {
    @Test
    public void paidBuyReachesUnityAndStaysInTheSavedQueueUntilConsumed() {
        UCGameSdk.defaultSdk().setPays(true);
        new GameStart().splash(true).game();

        RLY.PurchaseManager_buy("coins_small");
        // This is the only buy in the run, so the first key of lastOrderMap is taken as its serial
        // number.
        String sn = JkUtils.lastOrderMap.keySet().iterator().next();
        GameStart.idle();
        assertEquals(List.of(UnpaidBuyTest.CHANGE, "Monitor.PurchaseSuccess(coins_small)"), UnpaidBuyTest.unity("Purchase"));
        assertTrue(Initialization.queryRawOrder(sn).contains("\"pay_status\":1"));
        // Reading undoes the storage steps in reverse: Base64 decode first, then unmask.
        assertEquals("[\"coins_small\"]", new String(mask(Base64.getDecoder().decode(prefs().getString("q", "")))));

        // The queue still holds the id after Unity is told. consume is what empties it to "[]".
        PRC.eventObserved();
        PRC.consume("coins_small");
        assertEquals("[]", new String(mask(Base64.getDecoder().decode(prefs().getString("q", "")))));
    }

    static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE, and the file is named after PRC's class.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.welletec.o7bridge.PRC", 0);
    }

    /** PRC's XOR mask, 1..17 repeated. */
    static byte[] mask(byte[] b) {
        for (int i = 0; i < b.length; i++) {
            // Byte 0 is XORed with 1, byte 16 with 17 and byte 17 with 1 again. XOR undoes itself,
            // so the same call both masks and unmasks. The array is changed in place and then
            // returned.
            b[i] ^= i % 17 + 1;
        }
        return b;
    }
}

package com.ixtenix.talkingfriends.china;

import static com.ixtenix.talkingfriends.billing.PurchaseManager.PurchaseState.PURCHASED;
import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import com.ixtenix.talkingfriends.billing.PurchaseStateChangeData;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingtomjetski.GameStart;
import com.jkjoy.Initialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderRecoveryTest {
    @Test
    public void paidOrdersLeftOverBecomePurchasesAtTheStartAndTheOrdersAreCleared() throws Exception {
        Initialization.init(RuntimeEnvironment.getApplication());
        Initialization.paySuccess(1, "", 0, 0, 0, "sn1", 600, "CNY", "coins_small", "", 0);
        Initialization.paySuccess(1, "", 0, 0, 0, "sn2", 1200, "CNY", "no_ads", "", 0);
        SharedPreferences orders = RuntimeEnvironment.getApplication().getSharedPreferences(JkUtils.ORDER_NAME, 0);
        orders.edit().putString(JkUtils.ORDER_KEY, JkUtils.serialize(Map.of("sn1", "coins_small", "sn2", "no_ads"))).commit();
        List<PurchaseStateChangeData> changes = new ArrayList<>();
        EventBus.getInstance().addListener(-202, (id, d) -> changes.add((PurchaseStateChangeData) d));

        new GameStart().splash(true).game();
        for (int i = 0; i < 150 && changes.size() < 2; i++) {
            Thread.sleep(20);
            GameStart.idle();
        }
        // every stored order is checked, although the first answer clears them
        assertEquals(List.of(PURCHASED, PURCHASED), changes.stream().map(PurchaseStateChangeData::getPurchaseState).toList());
        assertEquals(List.of("coins_small", "no_ads"), changes.stream().map(PurchaseStateChangeData::getItemId).sorted().toList());
        assertEquals(Map.of(), JkUtils.deserialize(orders.getString(JkUtils.ORDER_KEY, ""), Map.class));
    }
}

/*
 * The first test checks that accepting the agreement leads to a guest login whose open id,
 * verified flag and account type are saved in the "Jinke" preferences. The second calls the order
 * store directly and checks that PayState turns a price string into fen and records no order when
 * the price is empty.
 */
package com.ixtenix.talkingfriends.china;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.ixtenix.talkingtomjetski.GameStart;
import com.jinke.demand.JinkeRealize;
import com.jkjoy.Initialization;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JinkeUserCenterTest {
    @Test
    public void afterTheAgreementTheGameStartsTheGuestLogin() {
        Activity game = new GameStart().splash(true).game();
        JinkeUserCenter center = JinkeUserCenter.getInstance(game);
        assertTrue(center.getLoginState());
        JinkeRealize realize = (JinkeRealize) center.getJinkeInterface();
        assertNotNull(realize.getOpenId());
        // Robolectric's screen has no cutout, so the reported notch height is 0.
        assertEquals("{\"notch_height\":0}", realize.getPhoneBang());
        SharedPreferences prefs = game.getSharedPreferences("Jinke", 0);
        assertEquals(realize.getOpenId(), prefs.getString("OpenId", null));
        assertTrue(prefs.getBoolean("IsVerify", false));
        // A default of -1 tells a missing key apart from any stored provider id.
        assertEquals(Initialization.GUEST_PROVIDER_ID, prefs.getInt("AccountType", -1));
    }

    @Test
    public void payStateReportsThePriceInFen() throws Exception {
        // Only the order store is started here, without GameStart, so nothing but PayState writes
        // orders.
        Initialization.init(RuntimeEnvironment.getApplication());
        // The price "6" is stored as 6 × 100 = 600 fen.
        JinkeUserCenter.PayState("Reques", "sn1", "6", "coins_small", "x");
        JinkeUserCenter.PayState("Reques", "sn2", "", "coins_small", "x");
        JSONObject order = new JSONObject(Initialization.queryRawOrder("sn1")).getJSONArray("data").getJSONObject(0);
        assertEquals(600, order.getInt("price"));
        assertEquals("coins_small", order.getString("iap_id"));
        // The empty price left no order behind, so the query returns an empty string.
        assertEquals("", Initialization.queryRawOrder("sn2"));
    }
}

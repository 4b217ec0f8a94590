package com.ixtenix.talkingfriends.jinke;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixtenix.o7sdk.O7Application;

/**
 * Keeps the signed-in account's checks in the Jinke preferences that JinkeUserCenter writes.
 */
public class LimitUtils {
    private static final String TAG = "LimitUtils";
    private static final LimitUtils instance = new LimitUtils();

    public static LimitUtils getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return O7Application.getInstance().getSharedPreferences("Jinke", Context.MODE_PRIVATE);
    }

    /**
     * True when the open id is the one saved at the last login.
     */
    public boolean checkIsVerify(String openId) {
        boolean verified = openId != null && openId.equals(prefs().getString("OpenId", null));
        prefs().edit().putBoolean("IsVerify", verified).apply();
        Log.d(TAG, "checkIsVerify " + openId + ": " + verified);
        return verified;
    }

    public void accountType(int providerId) {
        prefs().edit().putInt("AccountType", providerId).apply();
        Log.d(TAG, "accountType " + providerId);
    }
}

// Stand-in for the Jinke (jkjoy) SDK entry point: device guest login and an order book kept in local preferences, no network.
package com.jkjoy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class Initialization {
    private static final String TAG = "JkInitialization";
    private static final String PREFS = "jkjoy_stand_in";
    private static final String ORDER_PREFS = "jkjoy_stand_in_orders";
    private static final String KEY_GUEST_ID = "guest_id";

    public static final int GUEST_PROVIDER_ID = 0;

    private static Context sContext;
    private static Application sRegisteredApplication;
    private static Activity sCurrentActivity;
    private static LoginListener sLoginListener;
    private static CreateOrderListener sCreateOrderListener;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        Log.d(TAG, "init " + sContext.getPackageName());
        if (sContext instanceof Application && sContext != sRegisteredApplication) {
            sRegisteredApplication = (Application) sContext;
            sRegisteredApplication.registerActivityLifecycleCallbacks(new ActivityTracker());
        }
    }

    public static void onActivityCreate(Activity activity) {
        Log.d(TAG, "onActivityCreate " + activity);
        sCurrentActivity = activity;
    }

    public static void onActivityResume() {
        Log.d(TAG, "onActivityResume");
    }

    public static void onActivityRestart() {
        Log.d(TAG, "onActivityRestart");
    }

    public static void onActivityPause() {
        Log.d(TAG, "onActivityPause");
    }

    public static void onActivityStop() {
        Log.d(TAG, "onActivityStop");
    }

    public static void onActivityDestroy() {
        Log.d(TAG, "onActivityDestroy");
    }

    public static void customizeEvent(int eventId, String data) {
        Log.d(TAG, "customizeEvent " + eventId + ": " + data);
    }

    public static void setLoginListener(LoginListener listener) {
        sLoginListener = listener;
    }

    public static void setCreateOrderListener(CreateOrderListener listener) {
        sCreateOrderListener = listener;
    }

    public static void showLogin(Activity activity) {
        Context context = sContext != null ? sContext : activity;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String guestId = prefs.getString(KEY_GUEST_ID, null);
        if (guestId == null) {
            guestId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_GUEST_ID, guestId).commit();
        }
        final String userId = guestId;
        final String userKey = UUID.randomUUID().toString();
        final String openId = sha1Hex(context.getPackageName() + ":" + guestId);
        final String account = "guest_" + guestId.substring(0, 8);
        Log.d(TAG, "guest login " + userId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sLoginListener == null) {
                Log.w(TAG, "no login listener");
                return;
            }
            sLoginListener.onLoginSuccess(userId, userKey, GUEST_PROVIDER_ID, openId, account);
        });
    }

    public static void payRequest(final int sdkOrderType, String ignoredText, int ignored1, int ignored2, int ignored3,
            final String sn, int price, String currency, String iapId, String attachment, int ignored4) {
        recordOrder(sn, iapId, price, 0);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sCreateOrderListener == null) {
                Log.w(TAG, "no create order listener");
                return;
            }
            sCreateOrderListener.onSuccess(sdkOrderType, sn);
        });
    }

    public static void paySuccess(int sdkOrderType, String ignoredText, int ignored1, int ignored2, int ignored3,
            String sn, int price, String currency, String iapId, String attachment, int ignored4) {
        recordOrder(sn, iapId, price, 1);
    }

    public static void payFail(int sdkOrderType, String ignoredText, int ignored1, int ignored2, int ignored3,
            String sn, int price, String currency, String iapId, String attachment, int ignored4) {
        recordOrder(sn, iapId, price, 2);
    }

    public static void payCancel(int sdkOrderType, String ignoredText, int ignored1, int ignored2, int ignored3,
            String sn, int price, String currency, String iapId, String attachment, int ignored4) {
        recordOrder(sn, iapId, price, 3);
    }

    public static String queryRawOrder(String sn) {
        Context context = context();
        if (context == null) {
            Log.w(TAG, "queryRawOrder without a context");
            return "";
        }
        String order = context.getSharedPreferences(ORDER_PREFS, Context.MODE_PRIVATE).getString(sn, null);
        if (order == null) {
            return "";
        }
        try {
            JSONObject result = new JSONObject();
            result.put("data", new JSONArray().put(new JSONObject(order)));
            return result.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static String getPhoneNotchInfo() {
        int notchHeight = 0;
        Activity activity = sCurrentActivity;
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets != null ? insets.getDisplayCutout() : null;
            if (cutout != null) {
                notchHeight = cutout.getSafeInsetTop();
            }
        }
        try {
            return new JSONObject().put("notch_height", notchHeight).toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private static Context context() {
        return sContext != null ? sContext : sCurrentActivity;
    }

    private static void recordOrder(String sn, String iapId, int price, int payStatus) {
        Context context = context();
        if (context == null) {
            Log.w(TAG, "no context, order " + sn + " not recorded");
            return;
        }
        try {
            JSONObject order = new JSONObject();
            order.put("order_id", sn);
            order.put("iap_id", iapId);
            order.put("price", price);
            order.put("pay_status", payStatus);
            context.getSharedPreferences(ORDER_PREFS, Context.MODE_PRIVATE).edit()
                    .putString(sn, order.toString()).commit();
            Log.d(TAG, "order " + order);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private static String sha1Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    private static class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            sCurrentActivity = activity;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            sCurrentActivity = activity;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (sCurrentActivity == activity) {
                sCurrentActivity = null;
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}

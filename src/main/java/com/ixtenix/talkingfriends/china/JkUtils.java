/*
 * Stores pending order ids in SharedPreferences as gzip-compressed, Base64-encoded JSON and
 * replays paid ones at startup. checkOrder must run first because it sets mPreferences, without
 * which saveOrder does nothing. It loads the map and queries the SDK for each order. For every
 * paid item it fires REPLACEMENT_ORDER_EVENT on the UI thread, then clears the stored map.
 * serialize and deserialize are inverse pipelines that both methods rely on. postJkEvent reports
 * an order-state label as a custom event.
 */
package com.ixtenix.talkingfriends.china;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jinke.demand.agreement.util.AgreementUtils;
import com.jkjoy.Initialization;
import com.ixtenix.talkingfriends.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class JkUtils {
    private static final String TAG = "JKMAO_BILLING";
    public static final String ORDER_NAME = "orderName";
    public static final String ORDER_KEY = "orderKey";
    /**
     * Event id fired through EventBus; listeners receive the paid iap_id string.
     */
    public static int REPLACEMENT_ORDER_EVENT = 9790;
    /**
     * Holds the last serialized form, updated by both checkOrder and saveOrder.
     */
    public static String orderStr;
    public static SharedPreferences mPreferences;
    /**
     * Maps an order id to its order type label. checkOrder replaces this instance with the map
     * that deserialize returns.
     */
    public static Map<String, String> lastOrderMap = new ConcurrentHashMap<>();

    /**
     * 检查上次未完成的订单
     */
    public static void checkOrder(Activity activity) {
        if (activity == null) {
            Log.e(TAG, "查单中---checkOrder-->activity为空");
            return;
        }
        // Kept in a static field so saveOrder can write later.
        mPreferences = activity.getSharedPreferences(ORDER_NAME, Context.MODE_PRIVATE);
        orderStr = mPreferences.getString(ORDER_KEY, "");
        Log.i(TAG, "查单开始：：orderStr：：" + orderStr);
        if (!orderStr.isEmpty()) {
            lastOrderMap = deserialize(orderStr, new TypeToken<Map<String, String>>() {
            }.getType());
            // Iterates a copy of the keys because the map is cleared inside the loop.
            Set<String> strings = new HashSet<>(lastOrderMap.keySet());
            for (String orderId : strings) {
                Log.i(TAG, "查单中---orderId-->" + "订单类型:" + lastOrderMap.get(orderId));
                // Runs synchronously on the calling thread; an empty result leaves the stored map
                // as it is.
                String s = Initialization.queryRawOrder(orderId);
                Log.i(TAG, "查单中:::orderJson::" + s);
                if (!s.isEmpty()) {
                    JsonArray jsonArray = AgreementUtils.getJsonArray(s, "data");
                    for (JsonElement jsonElement : jsonArray) {
                        JsonObject asJsonObject = jsonElement.getAsJsonObject();
                        // Only entries with pay_status 1 and an iap_id trigger a replay; other
                        // entries are skipped.
                        if (asJsonObject.get("pay_status") != null && asJsonObject.get("pay_status").getAsInt() == 1) {
                            if (asJsonObject.get("iap_id") != null) {
                                String iap_id = asJsonObject.get("iap_id").getAsString();
                                Log.i(TAG, "查单中:::iap_id::" + iap_id);
                                final String Id = iap_id;
                                // The event is fired on the UI thread with the captured Id.
                                activity.runOnUiThread(() -> {
                                    EventBus.getInstance().fireEvent(REPLACEMENT_ORDER_EVENT, Id);
                                    Log.d(TAG, "补单完成");
                                });
                            }
                        }
                    }
                    // Clears every stored order, not only this one, and writes the empty map back.
                    lastOrderMap.clear();
                    saveOrder();
                }
            }
        }
    }


    public static void saveOrder() {
        // Does nothing until checkOrder has set mPreferences.
        if (mPreferences == null || lastOrderMap == null) return;
        SharedPreferences.Editor editor = mPreferences.edit();
        orderStr = serialize(lastOrderMap);
        Log.i(TAG, "saveOrder------------>");
        editor.putString(ORDER_KEY, orderStr);
        editor.apply();
    }


    /**
     * Converts the object to JSON, encodes it as UTF-8, gzips it and then Base64-encodes it
     * without padding. On an error it logs and returns whatever was written so far.
     */
    public static String serialize(Object object) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        GZIPOutputStream out = null;
        try {
            // The gzip stream wraps the Base64 stream, so compressed bytes are encoded as they
            // flow into the buffer.
            out = new GZIPOutputStream(new Base64OutputStream(outputStream, Base64.NO_PADDING));
            String serialize = new Gson().toJson(object);
            out.write(serialize.getBytes("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "serialize::" + e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (null != out) {
                    // Closing writes the gzip trailer and flushes the Base64 encoder's final
                    // bytes. The buffer is read only after this, so the string is complete.
                    out.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "logOrIgnore::" + e.getMessage());
            }
        }
        // Base64 output is ASCII, so decoding with the default charset keeps it intact.
        return new String(outputStream.toByteArray());
    }

    /**
     * Reverses serialize: Base64-decode with the same NO_PADDING flag, gunzip, then parse the JSON
     * with Gson into the given type.
     */
    public static <T> T deserialize(String value, Type type) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        GZIPInputStream in = null;
        try {
            in = new GZIPInputStream(new Base64InputStream(new ByteArrayInputStream(value.getBytes("UTF-8")), Base64.NO_PADDING));
            int ch;
            // Copies one byte at a time until read returns -1 at end of stream.
            while ((ch = in.read()) > -1) {
                outputStream.write(ch);
            }
        } catch (Exception e) {
            Log.e(TAG, "deserialize::" + e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (null != in) {
                    in.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "deserialize-->logOrIgnore::" + e.getMessage());
            }
        }
        // After a decoding error, only the bytes read so far are parsed.
        return new Gson().fromJson(new String(outputStream.toByteArray()), type);
    }

    /**
     * 订单状态埋点
     */
    public static void postJkEvent(String orderEvent) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderEvent", orderEvent);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // Sends the JSON {"orderEvent": orderEvent} as the payload of custom event 172.
        Initialization.customizeEvent(172, jsonObject.toString());
    }
}

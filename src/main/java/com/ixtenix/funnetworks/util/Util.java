/*
 * Provides small helpers: a random id for this installation kept in the app's preferences, a check
 * for a connected active network, and Gson parsing of JSON into a given class.
 */
package com.ixtenix.funnetworks.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.ixtenix.o7sdk.O7Application;

import java.util.UUID;

public class Util {
    /**
     * A random id made on first use and kept in preferences, so it stays the same for this
     * installation.
     */
    public static String getUID() {
        SharedPreferences prefs = O7Application.getInstance().getSharedPreferences("funnetworks", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is stored before it is returned and the next
            // call reads the same one.
            prefs.edit().putString("uid", uid).commit();
        }
        return uid;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, which counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static <T> T JSONStringToObj(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}

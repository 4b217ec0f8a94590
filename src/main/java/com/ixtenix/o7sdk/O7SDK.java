/*
 * Gives the game static entry points for the purchase manager, automatic interstitials, rewarded
 * and banner ads, analytics events, crash stack traces, user settings and GRID values. onCreate
 * must run first, since the event listener, showInterstitial and getIapManager use the managers it
 * creates. Settings and the event queue live in the O7SDK preferences. Uploads of events and stack
 * traces run one at a time on a single background thread. GRID values are parsed from the asset
 * file again on each lookup.
 */
package com.ixtenix.o7sdk;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixtenix.ads.O7Ads;
import com.ixtenix.ads.interfaces.O7BannerAd;
import com.ixtenix.ads.interfaces.O7FullpageAd;
import com.ixtenix.funnetworks.ui.videogallery.VideoGalleryCallback;
import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.o7sdk.interstitials.InterstitialManager;
import com.ixtenix.talkingfriends.billing.PurchaseManager;
import com.ixtenix.talkingfriends.billing.PurchaseStateChangeData;
import com.ixtenix.talkingfriends.billing.impl.PurchaseManagerImpl;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's static surface for the game: purchases, interstitials, events, user data and the GRID
 * settings. onCreate starts it for the game activity.
 */
public class O7SDK {
    private static final String TAG = "O7SDK";
    private static final String VERSION = "1.4.0";
    /**
     * A single worker thread, so event sends and stack trace uploads run in submission order and
     * never at the same time.
     */
    private static final ExecutorService gSender = Executors.newSingleThreadExecutor();
    private static PurchaseManager gIapManager;
    private static InterstitialManager gInterstitialManager;
    /**
     * Set by openVideoGallery and cleared by the listener when it reports the finish.
     */
    private static VideoGalleryCallback gVideoGalleryCallback;

    private static final EventListener gListener = new EventListener() {
        @Override
        public void onEvent(int eventId, Object data) {
            switch (eventId) {
                case -1:
                    gInterstitialManager.onResume((Activity) data);
                    // The callback is taken and cleared before it is called, so one opening of the
                    // gallery gets one finish even if this event repeats.
                    VideoGalleryCallback callback = gVideoGalleryCallback;
                    gVideoGalleryCallback = null;
                    if (callback != null) {
                        callback.onVideoGalleryFinish();
                    }
                    break;
                case -2:
                    gInterstitialManager.onPause((Activity) data);
                    break;
                case -202:
                    // Only a purchase whose state is PURCHASED marks the user as paying, both in
                    // preferences and by turning interstitials off.
                    if (((PurchaseStateChangeData) data).getPurchaseState() == PurchaseManager.PurchaseState.PURCHASED) {
                        prefs().edit().putBoolean("paying_user", true).commit();
                        gInterstitialManager.disableForPayingUser();
                    }
                    break;
            }
        }
    };

    /**
     * Starts the purchase manager and the automatic interstitials for the game activity, and sends
     * the stack traces a crash left unsent.
     */
    public static void onCreate(Activity activity) {
        // Queued on the sender thread before anything else, so leftover trace files are uploaded
        // ahead of any event sends.
        sendStackTraces();
        EventBus eventBus = EventBus.getInstance();
        // One listener is registered for all three ids and tells them apart in its switch.
        eventBus.addListener(-1, gListener);
        eventBus.addListener(-2, gListener);
        eventBus.addListener(-202, gListener);
        gIapManager = new PurchaseManagerImpl(activity, eventBus);
        gInterstitialManager = new InterstitialManager();
        gInterstitialManager.initialize(activity);
    }

    private static SharedPreferences prefs() {
        return O7Application.getInstance().getSharedPreferences("O7SDK", Context.MODE_PRIVATE);
    }

    /**
     * Parses the asset on every call. An unreadable file gives an empty object, so every lookup
     * then finds nothing.
     */
    private static JsonObject grid() {
        try {
            return JsonParser.parseString(GridHelper.getInstance().getGridFileContents()).getAsJsonObject();
        } catch (IOException e) {
            Log.e(TAG, "GRID not readable: " + e);
            return new JsonObject();
        }
    }

    private static String gridString(String name) {
        JsonElement element = grid().get(name);
        // A missing key gives "", so for example isVideoGalleryAvailable then reports false.
        return element == null ? "" : element.getAsString();
    }

    public static String getVersion() {
        return VERSION;
    }

    public static PurchaseManager getIapManager() {
        return gIapManager;
    }

    public static boolean showInterstitial(String fromTransition, String toTransition) {
        return gInterstitialManager.showInterstitial(fromTransition, toTransition);
    }

    public static O7FullpageAd getRewardedVideos() {
        return O7Ads.getRewarded();
    }

    public static O7BannerAd getBanners() {
        return O7Ads.getBanners();
    }

    public static boolean getIsPayingUser() {
        return prefs().getBoolean("paying_user", false);
    }

    public static List<String> getOnDemandEventsList() {
        JsonElement element = grid().get("onDemandEvents");
        if (element == null) {
            // null, rather than an empty list, tells the caller that the GRID has no such key.
            return null;
        }
        List<String> list = new ArrayList<>();
        for (JsonElement event : element.getAsJsonArray()) {
            list.add(event.getAsString());
        }
        return list;
    }

    public static String getUDIDHash(Context context) {
        try {
            // Hashes the installation id from Util.getUID with SHA-256. The 32 bytes become 64
            // lowercase hex digits.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(Util.getUID().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // The mask turns a negative byte into its unsigned value. For example, byte -1
                // becomes 255 and prints as "ff" rather than "ffffffff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Keeps the event in the queue in preferences until it is sent.
     */
    public static void addEvent(String category, String action, String label, String data, Long value,
                                Long customDimension, String trackingId, Long zoneId, String userId, boolean nonInteraction) {
        try {
            // org.json's put with a null value leaves the key out, so absent fields such as a null
            // label are not in the stored event.
            JSONObject event = new JSONObject();
            event.put("category", category);
            event.put("action", action);
            event.put("label", label);
            event.put("data", data);
            event.put("value", value);
            event.put("customDimension", customDimension);
            event.put("trackingId", trackingId);
            event.put("zoneId", zoneId);
            event.put("userId", userId);
            event.put("nonInteraction", nonInteraction);
            // Read, append and write happen under the class lock, so the sender's removal of sent
            // events cannot interleave with them and lose an event.
            synchronized (O7SDK.class) {
                JSONArray queue = new JSONArray(prefs().getString("events", "[]"));
                queue.put(event);
                prefs().edit().putString("events", queue.toString()).commit();
            }
        } catch (JSONException e) {
            Log.e(TAG, "event not kept: " + e);
        }
    }

    /**
     * Adds the event, then POSTs the whole queue to the GRID's events address and drops what was
     * sent once the server has taken it.
     */
    public static void addAndSendEvent(String category, String action, String label, String data, Long value,
                                       Long customDimension, String trackingId, Long zoneId, String userId, boolean nonInteraction) {
        addEvent(category, action, label, data, value, customDimension, trackingId, zoneId, userId, nonInteraction);
        gSender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The queue is read without the lock. Events added after this read are not in
                    // this send and stay for a later one.
                    JSONArray queue = new JSONArray(prefs().getString("events", "[]"));
                    // Only a 200 response counts as taken. Any other code, or -1 from a failed
                    // request, keeps the whole queue for the next send.
                    if (post(gridString("eventsUrl"), queue.toString(), null, null)[0].equals("200")) {
                        synchronized (O7SDK.class) {
                            JSONArray now = new JSONArray(prefs().getString("events", "[]"));
                            JSONArray left = new JSONArray();
                            // Drops the sent events from the front and keeps only those appended
                            // since. For example, 3 sent with 5 stored now leaves the last 2. This
                            // works because addEvent only ever appends at the end.
                            for (int i = queue.length(); i < now.length(); i++) {
                                left.put(now.get(i));
                            }
                            prefs().edit().putString("events", left.toString()).commit();
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "events not sent: " + e);
                }
            }
        });
    }

    /**
     * POSTs each saved stack trace to the GRID's crash report address and deletes it once the server
     * has taken it; the others stay for the next try.
     */
    static void sendStackTraces() {
        gSender.execute(new Runnable() {
            @Override
            public void run() {
                // Only files named stack-*.trace in the app's files directory are uploaded, one
                // POST each.
                for (File file : O7Application.getInstance().getFilesDir().listFiles((dir, name) -> name.startsWith("stack-") && name.endsWith(".trace"))) {
                    try {
                        JsonObject report = new JsonObject();
                        // The trace text is wrapped in a JSON object under "trace", which escapes
                        // it.
                        report.addProperty("trace", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                        if (post(gridString("crashReportUrl"), report.toString(), null, null)[0].equals("200")) {
                            // A non-200 answer or a read error leaves the file in place for the
                            // next onCreate.
                            file.delete();
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "stack trace not sent: " + e);
                    }
                }
            }
        });
    }

    /**
     * POSTs the payload to the endpoint and calls back with the response code and body; -1 and the
     * error when the request fails.
     */
    public static void o7RestApi(Context context, O7RestApiCallback callback, String endpoint, String payload,
                                 String signatureMagic, String forceOverwriteMode) {
        // Runs on the caller's thread, so it blocks for the whole request, and the callback is
        // called before this method returns.
        String[] response = post(endpoint, payload, signatureMagic, forceOverwriteMode);
        // post gives the code as text, so it is parsed back here. A failed request gives -1.
        callback.onResponse(Integer.parseInt(response[0]), response[1]);
    }

    private static String[] post(String address, String body, String signature, String overwrite) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            // The 5-second limit covers connecting only.
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            // The Signature and Overwrite headers go out together, and only when a signature is
            // given. Event and stack trace uploads pass null.
            if (signature != null) {
                connection.setRequestProperty("Signature", signature);
                connection.setRequestProperty("Overwrite", overwrite);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // HttpURLConnection throws from getInputStream for error codes, so codes of 400 and up
            // read the error stream instead. That stream can be null when there is no body.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    text.write(buffer, 0, count);
                }
                in.close();
            }
            // Returns {code, body} as strings, for example {"200", response text}, with the body
            // read as UTF-8.
            return new String[]{String.valueOf(code), new String(text.toByteArray(), StandardCharsets.UTF_8)};
        } catch (IOException e) {
            Log.e(TAG, "POST to " + address + " failed: " + e);
            // A failure gives {"-1", error text}, which the uploads treat as not sent.
            return new String[]{"-1", e.toString()};
        }
    }

    public static void setUserGender(int gender) {
        prefs().edit().putInt("gender", gender).commit();
    }

    /**
     * Storing the birth year passes the age gate.
     */
    public static void setUserBirthYear(Context context, int birthYear) {
        prefs().edit().putInt("birth_year", birthYear).commit();
        // Fires event -1200 with TRUE only after the year is stored, so a listener that reads the
        // preferences finds it.
        EventBus.getInstance().fireEvent(-1200, Boolean.TRUE);
    }

    public static int mustShowAgeGate(Context context) {
        // Gives 1 until a birth year has been stored and 0 after. The stored value itself is not
        // checked.
        return prefs().contains("birth_year") ? 0 : 1;
    }

    public static void saveCountryAndSendEvent(String countryCode, Context context) {
        prefs().edit().putString("country", countryCode).commit();
        // The country is also queued and sent as a non-interaction event, with the code as its
        // label.
        addAndSendEvent("user", "country", countryCode, null, null, null, null, null, null, true);
    }

    public static String[] getValidCountryCodes() {
        // Gives the two-letter ISO 3166 country codes the platform knows.
        return Locale.getISOCountries();
    }

    public static void setAdTrackingEnabledStatus(Context context, boolean enabled) {
        prefs().edit().putBoolean("ad_tracking", enabled).commit();
    }

    public static boolean getIsSubscribedToPush(Context context) {
        return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
    }

    public static void openRateThisApp(Context context) {
        // Opens the store page for this app's package name. NEW_TASK lets a context that is not an
        // activity start it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isVideoGalleryAvailable(Context context) {
        // Needs both a videoGalleryUrl in the GRID and a connected network.
        return !gridString("videoGalleryUrl").isEmpty() && Util.isOnline(context);
    }

    /**
     * Opens the GRID's video gallery address; the callback hears of its end when the game resumes.
     */
    public static void openVideoGallery(VideoGalleryCallback callback) {
        // Start is reported and the callback kept before the game is left, so the listener has a
        // callback to call when it reports the finish.
        callback.onVideoGalleryStart();
        gVideoGalleryCallback = callback;
        // Starts the gallery from Unity's current activity, not from a passed context.
        UnityPlayer.currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(gridString("videoGalleryUrl"))));
    }

    /**
     * The news button image kept in the app's files, or "" when there is none.
     */
    public static String getManualNewsButtonPath() {
        File file = new File(O7Application.getInstance().getFilesDir(), "manual_news_button.png");
        // An empty string, not null, means no button image has been saved.
        return file.exists() ? file.getPath() : "";
    }
}

/*
 * Loads a JSON asset of string keys and values into one shared map and answers lookups from it.
 * Call init before get.
 */
package com.ixtenix.talkingfriends;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The channel config shipped in assets (channel_config.json): the channel's ids and switches.
 */
public class GetUserConfig {
    private static final GetUserConfig instance = new GetUserConfig();
    /**
     * Starts empty, so get returns null for every key until init has read the asset.
     */
    private Map<String, String> config = new HashMap<>();

    public static GetUserConfig getInstance() {
        return instance;
    }

    public void init(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open("channel_config.json"), StandardCharsets.UTF_8)) {
            config = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (IOException e) {
            android.util.Log.e("GetUserConfig", "channel config missing: " + e);
        }
    }

    public String get(String key) {
        return config.get(key);
    }
}

package com.ixtenix.talkingfriends.billing;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixtenix.o7sdk.O7Application;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * In-app billing as the game sees it. Products come from the catalogue shipped in assets
 * (products.json): id -> name, price in yuan, consumable, subscription.
 */
public interface PurchaseManager {
    enum PurchaseState {
        PURCHASED, CANCELED, ERROR
    }

    void checkBillingSupported(List<String> productIds);

    boolean isBillingAvailable();

    boolean buy(String iapId);

    boolean buy(String iapId, String metaData);

    /**
     * The catalogue price, or null for a product not in it.
     */
    String getPrice(String iapId);

    void consume(String iapId);

    void consumeDebug();

    /**
     * Extends the general Util, so classes that implement PurchaseManager still reach its helpers
     * by the name Util.
     */
    class Util extends com.ixtenix.funnetworks.util.Util {
        private static Map<String, Map<String, Object>> catalogue;

        public static synchronized Map<String, Map<String, Object>> getCatalogue() {
            if (catalogue == null) {
                try (Reader reader = new InputStreamReader(O7Application.getInstance().getAssets().open("products.json"), StandardCharsets.UTF_8)) {
                    catalogue = new Gson().fromJson(reader, new TypeToken<Map<String, Map<String, Object>>>() {
                    }.getType());
                } catch (IOException e) {
                    throw new IllegalStateException("product catalogue missing", e);
                }
            }
            return catalogue;
        }

        public static boolean isConsumable(String iapId) {
            return is(iapId, "consumable");
        }

        public static boolean isSubscription(String iapId) {
            return is(iapId, "subscription");
        }

        private static boolean is(String iapId, String flag) {
            Map<String, Object> product = getCatalogue().get(iapId);
            return product != null && Boolean.TRUE.equals(product.get(flag));
        }
    }
}

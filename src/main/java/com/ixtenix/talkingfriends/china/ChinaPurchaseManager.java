package com.ixtenix.talkingfriends.china;

import android.app.Activity;
import android.util.Log;

import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.GetUserConfig;
import com.ixtenix.talkingfriends.billing.PurchaseManager;
import com.ixtenix.talkingfriends.billing.PurchaseStateChangeData;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Billing base for the China channels: products and prices from the catalogue, orders recorded
 * with JkUtils and reported to Jinke, outcomes fired on the EventBus (-202). Unfinished orders
 * from an earlier run are checked at the first billing check and paid ones come back as PURCHASED.
 */
public abstract class ChinaPurchaseManager implements PurchaseManager, EventListener {
    private static final String TAG = "ChinaPurchaseManager";
    protected final Activity activity;
    protected final EventBus eventBus;
    protected final Preferences preferences;
    protected final String gameName;
    protected final Map<String, Map<String, Object>> priceList;
    protected boolean isBillingInitialized;
    protected boolean isPayState;
    protected String lastTransaction_iapId;
    protected String ANALYTICS_BILLING_PARAM_KEY;
    private String orderId;
    /**
     * False from a buy until it launches its order: a state change in between (a refused buy)
     * leaves the order in progress alone.
     */
    private boolean orderLaunched = true;
    private boolean ordersChecked;

    /**
     * The channel's ids from the channel config.
     */
    public static class Preferences {
        public final String GAME_ID;
        public final String UC_API_KEY;

        Preferences(GetUserConfig config) {
            GAME_ID = config.get("GAME_ID");
            UC_API_KEY = config.get("UC_API_KEY");
        }
    }

    public ChinaPurchaseManager(final Activity activity, EventBus eventBus) {
        this.activity = activity;
        this.eventBus = eventBus;
        GetUserConfig.getInstance().init(activity);
        preferences = new Preferences(GetUserConfig.getInstance());
        gameName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        priceList = PurchaseManager.Util.getCatalogue();
        eventBus.addListener(JkUtils.REPLACEMENT_ORDER_EVENT, this);
        // The game's quit (-10) reaches quitWithCustomAd through onEvent.
        eventBus.addListener(-10, this);
    }

    /**
     * The game's first billing check also checks the orders left over, once PRC listens for the
     * purchases it finds.
     */
    @Override
    public void checkBillingSupported(List<String> productIds) {
        if (!ordersChecked) {
            ordersChecked = true;
            // The order query goes to the network, so it runs off the UI thread; checkOrder posts
            // what it finds back to it.
            new Thread(() -> JkUtils.checkOrder(activity)).start();
        }
        if (isBillingInitialized) {
            eventBus.fireEvent(-200, productIds);
        }
    }

    @Override
    public boolean isBillingAvailable() {
        return isBillingInitialized;
    }

    @Override
    public boolean buy(String iapId, String metaData) {
        lastTransaction_iapId = iapId;
        orderLaunched = false;
        return true;
    }

    @Override
    public String getPrice(String iapId) {
        Map<String, Object> product = priceList.get(iapId);
        return product == null ? null : (String) product.get("price");
    }

    @Override
    public void consume(String iapId) {
        Log.d(TAG, "consume " + iapId);
    }

    @Override
    public void consumeDebug() {
        Log.d(TAG, "consumeDebug");
    }

    /**
     * Records a new order for the product, saves it and reports it to Jinke, whose order creation
     * then calls back.
     */
    protected void goToLaunchPurchase(String iapId) {
        orderId = UUID.randomUUID().toString().replace("-", "");
        orderLaunched = true;
        JkUtils.lastOrderMap.put(orderId, iapId);
        JkUtils.saveOrder();
        JinkeUserCenter.PayState("Reques", orderId, getPrice(iapId), iapId, attachment(iapId));
    }

    protected String getOrderID() {
        return orderId;
    }

    private String attachment(String iapId) {
        return Util.getUID() + "_" + iapId;
    }

    /**
     * Tells the game (EventBus -202) and, for the order in progress, Jinke; the order is then
     * finished and dropped.
     */
    protected void purchaseStateChange(PurchaseState state, String iapId) {
        eventBus.fireEvent(-202, new PurchaseStateChangeData(state, iapId));
        String finished = orderId;
        if (!orderLaunched) {
            orderLaunched = true;
        } else if (finished != null && JkUtils.lastOrderMap.remove(finished) != null) {
            String payState = state == PurchaseState.PURCHASED ? "Success" : state == PurchaseState.CANCELED ? "Cancel" : "Fail";
            JinkeUserCenter.PayState(payState, finished, getPrice(iapId), iapId, attachment(iapId));
            JkUtils.saveOrder();
        }
    }

    @Override
    public void onEvent(int eventId, Object data) {
        if (eventId == JkUtils.REPLACEMENT_ORDER_EVENT) {
            purchaseStateChange(PurchaseState.PURCHASED, (String) data);
        }
    }

    public abstract boolean quitWithCustomAd();
}

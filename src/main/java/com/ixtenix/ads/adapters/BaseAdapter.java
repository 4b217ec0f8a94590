package com.ixtenix.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixtenix.ads.interfaces.O7AdInfo;
import com.ixtenix.ads.interfaces.O7AdType;
import com.ixtenix.ads.interfaces.O7LoadStatus;
import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.o7sdk.GridHelper;

/**
 * One ad network for one ad type. Subclasses load and show ads and report what happened through
 * the protected on* methods, which reach the callbacks of the ad object serving this adapter.
 */
public abstract class BaseAdapter<T extends BaseAdapter.GridParams> implements O7AdInfo {
    private static final String TAG = "O7Ads";

    private final String id;
    private final O7AdType adType;
    private T gridParams;

    /**
     * Set by the ad object this adapter is registered with.
     */
    volatile AdObject owner;
    volatile boolean loaded;

    public BaseAdapter(Context context, String id, O7AdType adType) {
        this.id = id;
        this.adType = adType;
    }

    /**
     * The adapter's settings from the GRID.
     */
    public abstract static class GridParams {
        protected abstract String getParams();
    }

    /**
     * Read once from the GRID at ad.adapters.&lt;ad type&gt;.&lt;id&gt;. Empty params when they
     * are missing or cannot be read.
     */
    public synchronized T getGridParams() {
        if (gridParams == null) {
            gridParams = readGridParams();
        }
        return gridParams;
    }

    @SuppressWarnings("unchecked")
    private T readGridParams() {
        T empty = newGridParams();
        try {
            JsonObject params = JsonParser.parseString(GridHelper.getInstance().getGridFileContents()).getAsJsonObject();
            for (String key : new String[] {"ad", "adapters", adType.name(), id}) {
                JsonElement child = params.get(key);
                if (child == null || !child.isJsonObject()) {
                    Log.w(TAG, "No GRID params for " + adType.name() + " adapter " + id);
                    return empty;
                }
                params = child.getAsJsonObject();
            }
            return (T) new Gson().fromJson(params, empty.getClass());
        } catch (Exception e) {
            Log.e(TAG, "Cannot read GRID params for " + adType.name() + " adapter " + id + ": " + e);
            return empty;
        }
    }

    protected abstract T newGridParams();

    public String getPlacementId() {
        return id;
    }

    /**
     * Called once by the ad object before the first fetch.
     */
    public void setup(Activity activity) {
    }

    public abstract void fetch(Activity activity);

    public abstract void show(Activity activity);

    protected void onAdLoadSuccess() {
        loaded = true;
        AdObject owner = this.owner;
        if (owner != null) {
            owner.onLoadSuccess(this);
        }
    }

    protected void onAdLoadFailed(O7LoadStatus status) {
        Log.w(TAG, adType.name() + " adapter " + id + " failed to load: " + status);
        AdObject owner = this.owner;
        if (owner != null) {
            owner.onLoadFail(this);
        }
    }

    protected void onAdShowSuccess() {
        loaded = false;
        AdObject owner = this.owner;
        if (owner != null) {
            owner.onShowSuccess(this);
        }
    }

    protected void onAdShowFail() {
        loaded = false;
        AdObject owner = this.owner;
        if (owner != null) {
            owner.onShowFail(this);
        }
    }

    protected void onAdClicked() {
        AdObject owner = this.owner;
        if (owner != null) {
            owner.onClicked(this);
        }
    }

    protected void onAdClosed(boolean rewarded) {
        loaded = false;
        AdObject owner = this.owner;
        if (owner != null) {
            owner.onClosed(this, rewarded);
        }
    }

    /**
     * The adapter's id, e.g. "ucclips".
     */
    public String getAdProviderBEIdentifier() {
        return id;
    }

    @Override
    public O7AdType getAdType() {
        return adType;
    }

    @Override
    public BaseAdapter<T> getAdapter() {
        return this;
    }
}

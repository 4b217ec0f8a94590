// Stand-in for the NGA ad SDK: base of the ad request properties; runs a load as main-looper steps.
package cn.alletia.nga.properties;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public abstract class NGAProperties<L extends NGAdListener> {
    private static final int ERROR_NO_POSITION_ID = 1;

    final Activity activity;
    final String appId;
    final String positionId;
    final ViewGroup container;
    private L listener;

    NGAProperties(Activity activity, String appId, String positionId, ViewGroup container) {
        this.activity = activity;
        this.appId = appId;
        this.positionId = positionId;
        this.container = container;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    /** Called by NGASDK.loadAd: request, then ready with a controller, or an error without a position id. */
    public void load() {
        if (!hasPositionId()) {
            post(l -> l.onErrorAd(ERROR_NO_POSITION_ID, "position id is empty"));
            return;
        }
        post(l -> l.onRequestAd());
        NGAdController controller = newController();
        post(l -> l.onReadyAd(controller));
    }

    boolean hasPositionId() {
        return positionId != null && !positionId.isEmpty();
    }

    abstract NGAdController newController();

    /** Each step is its own main-looper post. */
    void post(Step<L> step) {
        new Handler(Looper.getMainLooper()).post(() -> step.run(listener));
    }

    interface Step<L> {
        void run(L listener);
    }
}

// Stand-in for the NGA ad SDK: welcome (splash) ad request; the ad shows itself once ready and then closes.
package cn.alletia.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

public class NGAWelcomeProperties extends NGAProperties<NGAWelcomeListener> {
    public NGAWelcomeProperties(Activity activity, String appId, String positionId, ViewGroup container) {
        super(activity, appId, positionId, container);
    }

    @Override
    public void load() {
        super.load();
        if (hasPositionId()) {
            post(l -> l.onShowAd());
            post(l -> l.onCloseAd());
        }
    }

    @Override
    NGAdController newController() {
        return new NGAdController(this);
    }
}

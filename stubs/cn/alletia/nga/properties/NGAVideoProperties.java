// Stand-in for the NGA ad SDK: rewarded video ad request.
package cn.alletia.nga.properties;

import android.app.Activity;

public class NGAVideoProperties extends NGAProperties<NGAVideoListener> {
    public NGAVideoProperties(Activity activity, String appId, String positionId) {
        super(activity, appId, positionId, null);
    }

    @Override
    NGAdController newController() {
        return new NGAVideoController(this);
    }
}

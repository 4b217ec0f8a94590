// Stand-in for the NGA ad SDK: plain ad service for the app's own code, no network.
package cn.alletia.nga;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.alletia.nga.properties.NGAProperties;

import java.util.Map;

public class NGASDK {
    public interface InitCallback {
        void success();

        void fail(Throwable throwable);
    }

    NGASDK() {
    }

    public void init(Activity activity, Map<String, Object> params, InitCallback callback) {
        Object appId = params == null ? null : params.get("appId");
        Handler handler = new Handler(Looper.getMainLooper());
        if (appId instanceof String && !((String) appId).isEmpty()) {
            handler.post(() -> callback.success());
        } else {
            handler.post(() -> callback.fail(new IllegalArgumentException("appId is missing or empty")));
        }
    }

    public void loadAd(NGAProperties<?> properties) {
        properties.load();
    }
}

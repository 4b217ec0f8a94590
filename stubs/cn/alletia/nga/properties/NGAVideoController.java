// Stand-in for the NGA ad SDK: a loaded rewarded video; it shows, completes and then closes.
package cn.alletia.nga.properties;

public class NGAVideoController extends NGAdController {
    private final NGAVideoProperties properties;

    NGAVideoController(NGAVideoProperties properties) {
        super(properties);
        this.properties = properties;
    }

    @Override
    public void showAd() {
        super.showAd();
        properties.post(l -> l.onCompletedAd());
        properties.post(l -> l.onCloseAd());
    }
}

// Stand-in for the NGA ad SDK: a loaded ad; showAd reports the show.
package cn.alletia.nga.properties;

public class NGAdController {
    private final NGAProperties<?> properties;

    NGAdController(NGAProperties<?> properties) {
        this.properties = properties;
    }

    public void showAd() {
        properties.post(l -> l.onShowAd());
    }
}

// Stand-in for the NGA ad SDK: a loaded insert (interstitial) ad; it shows and then closes.
package cn.alletia.nga.properties;

public class NGAInsertController extends NGAdController {
    private final NGAInsertProperties properties;

    NGAInsertController(NGAInsertProperties properties) {
        super(properties);
        this.properties = properties;
    }

    @Override
    public void showAd() {
        super.showAd();
        properties.post(l -> l.onCloseAd());
    }
}

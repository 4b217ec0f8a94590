// Stand-in for the NGA ad SDK: a loaded banner; showing puts a plain 50dp-high view into its container.
package cn.alletia.nga.properties;

import android.view.ViewGroup;
import android.widget.TextView;

public class NGABannerController extends NGAdController {
    private final NGABannerProperties properties;
    private TextView bannerView;

    NGABannerController(NGABannerProperties properties) {
        super(properties);
        this.properties = properties;
    }

    @Override
    public void showAd() {
        properties.post(l -> {
            ViewGroup container = properties.container;
            if (container != null && bannerView == null) {
                bannerView = new TextView(container.getContext());
                bannerView.setText("Ad");
                int height = Math.round(50 * container.getResources().getDisplayMetrics().density);
                container.addView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
            l.onShowAd();
        });
    }
}

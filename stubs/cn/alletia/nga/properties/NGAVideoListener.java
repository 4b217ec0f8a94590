// Stand-in for the NGA ad SDK: listener of a rewarded video ad.
package cn.alletia.nga.properties;

public interface NGAVideoListener extends NGAdListener {
    void onCompletedAd();
}

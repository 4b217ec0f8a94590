// Stand-in for the NGA ad SDK: listener of a welcome (splash) ad.
package cn.alletia.nga.properties;

public interface NGAWelcomeListener extends NGAdListener {
    void onTimeTickAd(long millisLeft);
}

// Stand-in for the NGA ad SDK: listener of a banner ad.
package cn.alletia.nga.properties;

public interface NGABannerListener extends NGAdListener {
}

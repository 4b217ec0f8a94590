// Stand-in for the NGA ad SDK: listener of an insert (interstitial) ad.
package cn.alletia.nga.properties;

public interface NGAInsertListener extends NGAdListener {
}

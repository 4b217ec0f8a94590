/*
 * Lists the ad types. Each adapter serves one of them, and each ad object serves the adapters of
 * its own type.
 */
package com.ixtenix.ads.interfaces;

public enum O7AdType {
    BANNER,
    INTERSTITIAL,
    REWARDED
}

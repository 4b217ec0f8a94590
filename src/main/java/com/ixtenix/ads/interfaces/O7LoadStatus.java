package com.ixtenix.ads.interfaces;

/**
 * Why an adapter failed to load.
 */
public enum O7LoadStatus {
    OTHER
}

package com.ixtenix.funnetworks;

public class AppConfig {
    /**
     * The build's vendor (channel) name, set by the application at start.
     */
    public static String BUILD_VENDOR;
}

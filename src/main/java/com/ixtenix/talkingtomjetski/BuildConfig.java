package com.ixtenix.talkingtomjetski;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.ixtenix.talkingtomjetski.wdj";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "wandoujia";
    public static final String REMOTE_CONFIG_ID = "uc";
    public static final String STORE_GROUP = "null";
    public static final int VERSION_CODE = 292;
    public static final String VERSION_NAME = "1.4.1.904";
}

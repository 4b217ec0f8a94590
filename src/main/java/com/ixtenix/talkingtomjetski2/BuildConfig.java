package com.ixtenix.talkingtomjetski2;

public final class BuildConfig {
    public static final boolean BUILD_FLAVOUR_CHINA = true;
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "wandoujia";
    public static final String LIBRARY_PACKAGE_NAME = "com.ixtenix.talkingtomjetski2";
    public static final boolean USE_NATIVE_BILLING = true;
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "1.4.0.52";
}

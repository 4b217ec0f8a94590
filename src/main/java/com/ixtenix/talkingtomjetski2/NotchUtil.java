/*
 * Detects whether the screen has a notch or cutout by probing vendor-specific APIs through
 * reflection and system features, plus the standard cutout insets on Android 9 and later.
 * hasNotchScreen evaluates the probes in sequence and stops at the first true one. The reflective
 * probes turn a missing class, method or other failure into false or 0, so devices from other
 * vendors get a plain answer instead of an exception. isAndroidP needs the window's decor view to
 * be attached.
 */
package com.ixtenix.talkingtomjetski2;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Method;

public class NotchUtil {

    /**
     * Feature flag passed to vivo's isFeatureSupport call in hasNotchAtVivo.
     */
    public static final int VIVO_NOTCH = 0x00000020; // 是否有凹槽
    public static final int VIVO_FILLET = 0x00000008; // 是否有圆角


    private static final String TAG = NotchUtil.class.getName();

    // 依次检测小米、华为、oppo、vivo 及 Android P 的刘海屏
    public static boolean hasNotchScreen(Activity activity) {
        // Short-circuit order: on a Xiaomi device whose property is 1, no other probe runs; on a
        // Huawei device, getInt returns 0 without reflection and the Huawei probe decides.
        return getInt("ro.miui.notch", activity) == 1
                || hasNotchAtHuawei(activity)
                || hasNotchAtOPPO(activity)
                || hasNotchAtVivo(activity)
                || isAndroidP(activity);
    }

    public static boolean isAndroidP(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        if (null == decorView) {
            return false;
        }
        // On API 28 and above this is true when the decor view's root insets hold a display
        // cutout; the insets need it to be attached, so before that it returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (decorView.getRootWindowInsets() != null && decorView.getRootWindowInsets().getDisplayCutout() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads a system property as an int through the hidden SystemProperties.getInt(key, default).
     * It returns 0 on devices whose manufacturer is not exactly "Xiaomi" and on any reflection
     * failure.
     */
    public static int getInt(String key, Activity activity) {
        int ret = 0;

        if (isXiaomi()) {
            try {
                // SystemProperties.getInt is static, so the receiver argument passed to invoke
                // below is ignored.
                ClassLoader classLoader = activity.getClassLoader();
                Class SystemPropertiesClass = classLoader.
                        loadClass("android.os.SystemProperties");

                //参数类型
                Class[] typeArgs = new Class[2];
                typeArgs[0] = String.class;
                typeArgs[1] = int.class;
                //反射方法
                Method getInt = SystemPropertiesClass.
                        getMethod("getInt", typeArgs);

                //参数
                Object[] valueArgs = new Object[2];
                valueArgs[0] = key;
                // The default comes back when the property is unset, so an unset key yields 0,
                // which hasNotchScreen treats as no notch.
                valueArgs[1] = 0;
                //通过反射调用获取属性
                ret = (Integer) getInt.invoke(SystemPropertiesClass, valueArgs);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    //***************************************华为适配*****************************************//
    public static boolean hasNotchAtHuawei(Context context) {
        boolean ret = false;
        try {
            // The inner catches log the expected failures on a non-Huawei device; the outer
            // Throwable catch also absorbs errors that Exception does not cover, leaving ret
            // false.
            try {
                ClassLoader cl = context.getClassLoader();
                Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                ret = (boolean) get.invoke(HwNotchSizeUtil);
            } catch (ClassNotFoundException e) {
                Log.d(TAG, "hasNotchAtHuawei ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                Log.d(TAG, "hasNotchAtHuawei NoSuchMethodException");
            } catch (Exception e) {
                Log.d(TAG, "hasNotchAtHuawei Exception");
            }

        } catch (Throwable e) {
        }
        return ret;
    }
    //***************************************华为适配*****************************************//


    //***************************************vivo适配*****************************************//
    public static boolean hasNotchAtVivo(Context context) {
        boolean ret = false;
        try {
            try {
                ClassLoader cl = context.getClassLoader();
                Class ftFeature = cl.loadClass("android.util.FtFeature");
                Method get = ftFeature.getMethod("isFeatureSupport", int.class);
                // Asks vivo's feature API about the VIVO_NOTCH flag; as with Huawei, any failure
                // leaves false.
                ret = (boolean) get.invoke(ftFeature, VIVO_NOTCH);
            } catch (ClassNotFoundException e) {
                Log.d(TAG, "hasNotchAtVivo ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                Log.d(TAG, "hasNotchAtVivo NoSuchMethodException");
            } catch (Exception e) {
                Log.d(TAG, "hasNotchAtVivo Exception");
            }

        } catch (Throwable e) {
        }
        return ret;
    }
    //***************************************vivo适配*****************************************//

    //***************************************oppo适配*****************************************//
    //刘海屏全面屏相关 Start
    public static boolean hasNotchAtOPPO(Context context) {
        // Needs no reflection: devices without this feature simply yield false.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    //刘海屏全面屏相关 End
    //***************************************oppo适配*****************************************//

    //***************************************xiaomi适配*****************************************//
    public static boolean isXiaomi() {
        String xiaomi = "Xiaomi";
        // Exact, case-sensitive match, so a manufacturer string such as "xiaomi" in lower case
        // returns false.
        if (xiaomi.equals(android.os.Build.MANUFACTURER)) {
            return true;
        }

        return false;
    }
    //***************************************xiaomi适配*****************************************//
}

/*
 * Decides whether ads may be requested, applying limits only to packages whose name contains
 * ".vivo", and keeps its state in the "ChinaAdLimit" shared preferences. Init must run first with
 * an activity: it builds the single instance, records the first-launch time once, and loads the
 * stored pay total and user type. getInstance returns null until then. Callers report payments
 * through setAddPayMoney and the user type through setUserTypes, and isFetchAd combines these with
 * the launch day.
 */
package com.ixtenix.talkingtomjetski2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenix.funnetworks.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 由于中国区域需要限制广告，所以对于此管理类的规则为：
 * 1、新用户首次启动当天不进行广告展示
 * 2、如果有充值的用户，永久不再进行展示
 **/
public class ChinaAdLimit {
    private static String TAG = "LIBADS_" + ChinaAdLimit.class.getName();
    // 用户类型，"oldUser" 表示老用户
    private String UserTypes = "";
    // 应用包名,包含.vivo时才进行限制
    public String PackageName;
    // 充值金额
    private int PayMoney = 0;
    // 首次启动的时间
    private long StartupTime;
    // 首次启动的日期
    private String StartupDMTTime;
    private static ChinaAdLimit mChinaAdLimit;
    /**
     * Static so the private constructor can read it; only the activity passed to the first Init
     * call is kept.
     */
    private static Activity mActivity;
    private SharedPreferences mPreferences;
    private SimpleDateFormat simpleDateFormat;

    private ChinaAdLimit() {
        mPreferences = mActivity.getSharedPreferences("ChinaAdLimit", Context.MODE_PRIVATE);
        // 充值金额
        PayMoney = mPreferences.getInt("PayMoney", 0);
        StartupTime = mPreferences.getLong("StartupTime", 0);
        // A stored 0 means no earlier launch, so the time is written only then and later launches
        // keep the original.
        if (StartupTime == 0) {
            // 首次启动的时间
            StartupTime = System.currentTimeMillis();
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putLong("StartupTime", StartupTime);
            editor.commit();
        }
        StartupDMTTime = conversionTime(StartupTime);
        PackageName = mActivity.getPackageName();
        // With an empty argument this only loads any stored type.
        setUserTypes("");
    }

    public static synchronized ChinaAdLimit Init(Activity activity) {
        if (mChinaAdLimit == null) {
            mActivity = activity;
            mChinaAdLimit = new ChinaAdLimit();
        }
        return mChinaAdLimit;
    }

    public static synchronized ChinaAdLimit getInstance() {
        return mChinaAdLimit;
    }

    /**
     * 用于判断是否不受限制，true就是可以去申请广告去展示
     **/
    public boolean isFetchAd(AdType mAdType) {
        if (!PackageName.contains(".vivo")) {//非vivo包，直接去请求广告SDK
            return true;
        }
        if (PayMoney > 0) {// 此时是充过钱的用户，不去请求广告SDK
            AdLimitLog(false, mAdType);
            return false;
        }
        // Any other non-empty stored type falls through to the day check below.
        if ("oldUser".equals(UserTypes) || "".equals(UserTypes)) {// 为老用户或者未知类型用户，直接去请求广告
            AdLimitLog(true, mAdType);
            return true;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Compares local calendar-day strings, so a first launch late in the evening stays blocked
        // only until the formatted day changes at midnight, not for 24 hours; the first test keeps
        // ads blocked while the clock reads earlier than the first launch.
        if (currentTimeMillis > StartupTime && !StartupDMTTime.equals(conversionTime(currentTimeMillis))) {// 已不是首次启动当天，允许请求广告
            AdLimitLog(true, mAdType);
            return true;
        }
        AdLimitLog(false, mAdType);
        return false;
    }

    /**
     * 用户类型
     **/
    public void setUserTypes(String types) {
        // Only the first non-empty type is ever stored; later calls with a different value leave
        // the stored one, which is reloaded here on each call.
        UserTypes = mPreferences.getString("UserTypes", "");
        // 用户之前未保存过标志才去保存最新的标志
        if ("".equals(UserTypes) && !"".equals(types)) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString("UserTypes", types);
            editor.commit();
            UserTypes = types;
        }
    }

    // 时间戳转日期字符串
    private String conversionTime(long time) {
        if (simpleDateFormat == null) {
            // Created on first use; the pattern uses the device's default time zone, so the day
            // boundary is local midnight.
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }
        Date date = new Date(time);
        return "" + simpleDateFormat.format(date);
    }

    // 用户充值金额
    public void setAddPayMoney(int money) {
        // Totals accumulate and are committed synchronously, so after one positive payment
        // isFetchAd returns false for vivo packages from then on.
        PayMoney += money;
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt("PayMoney", PayMoney);
        editor.commit();
    }

    private void AdLimitLog(boolean boo, AdType mAdType) {
        if (boo) {
            Log.e(TAG, "中国区域限制VIVO广告" + mAdType + "，允许请求广告");
        } else {
            Log.e(TAG, "中国区域限制VIVO广告" + mAdType + "，不允许请求广告");
        }
    }

    public enum AdType {
        ChinaBanner,
        ChinaInterstitial,
        ChinaNativeInterstitial,
        ChinaUnity,
        ChinaSplash
    }
}

/*
 * Wraps the Initialization SDK in a singleton that is built on first access. On that first build
 * it initialises the SDK, registers a login listener and shows the login screen. The Activity
 * passed to getInstance or Init is stored statically, and the constructor and listener read it, so
 * it must be set before first use. Later calls only replace the stored Activity. On login success
 * the callback sets the login flag, passes the id to a JinkeInterface loaded by reflection and
 * saves it. Static methods forward Activity lifecycle calls and payment reports to the SDK.
 */
package com.ixtenix.talkingfriends.china;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.jinke.demand.JinkeInterface;
import com.jkjoy.Initialization;
import com.jkjoy.LoginListener;
import com.ixtenix.talkingfriends.GetUserConfig;
import com.ixtenix.talkingfriends.jinke.LimitUtils;

public class JinkeUserCenter {
    /**
     * Written only by the listener callbacks and read by getLoginState; stays false until an
     * onLoginSuccess arrives while mJinkeInterface is loaded.
     */
    private boolean login_success;
    /**
     * Stays null if the reflective load in UserLogin fails, and then onLoginSuccess does nothing.
     */
    private JinkeInterface mJinkeInterface = null;
    private static JinkeUserCenter mJinkeUserCenter;
    private static Activity mActivity;

    /**
     * Order matters: the config is initialised before "preInit" is read, init runs before
     * onActivityCreate, and the listener is registered before showLogin, so a login result has a
     * listener to reach.
     */
    private JinkeUserCenter() {
        GetUserConfig.getInstance().init(mActivity);
        boolean isPreInit = false;
        String preInit = GetUserConfig.getInstance().get("preInit");
        // Either path calls Initialization.init once: "1" inits here and sets isPreInit, and any
        // other or missing value inits in the next block.
        if (!TextUtils.isEmpty(preInit) && preInit.equals("1")) {
            Log.d("JinkeUserCenter", "!isPreInit----!TextUtils.isEmpty(preInit) && preInit.equals(\"1\")" + true);
            isPreInit = true;
            Initialization.init(mActivity);
        }
        if (!isPreInit) {
            Log.d("JinkeUserCenter", "!isPreInit+++++" + !isPreInit);
            Initialization.init(mActivity);
        }
        Initialization.onActivityCreate(mActivity);
        UserLogin();
        Initialization.showLogin(mActivity);
    }


    /**
     * Replaces the stored Activity on every call, even when the instance already exists, so later
     * login callbacks use the newest Activity.
     */
    public static JinkeUserCenter getInstance(Activity activity) {
        mActivity = activity;
        return instance();
    }

    /**
     * Creates the instance only on the first call, which runs the whole constructor sequence
     * including showLogin.
     */
    private static JinkeUserCenter instance() {
        if (mJinkeUserCenter == null) mJinkeUserCenter = new JinkeUserCenter();
        return mJinkeUserCenter;
    }

    /**
     * Same effect as getInstance without returning the instance.
     */
    public static void Init(Activity activity) {
        mActivity = activity;
        if (mJinkeUserCenter == null) mJinkeUserCenter = new JinkeUserCenter();
    }


    private void UserLogin() {
        try {
            // Loaded by name at runtime; any failure is only logged and leaves mJinkeInterface
            // null.
            Class aClass = Class.forName("com.jinke.demand.JinkeRealize");
            mJinkeInterface = (JinkeInterface) aClass.newInstance();
        } catch (Exception e) {
            Log.e("LCAO", "反射类出现异常 com.jinke.demand.JinkeRealize");
        }
        Log.e("JinkeUserCenter", "UserLogin");
        Initialization.setLoginListener(new LoginListener() {

            @Override
            public void onLoginSuccess(String userId, String userKey, int providerId, String appId, String currentAccount) {
                // 登录成功
                Log.d("JinkeUserCenter", "openid:  " + appId);
                // The whole success path, including setting login_success, is skipped when the
                // interface was not loaded.
                if (mJinkeInterface != null) {
                    login_success = true;
                    mJinkeInterface.OpenId(appId);
                    mJinkeInterface.PhoneBang(getBangScreen());
                    // apply writes asynchronously, so the "OpenId" value may not be on disk when
                    // this callback returns.
                    mActivity.getSharedPreferences("Jinke", Context.MODE_PRIVATE)
                            .edit()
                            .putString("OpenId", appId)
                            .apply();
                    String packageName = mActivity.getPackageName();
                    // For package names containing ".huawei" the checks run 5000 ms later. The
                    // Handler binds to the Looper of the thread running this callback.
                    if (packageName.contains(".huawei")) {
                        new Handler().postDelayed(() -> {
                            LimitUtils.getInstance().checkIsVerify(appId);
                            LimitUtils.getInstance().accountType(providerId);
                        }, 5000L);
                    } else {
                        LimitUtils.getInstance().checkIsVerify(appId);
                        LimitUtils.getInstance().accountType(providerId);
                    }

                }
            }

            @Override
            public void onLogoutSuccess() {
                login_success = false;
            }

            @Override
            public void onError(int code, String msg) {
                login_success = false;
                Log.e("JinkeUserCenter", msg);
            }
        });
    }

    /**
     * Reports the last callback outcome, and is false before any login.
     */
    public boolean getLoginState() {
        return login_success;
    }


    /**
     * 统计付款状态
     *
     * @param state      付款状态
     * @param sn         订单号
     * @param price      价格
     * @param iap_id     商品id
     * @param attachment 透传参数
     */
    public static void PayState(String state, String sn, String price, String iap_id, String attachment) {
        Log.d("JinkeUserCenter", "++" + price);
        // A null or empty price makes the call a no-op, so nothing is reported.
        if ("".equals(price) || price == null) {
            return;
        }
        // 价格换算为分
        price = (int) Math.round(Double.parseDouble(price) * 100) + "";
        int sdkOrderType = 1;
        // States are matched exactly and case-sensitively, "Reques" included. Any other value only
        // logs an error.
        if ("Reques".equals(state)) {
            Initialization.payRequest(sdkOrderType, "", 0,
                    0, 0,
                    sn, Integer.parseInt(price), "CNY", iap_id, attachment, 0);
        } else if ("Success".equals(state)) {
            Initialization.paySuccess(sdkOrderType, "", 0,
                    0, 0,
                    sn, Integer.parseInt(price), "CNY", iap_id, attachment, 0);
        } else if ("Fail".equals(state)) {
            Initialization.payFail(sdkOrderType, "", 0,
                    0, 0,
                    sn, Integer.parseInt(price), "CNY", iap_id, attachment, 0);
        } else if ("Cancel".equals(state)) {
            Initialization.payCancel(sdkOrderType, "", 0,
                    0, 0,
                    sn, Integer.parseInt(price), "CNY", iap_id, attachment, 0);
        } else {
            Log.e("LCAO", "金科支付统计传参错误");
        }
    }


    /**
     * These static forwarders let the host Activity relay its lifecycle without holding an
     * instance.
     */
    public static void onResume() {
        Initialization.onActivityResume();
    }

    public static void onRestart() {
        Initialization.onActivityRestart();
    }

    public static void onPause() {
        Initialization.onActivityPause();
    }

    public static void onStop() {
        Initialization.onActivityStop();
    }

    public static void onDestroy() {
        Initialization.onActivityDestroy();
    }

    public JinkeInterface getJinkeInterface() {
        return mJinkeInterface;
    }


    /**
     * Also sent to PhoneBang after each successful login.
     */
    public static String getBangScreen() {
        return Initialization.getPhoneNotchInfo();
    }

    private static class SingletonInstance {
        private static final JinkeUserCenter INSTANCE = new JinkeUserCenter();
    }
}

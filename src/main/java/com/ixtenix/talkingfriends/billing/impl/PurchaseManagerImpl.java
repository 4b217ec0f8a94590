/*
 * Connects the purchase flow to a game SDK. The constructor registers event-bus listeners and the
 * SDK receiver, then starts SDK init on the UI thread. Init success triggers login, and login
 * success sends an MD5-signed session request from a background thread. buy either restarts init
 * when the SDK is not ready or, at most once per 5000 ms, launches a purchase whose order-creation
 * callback calls doPay. Pay results come back through the receiver and are reported with
 * purchaseStateChange on the UI thread. initSdk, isPayState, mIapId and LastTime are shared
 * between these paths.
 */
package com.ixtenix.talkingfriends.billing.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.jkjoy.CreateOrderListener;
import com.jkjoy.Initialization;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;
import com.google.gson.Gson;
import com.ixtenix.talkingfriends.billing.PurchaseManager;
import com.ixtenix.talkingfriends.billing.impl.bean.Data;
import com.ixtenix.talkingfriends.billing.impl.bean.Game;
import com.ixtenix.talkingfriends.billing.impl.bean.UcLoginBean;
import com.ixtenix.talkingfriends.china.ChinaPurchaseManager;
import com.ixtenix.talkingfriends.event.EventBus;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class PurchaseManagerImpl extends ChinaPurchaseManager {
    private static final String TAG = PurchaseManagerImpl.class.getName();
    /**
     * Parsed from the GAME_ID preference. It stays 0 if parsing fails, and a 0 here makes
     * signatureRequestBody throw.
     */
    private int gameId;
    /**
     * Holds the id passed to buy while the SDK is not initialised. It is reset to an empty string
     * on init failure, on a pay result and on order failure.
     */
    private String mIapId;
    private Activity mActivity;
    /**
     * Only the init callbacks change this flag. buy reads it to choose between restarting init and
     * paying.
     */
    private boolean initSdk = false;



    public PurchaseManagerImpl(Activity activity, EventBus eventBus) {
        super(activity, eventBus);
        Log.d(TAG, "UcPurchaseManager constructor");
        mActivity = activity;
        try {
            // A missing or non-numeric value is caught and only printed, which leaves gameId at 0.
            gameId = Integer.valueOf(preferences.GAME_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Field initialisers run before the constructor body, so receiver is already set here. The
        // posted block runs after the constructor returns.
        mActivity.runOnUiThread(() -> {
            eventBus.addListener(-1, this);
            eventBus.addListener(-2, this);
            eventBus.addListener(-6, this);
            UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
            String pullupInfo = getPullupInfo(mActivity.getIntent());
            ucSdkInit(pullupInfo);
        });
        // Billing is marked initialised at once, before the SDK reports init success; buy handles
        // the not-ready case itself.
        isBillingInitialized = true;
        ANALYTICS_BILLING_PARAM_KEY = "uc";
    }

    private SDKEventReceiver receiver= new SDKEventReceiver(){
        /**
         * SDK exit success.
         */
        @Subscribe(event = 15)
        private void onExit(String msg) {
            Log.d("=====test===", "ON_EXIT_SUCC");
            exitApp();
        }

        /**
         * SDK exit canceled.
         */
        @Subscribe(event = 16)
        private void onExitCanceled(String msg) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG," 继续游戏 ");
                }
            });

        }


        /**
         * SDK init success.
         */
        @Subscribe(event = 1)
        private void onInitSucc() {
            initSdk=true;
            Log.d(TAG," jy 初始化成功");
            // A successful init leads straight into login, whose result returns through
            // onLoginSucc or onLoginFailed.
            goLogin();
        }

        /**
         * SDK init failure.
         */
        @Subscribe(event = 2)
        private void onInitFailed(final String msg) {
            initSdk=false;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mIapId="";
                    Log.d(TAG," jy 初始化失败: "+ msg);
                }
            });
        }

        /**
         * SDK pay success.
         */
        @Subscribe(event = 7)
        private void onPaySucc(final Bundle data) {
            // The flag is cleared immediately, but the purchase report is posted, so
            // lastTransaction_iapId is read only when the runnable runs.
            isPayState = false;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String response = data.getString("response");
                    Log.d(TAG, "此处为支付成功回调: callback data = " + response);
                    purchaseStateChange(PurchaseManager.PurchaseState.PURCHASED, lastTransaction_iapId);
                }
            });

            data.getString("response");
            data.putString("result", "00");

            Log.i(TAG, "pay succ" + data);
            mIapId="";
        }

        /**
         * SDK pay failure.
         */
        @Subscribe(event = 8)
        private void onPayFail(final String msg) {
            isPayState = false;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("alisdk", "支付失败 :" + msg);
                    purchaseStateChange(PurchaseManager.PurchaseState.ERROR, lastTransaction_iapId);
                }
            });
            mIapId="";
        }

        /**
         * SDK login success.
         */
        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            Log.e(TAG, "onLoginSucc sid: "+ sid);
            signatureRequestBody(sid);

        }

        /**
         * SDK login failure.
         */
        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {
            Log.e(TAG, "onLoginFailed: "+msg);
            // A failed login starts another login immediately.
            goLogin();
        }

    };

    /**
     * UC渠道初始化
     */
    private void ucSdkInit(String pullupInfo) {
        ParamInfo gameparamInfo = new ParamInfo();
        gameparamInfo.setGameId(gameId);
        gameparamInfo.setOrientation(UCOrientation.PORTRAIT);
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameparamInfo);
        // pullupInfo can be null when there is no intent or no launch data, and it is passed on as
        // is.
        sdkParams.put("pullup_info", pullupInfo);
        try {
            // The init result arrives asynchronously through onInitSucc or onInitFailed; only a
            // missing-activity exception is caught here.
            UCGameSdk.defaultSdk().initSdk(mActivity, sdkParams);
        } catch (AliLackActivityException e) {
            Log.e(TAG, "ucInit: "+e.toString());
        }
    }
    /**
     * Uses the launch URI string first and falls back to the "data" extra when the URI is null or
     * empty. A null intent returns null.
     */
    private String getPullupInfo(Intent intent) {
        if (intent == null) {
            return null;
        }
        //app 启动scheme
        String dataString = intent.getDataString();
        //无scheme时取 extra 中的 data
        if (TextUtils.isEmpty(dataString)) {
            dataString = intent.getStringExtra("data");
        }
        return dataString;
    }


    /**
     * UC渠道支付
     * @param amount 支付金额
     * @param name 商品名称
     * @param orderId 订单号
     */
    public void doPay(String amount,String name,String orderId) {
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("app_name", gameName);
        sdkParams.put("product_name",name);
        sdkParams.put("order_amount", amount);
        // Joins the device UID and the current iap id with an underscore, so uid "abc" and iap
        // "coins" give "abc_coins".
        sdkParams.put("attach_info", Util.getUID()+"_"+ lastTransaction_iapId);
        sdkParams.put("cp_order_id", orderId);

        //使用uc/九游渠道充值
        try {
            // The outcome normally arrives later through onPaySucc or onPayFail. This catch only
            // handles a synchronous throw, and it reports ERROR on the calling thread.
            UCGameSdk.defaultSdk().pay(activity, sdkParams);
        } catch (Exception e) {
            isPayState = false;
            purchaseStateChange(PurchaseManager.PurchaseState.ERROR, lastTransaction_iapId);
            Log.e(TAG , "charge failed - Exception: " + e.toString() + "\n");
        }
    }

    private void goLogin() {
        try {
            UCGameSdk.defaultSdk().login(activity, null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "报错");
        }
    }

    @Override
    public void onEvent(int eventId, Object data) {
        switch (eventId) {
            case -6:
                // After unregistering, no further SDK callbacks reach this manager.
                UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
                break;
            case -10:
                quitWithCustomAd();
                break;
            default:
                Log.w(TAG, "Unknown eventId=" + eventId);
                // Any other id, including the registered -1 and -2, is logged and handed to the
                // parent class.
                super.onEvent(eventId, data);
                break;
        }
    }

    private void signatureRequestBody(String accessToken) {
        String uc_apiKey = preferences.UC_API_KEY;
        Logger.debug(TAG,"apikey set: "+!TextUtils.isEmpty(uc_apiKey)+"   gameId: "+gameId);
        // Throws instead of sending a request when the API key is empty or gameId is 0. This code
        // runs inside the SDK's login-success callback.
        if(TextUtils.isEmpty(uc_apiKey) || gameId ==0){
            throw new NullPointerException("uc渠道的apiKey或gameID为空，请检查是否配置参数!");
        }

        // The hashed text is "sid=", then the token, then the key with no separator, so token "t1"
        // and key "k" hash "sid=t1k".
        String hashSource =  "sid" + "=" + accessToken + uc_apiKey; // 32 位小写md5加密
        String hashMD5 = md5(hashSource);
        Log.d(TAG, "hashMD5: "+hashMD5.toLowerCase());

        //request body
        Data data = new Data();
        Game game = new Game();
        game.setGameId(gameId);
        data.setSid(accessToken);
        // The JSON body carries the current time in milliseconds, the session id, the game id and
        // the lowercase digest.
        UcLoginBean ucLoginBean = new UcLoginBean(System.currentTimeMillis(), data, game, hashMD5.toLowerCase());
        String request = new Gson().toJson(ucLoginBean);
        // The HTTP call runs on its own thread so the callback thread is not blocked, and the
        // result is only logged.
        new Thread(()->{
            String result = requestUcBackend(request);
            Log.d(TAG, "result: "+result);
        }).start();

    }

    private String requestUcBackend(String request) {
        try {
            URL url = new URL("http://sgsdkaccount.9game.cn/sg/cp/sgaccount.verifySession");
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // Only the connect timeout is set, to 5000 ms, so reads use the connection's default.
            con.setConnectTimeout(5000);
            con.setRequestMethod("POST");
            Log.d(TAG, "request: "+request);
            con.setRequestProperty("Content-type", "application/json;charset=utf-8");
            con.setRequestProperty("Accept-Charset", "utf-8");
            // The length is the UTF-8 byte count of the body, which matches the bytes written
            // below.
            con.setRequestProperty("Content-Length", String.valueOf(request.getBytes(StandardCharsets.UTF_8).length));
            con.setDoOutput(true);
            OutputStream outStrem = con.getOutputStream();
            outStrem.write(request.getBytes(StandardCharsets.UTF_8));
            outStrem.flush();
            outStrem.close();
            int responseCode = con.getResponseCode();
            // On HTTP 200 the body is returned with a newline after each line. Any other status is
            // returned as its number in text, for example "500". An exception returns a fixed
            // error string.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = con.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                String line = null;
                StringBuilder response = new StringBuilder();
                while ((line = br.readLine()) != null) {
                    response.append(line + '\n');
                }
                br.close();
                return response.toString();
            }
            return String.valueOf(responseCode);
        } catch (Exception e) {
            e.printStackTrace();
            return "请求报错";
        }
    }



    /**
     * 32位小写md5加密
     */
    public static  String md5(String input) {
        String res = "";
        try {
            MessageDigest md = MessageDigest.getInstance("md5");
            byte[] bytes = md.digest(input.getBytes());
            StringBuffer buffer = new StringBuffer();
            for (byte b : bytes) {
                int number = b & 0xff;
                String str = Integer.toHexString(number);
                if (str.length() == 1) {
                    buffer.append("0");
                }
                buffer.append(str);
            }
            //标准的md5加密后的结果
            res = buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return res;
    }



    @Override
    public boolean buy(String iapId) {
        // Delegates to the two-argument buy with no metadata.
        return buy(iapId, null);
    }

    @Override
    public boolean buy(String iapId, String metaData) {
        // The parent's buy always runs first, even when this call later returns false.
        super.buy(iapId, metaData);
        isPayState = true;
        // Before init succeeds, init is restarted, isPayState stays true and the call returns
        // false without paying.
        if(!initSdk){
            mIapId =iapId;

            String pullupInfo = getPullupInfo(activity.getIntent());

            ucSdkInit(pullupInfo);


            return false;
        }
        // Allows at most one payment per 5000 ms. With LastTime at 10000, a buy at 14000 gives
        // 4000, so it is cancelled with a toast. A buy at 15001 proceeds and sets LastTime to
        // 15001. Since LastTime starts at 0, the first buy passes.
        if((System.currentTimeMillis()-LastTime)>5000) {
            LastTime = System.currentTimeMillis();
            goToPay(iapId);
            return true;
        }
        isPayState = false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity,"于上次支付间隔过短",Toast.LENGTH_LONG).show();
                purchaseStateChange(PurchaseManager.PurchaseState.CANCELED, lastTransaction_iapId);
            }
        });
        return false;
    }

    /**
     * Time in milliseconds of the last buy that reached goToPay.
     */
    private long LastTime;


    private void goToPay(final String iapId){

        // The order listener is set after the launch call. Its onSuccess takes the price and name
        // for lastTransaction_iapId and passes them, with the generated order id, to doPay.
        goToLaunchPurchase(iapId);

        Initialization.setCreateOrderListener(new CreateOrderListener() {
            @Override
            public void onSuccess(int orderPayType, String orderNumber) {
                String order_id= getOrderID();
                Log.d(TAG,"order_id:"+order_id);
                // Expects each priceList entry to be a map with string price and name values; a
                // missing entry makes the inner get throw.
                String price = (String) ((Map) priceList.get(lastTransaction_iapId)).get("price");
                String name = (String) ((Map) priceList.get(lastTransaction_iapId)).get("name");

                doPay(price, name, order_id);
            }

            @Override
            public void onFail(int code, String msg) {
                mIapId="";
            }
        });
    }

    @Override
    public boolean quitWithCustomAd() {
        // On the UI thread, a connected device goes through the SDK exit flow, whose callbacks
        // decide whether to quit. An offline device quits at once.
        activity.runOnUiThread(() -> {
            if (isNetworkConnected(mActivity)) {
                exit();
            } else {
                exitApp();
            }
        });
        return true;
    }

    /**
     * 检查手机网络是否畅通
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                // The device counts as connected only when the active network reports itself
                // available. A null context or no active network gives false.
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }


    public void exit() {
        try {
            // If the SDK exit call throws, the app is ended directly.
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (Exception e) {
            e.printStackTrace();
            exitApp();
        }
    }


    private void exitApp(){
        activity.finish();
        // Finishing the activity alone would leave the process running, so the process is killed
        // to make the exit immediate.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

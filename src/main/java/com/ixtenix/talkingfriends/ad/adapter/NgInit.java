/*
 * Starts the ad SDK with an app id and debug mode off, and records success in a static flag. Each
 * adapter's setup calls init, so all adapters share this state.
 */
package com.ixtenix.talkingfriends.ad.adapter;

import android.app.Activity;
import android.util.Log;

import cn.alletia.nga.NGASDK;
import cn.alletia.nga.NGASDKFactory;

import java.util.HashMap;
import java.util.Map;

public class NgInit {
    public static boolean isInit = false;
    private static String TAG = "LIBADS_" + NgInit.class.getName();

    public static void init(Activity activity, String appId){
        Map<String, Object> params = new HashMap<>();
        NGASDK ngasdk = NGASDKFactory.getNGASDK();

        // isInit becomes true only inside the success callback, so a call made before that
        // callback runs starts another init.
        if (!isInit){

            Log.d(TAG, " Init start init SDK," + appId);

            params.put("debugMode", false);
            params.put("appId", appId);


            ngasdk.init(activity, params, new NGASDK.InitCallback() {
                @Override
                public void success() {
                    isInit = true;
                    Log.i(TAG, " Init success");
                }

                @Override
                public void fail(Throwable t) {
                    // A failure clears the flag, so the next adapter setup tries again.
                    isInit = false;
                    Log.w(TAG, " init failed ");
                }
            });
        } else {
            Log.d(TAG, "  SDK already init, return");
            return;
        }
    }
}

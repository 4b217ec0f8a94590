// Stand-in for the Jinke SDK's JinkeInterface implementation loaded by name: keeps the open id and notch info it is given.
package com.jinke.demand;

import android.util.Log;

public class JinkeRealize implements JinkeInterface {
    private static final String TAG = "JinkeRealize";
    private String openId;
    private String phoneBang;

    public JinkeRealize() {
    }

    @Override
    public void OpenId(String openId) {
        Log.d(TAG, "OpenId: " + openId);
        this.openId = openId;
    }

    @Override
    public void PhoneBang(String phoneBang) {
        Log.d(TAG, "PhoneBang: " + phoneBang);
        this.phoneBang = phoneBang;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPhoneBang() {
        return phoneBang;
    }
}

// Stand-in for the Jinke (jkjoy) SDK's login callback.
package com.jkjoy;

public interface LoginListener {
    void onLoginSuccess(String userId, String userKey, int providerId, String appId, String currentAccount);

    void onLogoutSuccess();

    void onError(int code, String msg);
}

// Stand-in for the Jinke SDK's user interface callback: receives the open id and the notch info after login.
package com.jinke.demand;

public interface JinkeInterface {
    void OpenId(String openId);

    void PhoneBang(String phoneBang);
}

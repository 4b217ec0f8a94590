/*
 * Carries the sid nested in UcLoginBean's data field.
 */
package com.ixtenix.talkingfriends.billing.impl.bean;

public class Data {
    private String sid;

    public void setSid(String sid) {
        this.sid = sid;
    }
}

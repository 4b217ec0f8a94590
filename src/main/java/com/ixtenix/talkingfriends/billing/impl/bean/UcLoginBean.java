package com.ixtenix.talkingfriends.billing.impl.bean;

/**
 * Body of the UC session verification request, written with Gson.
 */
public class UcLoginBean {
    private long id;
    private Data data;
    private Game game;
    private String sign;

    public UcLoginBean(long id, Data data, Game game, String sign) {
        this.id = id;
        this.data = data;
        this.game = game;
        this.sign = sign;
    }
}

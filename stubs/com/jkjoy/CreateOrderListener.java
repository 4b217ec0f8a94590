// Stand-in for the Jinke (jkjoy) SDK's order creation callback.
package com.jkjoy;

public interface CreateOrderListener {
    void onSuccess(int orderPayType, String orderNumber);

    void onFail(int code, String msg);
}

package com.ixtenix.o7sdk;

/**
 * Told by the cross promotion (news) when its auto and manual news become ready or close.
 */
public interface O7CrossPromoController {
    void onAutoNewsReady(boolean ready);

    void onManualNewsReady(boolean ready);

    void onAutoNewsClosed();

    void onManualNewsClosed();
}

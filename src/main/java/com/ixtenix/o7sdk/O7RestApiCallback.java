/*
 * Receives o7RestApi's HTTP status code and body, or -1 and the error text.
 */
package com.ixtenix.o7sdk;

public interface O7RestApiCallback {
    void onResponse(int responseCode, String responseBody);
}

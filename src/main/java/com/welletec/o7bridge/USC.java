/*
 * Runs a state-restore REST call through the SDK on a background thread and relays the reply to a
 * Unity object. Delegate joins the response code and body, then on the UI thread sends
 * "RestoreResponse" to the monitor set by setMonitor, or drops it when none is set.
 */
package com.welletec.o7bridge;

import android.util.Log;

import com.ixtenix.o7sdk.O7RestApiCallback;
import com.ixtenix.o7sdk.O7SDK;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class USC {
	private static String gMonitor;
	private static final Object gStatusLock = new Object();
	/**
	 * One thread, so requests run one at a time in submit order.
	 */
	private static final ExecutorService gPool = Executors.newFixedThreadPool(1);

	public static void restoreStateForApp(final String endpoint, final String signatureMagic,
			final String forceOverwriteMode, final String payloadString) {
		gPool.submit(new Runnable() {
			@Override
			public void run() {
				O7SDK.o7RestApi(UnityPlayer.currentActivity, gDelegate, endpoint, payloadString, signatureMagic,
						forceOverwriteMode);
			}
		});
	}

	public static void setMonitor(String monitor) {
		synchronized (gStatusLock) {
			gMonitor = monitor;
		}
	}

	private static class Delegate implements O7RestApiCallback {
		@Override
		public void onResponse(final int responseCode, final String responseBody) {
			// For example, code 200 with body "{}" gives "200:{}".
			final String message = Integer.toString(responseCode) + ":" + responseBody;
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					synchronized (gStatusLock) {
						if (gMonitor != null) {
							Log.d("USC", "---" + message);
							UnityPlayer.UnitySendMessage(gMonitor, "RestoreResponse", message);
						}
					}
				}
			});

		}
	}

	/**
	 * One callback instance is shared by all requests.
	 */
	private static Delegate gDelegate = new Delegate();
}

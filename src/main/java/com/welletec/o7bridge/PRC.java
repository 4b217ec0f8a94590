/*
 * Keeps a persistent queue of purchased product ids and hands them to a Unity object (the monitor)
 * one at a time. onCreate restores the queue from shared preferences and registers one listener
 * for billing-available (-200) and purchase-state (-202) events. Purchases go through offer into
 * the queue, and poll sends "PurchaseSuccess" only when a monitor is set and nothing is
 * outstanding in gSent. Unity then calls eventObserved, which frees the slot and records the
 * product, and consume clears consumables. offer, consume, eventObserved and consumeDebug call
 * save after their changes, so onCreate must run first because it sets gPrefs.
 */
package com.welletec.o7bridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.ixtenix.o7sdk.O7SDK;
import com.ixtenix.talkingfriends.billing.PurchaseManager;
import com.ixtenix.talkingfriends.billing.PurchaseStateChangeData;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;
import com.unity3d.player.UnityPlayer;

import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import org.json.JSONArray;

/**
 * A queue of purchase events. When the purchase event (outcome) becomes
 * available it is pushed into the queue. Purchase event is pushed into the
 * queue as well upon app initialization, because it may have come when the app
 * was closed and it was not yet observed from Unity.
 * <p/>
 * The queue is made persistent.
 */
public class PRC implements EventListener {
	/**
	 * When true, the billing-available handler ignores the event payload and keeps each expected
	 * product that has a price.
	 */
	private static boolean APPLY_WORKAROUND_FOR_INCORRECT_BILLING_BECOMES_AVAILABLE_PAYLOAD = true;
	/**
	 * Product ids reported in "BillingBecomesAvailable"; each -200 event rebuilds it.
	 */
	private static List<String> gAvailableProducts;
	/**
	 * Set by expect; the -200 handler reads it under gStatusLock.
	 */
	private static List<String> gExpectedProducts;
	/**
	 * Set when billing became available before any monitor existed; setMonitor sends the deferred
	 * report and clears this flag.
	 */
	private static boolean gWaitingToReportBillingAvailable;
	private static final Object gStatusLock = new Object();
	// Placeholder XOR mask used to obscure the persisted queue
	private static final byte[] gMask = {
		1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17
	};
	private static final Charset gCharset = Charset.forName("UTF-8");
	private static SharedPreferences gPrefs;
	/**
	 * Written into gSent once the outstanding product is consumed: save then leaves it out, but
	 * because it is non-null, poll still waits for eventObserved.
	 */
	private static final String gConsumedMarker = "";
	/**
	 * Product sent to Unity and awaiting eventObserved; null means poll may send the next one.
	 */
	private static String gSent;
	private static String gMonitor;
	/**
	 * Pending product ids in arrival order.
	 */
	private static final Queue<String> gQueue = new ArrayDeque<String>();
	/**
	 * Consumables Unity has observed but not yet consumed; a list, so two purchases of one product
	 * are counted separately.
	 */
	private static final List<String> gSeenC = new ArrayList<String>();
	/**
	 * Non-consumables already observed, used by offer to drop repeats; save does not write it, so
	 * it lives only in memory.
	 */
	private static final Set<String> gSeenN = new HashSet<String>();

	@Override
	public void onEvent(int what, Object obj) {
		switch (what) {
		case -202: // purchase state change
			PurchaseStateChangeData purchaseData = (PurchaseStateChangeData) obj;
			String productId = purchaseData.getItemId();

			// Copied to a local so the null check and the send use the same value.
			String monitor = gMonitor;
			if (monitor != null) {
				UnityPlayer.UnitySendMessage(monitor, "PurchaseStateChange", productId);
			}

			// Only PURCHASED enqueues; other states produce only the message above.
			switch (purchaseData.getPurchaseState()) {
			case PURCHASED:
				offer(productId);

				break;
			default:
				break;
			}

			break;
		case -200: // billing becomes available
			synchronized (gStatusLock) {
				if (APPLY_WORKAROUND_FOR_INCORRECT_BILLING_BECOMES_AVAILABLE_PAYLOAD) {
					PurchaseManager manager = O7SDK.getIapManager();
					if (manager != null) {
						// For example, expected [a, b, c] with only b priced gives [b]; with no
						// manager, the previous list is kept.
						gAvailableProducts = new ArrayList<String>(gExpectedProducts.size());
						for (String productId_ : gExpectedProducts) {
							if (manager.getPrice(productId_) != null) {
								gAvailableProducts.add(productId_);
							}
						}
					}
				} else {
					if (obj instanceof List) {
						final List<?> list = (List<?>) obj;
						gAvailableProducts = new ArrayList<String>(list.size());
						for (Object productId_ : list) {
							if (productId_ instanceof String) {
								gAvailableProducts.add((String) productId_);
							}
						}
					} else {
						gAvailableProducts = Collections.emptyList();
					}
				}

				// With no monitor yet, the report is deferred to setMonitor.
				if (gMonitor == null) {
					gWaitingToReportBillingAvailable = true;
				} else {
					sendBillingAvailableEvent();
				}
			}

			break;
		default:
			break;
		}
	}

	public static void onCreate(Context context) {
		// Runs only once, so the listener is registered once.
		if (gPrefs == null) {
			gPrefs = context.getSharedPreferences("com.welletec.o7bridge.PRC", Context.MODE_PRIVATE);
			String s = gPrefs.getString("q", null);
			if (s != null) {
				try {
					byte[] q = Base64.decode(s, Base64.DEFAULT);
					// Byte i is XORed with gMask[i % gMask.length]; XOR undoes itself, so this
					// matches the loop in save.
					for (int i = 0, mi = 0; i < q.length; ++i, ++mi) {
						if (mi == gMask.length) {
							mi = 0;
						}
						q[i] ^= gMask[mi];
					}

					s = new String(q, gCharset);
					// The saved list also holds observed consumables and the outstanding item, so
					// after a restart they are queued for delivery again.
					List<String> list = RLY.deserializeAsStringList(s);
					if (list != null) {
						gQueue.addAll(list);
					}
				} catch (IllegalArgumentException iae) {
					iae.printStackTrace();
				}
			}

			EventBus eventBus = EventBus.getInstance();
			PRC l = new PRC();
			eventBus.addListener(-200, l);
			eventBus.addListener(-202, l);
		}
	}

	public static void setMonitor(String monitor) {
		synchronized (gStatusLock) {
			gMonitor = monitor;
			if (monitor != null && gWaitingToReportBillingAvailable) {
				sendBillingAvailableEvent();
				gWaitingToReportBillingAvailable = false;
			}
			// Sends any pending purchase now that a monitor may exist.
			poll();
		}
	}

	public static void consumeDebug() {
		if (O7SDK.getIapManager() != null) {
			O7SDK.getIapManager().consumeDebug();
			synchronized (gStatusLock) {
				// Keeps gSent non-null so nothing new is sent until eventObserved, while save
				// drops it.
				if (gSent != null) {
					gSent = gConsumedMarker;
				}
				gQueue.clear();
				gSeenC.clear();
				gSeenN.clear();
				save();
			}
		}
	}

	public static void consume(String productId) {
		synchronized (gStatusLock) {
			// An observed consumable loses one occurrence; otherwise, if it is the outstanding
			// product, it is marked consumed, so save drops it but delivery stays pending.
			if (!gSeenC.remove(productId)) {
				if (productId.equals(gSent)) {
					gSent = gConsumedMarker;
				}
			}
			save();

			poll();
		}
	}

	public static void eventObserved() {
		synchronized (gStatusLock) {
			final String sent = gSent;
			gSent = null;

			if (!sent.equals("")) {
				// Observed items go to the consumable or non-consumable seen set.
				if (PurchaseManager.Util.isConsumable(sent)) {
					gSeenC.add(sent);
				} else {
					gSeenN.add(sent);
				}
				save();
			}

			poll();
		}
	}

	public static void expect(List<String> expectedProducts) {
		synchronized (gStatusLock) {
			gExpectedProducts = expectedProducts;
		}
	}

	private static void offer(String productId) {
		final boolean consumable = PurchaseManager.Util.isConsumable(productId);
		// Non-consumables already seen, outstanding or queued are ignored; consumables are always
		// queued, so buying one twice queues it twice.
		if (!consumable) {
			if (gSeenN.contains(productId)) {
				return;
			}
			if (productId.equals(gSent)) {
				return;
			}
			if (gQueue.contains(productId)) {
				return;
			}
		}

		synchronized (gStatusLock) {
			gQueue.add(productId);
			save();

			poll();
		}

		// Consumption is requested only after the product is saved in the queue.
		if (consumable) {
			O7SDK.getIapManager().consume(productId);
		}
	}

	private static void sendBillingAvailableEvent() {
		final String json = new JSONArray(gAvailableProducts).toString();
		UnityPlayer.UnitySendMessage(gMonitor, "BillingBecomesAvailable", json);
	}

	private static void poll() {
		// Delivers one product at a time; the next is sent only after eventObserved sets gSent
		// back to null.
		if (gMonitor != null && gSent == null) { // Is ready
			gSent = gQueue.poll();
			if (gSent != null) {
				UnityPlayer.UnitySendMessage(gMonitor, "PurchaseSuccess", gSent);
			}
		}
	}

	private static void save() {
		final List<String> list = new ArrayList<String>();
		list.addAll(gSeenC);
		// Order is seen consumables, then the outstanding product, then the queue; onCreate puts
		// all of them back into gQueue.
		if (gSent != null && !gConsumedMarker.equals(gSent)) {
			list.add(gSent);
		}
		list.addAll(gQueue);

		// The list goes to JSON, then UTF-8 bytes, then the mask XOR, then Base64 without line
		// breaks; onCreate reverses these steps.
		final byte[] bytes = new JSONArray(list).toString().getBytes(gCharset);

		for (int i = 0, mi = 0; i < bytes.length; ++i, ++mi) {
			if (mi == gMask.length) {
				mi = 0;
			}

			bytes[i] ^= gMask[mi];
		}

		final String s = Base64.encodeToString(bytes, Base64.NO_WRAP);
		SharedPreferences.Editor editor = gPrefs.edit();
		editor.putString("q", s);
		// commit writes synchronously before returning.
		editor.commit();
	}
}

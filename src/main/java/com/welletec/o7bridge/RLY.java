/*
 * Static bridge methods that Unity C# code calls by name, each forwarding to the SDK, its purchase
 * manager or utilities. They convert values at the boundary: lists travel as JSON array strings,
 * optional long arguments are switched on by flag bits, and the current Unity activity serves as
 * context. PurchaseManager_checkBillingSupported also hands the product list to PRC.expect, which
 * the billing-available event in PRC relies on. The two helpers at the end parse JSON arrays into
 * a list or an array, and PRC uses the list helper to restore its queue.
 */
package com.welletec.o7bridge;

import com.ixtenix.funnetworks.exceptions.EngineException;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.o7sdk.O7Application;
import com.ixtenix.o7sdk.O7SDK;
import com.ixtenix.talkingfriends.billing.PurchaseManager;
import com.ixtenix.talkingtomjetski2.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Static glue between C# and the O7 SDK.
 * <p/>
 * There are some naming conventions applied here.
 * "$(O7Surface)_$(Method)" is the general rule.
 * <p/>
 * IMPORTANT: DO NOT REMOVE "unused" methods, although they look unused, they
 * ARE used. The C# glue refers to them by name.
 */
public class RLY {

	/**
	 * Request code passed to sendLogs.
	 */
	private static final int REQUEST_CODE_SEND_EMAIL = 9;
	//
	// VERSION INFO
	//

	public static String VersionInfo_getAppVersion() {
		return "1.3.9";
	}

	public static String VersionInfo_getSDKVersion() {
		return O7SDK.getVersion();
	}

	public static String VersionInfo_getAdsSDKVersion() {
		return "12.10.5";
	}

	/**
	 * Returns null when the SDK gives no list, otherwise a JSON array such as ["x","y"].
	 */
	public static String O7SDK_getOnDemandEventsList() {
		final List<String> list = O7SDK.getOnDemandEventsList();
		if (list != null) {
			return new JSONArray(list).toString();
		}
		return null;
	}

	public static String O7SDK_getUDIDHash() {
		return O7SDK.getUDIDHash(UnityPlayer.currentActivity);
	}

	// Bits of flags tell which of the long values are set; unset ones are passed as null
	public static void O7SDK_addEvent(int flags, String category, String action, String label, String data,
			long value, long customDimension, String trackingId, long zoneId, String userId,
			boolean nonInteraction) {
		// Bit 1 enables value, bit 2 customDimension and bit 4 zoneId; for example, flags 5 passes
		// value and zoneId and passes customDimension as null.
		O7SDK.addEvent(category, action, label, data, ((flags & 1) != 0) ? Long.valueOf(value) : null,
				((flags & 2) != 0) ? Long.valueOf(customDimension) : null, trackingId,
				((flags & 4) != 0) ? Long.valueOf(zoneId) : null, userId, nonInteraction);
	}

	public static void O7SDK_addAndSendEvent(int flags, String category, String action, String label, String data,
			long value, long customDimension, String trackingId, long zoneId, String userId,
			boolean nonInteraction) {
		// Same flag encoding as O7SDK_addEvent.
		O7SDK.addAndSendEvent(category, action, label, data, ((flags & 1) != 0) ? Long.valueOf(value) : null,
				((flags & 2) != 0) ? Long.valueOf(customDimension) : null, trackingId,
				((flags & 4) != 0) ? Long.valueOf(zoneId) : null, userId, nonInteraction);
	}

	//
	// IN APP BILLING
	//

	/**
	 * See {@link com.ixtenix.talkingfriends.billing.PurchaseManager#checkBillingSupported(java.util.List)}
	 */
	public static void PurchaseManager_checkBillingSupported(String productIds) {
		// With no purchase manager nothing happens, and PRC's expected list stays unset.
		if (O7SDK.getIapManager() != null) {
			// The string is parsed twice, so PRC and the manager each get their own list.
			PRC.expect(deserializeAsStringList(productIds));
			O7SDK.getIapManager().checkBillingSupported(deserializeAsStringList(productIds));
		}
	}

	public static boolean PurchaseManager_isBillingAvailable() {
		if (O7SDK.getIapManager() != null) {
			return O7SDK.getIapManager().isBillingAvailable();
		}
		// No purchase manager means billing is reported unavailable.
		return false;
	}

	public static boolean PurchaseManager_buy(final String productId) {
		// buy runs on the activity's UI thread; the method returns true at once, whatever the
		// purchase outcome.
		UnityPlayerActivity.mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				O7SDK.getIapManager().buy(productId);
			}
		});
		return true;
	}

	public static String PurchaseManager_getPrice(String productId) {
		// Prefixes the price with "¥" and strips "元", so "6.00元" becomes "¥6.00".
		String price = "¥"+O7SDK.getIapManager().getPrice(productId);
		if(price.contains("元"))
		{
			return price.replaceAll("元", "");
		}
		return price;
	}

	public static boolean PurchaseManager_isConsumable(String productId) {
		return PurchaseManager.Util.isConsumable(productId);
	}

	public static boolean PurchaseManager_isSubscription(String productId) {
		return PurchaseManager.Util.isSubscription(productId);
	}

	//
	// O7SDK
	//

	public static void O7SDK_openRateThisApp() {
		O7SDK.openRateThisApp(UnityPlayer.currentActivity);
	}

	public static void O7SDK_setAdTrackingEnabledStatus(boolean enabledStatus) {
		O7SDK.setAdTrackingEnabledStatus(UnityPlayer.currentActivity, enabledStatus);
	}

	//
	// UTIL
	//
	public static boolean Util_isOnline() {
		return Util.isOnline(UnityPlayer.currentActivity);
	}

	public static boolean O7SDK_getIsSubscribedToPush() {
		return O7SDK.getIsSubscribedToPush(UnityPlayer.currentActivity);
	}

	public static int O7SDK_mustShowAgeGate() {
		return O7SDK.mustShowAgeGate(UnityPlayer.currentActivity);
	}

	public static void O7SDK_setUserGender(int gender) {
		O7SDK.setUserGender(gender);
	}

	public static void O7SDK_setUserBirthYear(int birthYear) {
		O7SDK.setUserBirthYear(UnityPlayer.currentActivity, birthYear);
	}

	public static void O7SDK_saveCountryAndSendEvent(String countryCode) {
		O7SDK.saveCountryAndSendEvent(countryCode, UnityPlayer.currentActivity);
	}

	public static String O7SDK_getValidCountryCodes() {
		// The SDK's array is returned as a JSON string, or null when absent.
		final String[] list = O7SDK.getValidCountryCodes();
		if (list != null) {
			return new JSONArray(Arrays.asList(list)).toString();
		}
		return null;
	}

	public static boolean O7SDK_isVideoGalleryAvailable() {
		return O7SDK.isVideoGalleryAvailable(UnityPlayer.currentActivity);
	}

	//
	// INTERNAL UTILS
	//

	public static void O7SDK_saveAndSendStackTrace(String exceptionType, String exceptionMessage) {
		// Builds an exception from the C# type and message and hands it to the top handler as if
		// it were uncaught on this thread.
		EngineException ee = EngineException.getEngineException(exceptionType, exceptionMessage);
		O7Application.getTopExceptionHandler().uncaughtException(Thread.currentThread(), ee);
	}

	public static void O7SDK_sendLogs(String charsetName, String url, String serializableServerResponseName,
			String serializableLogFilePaths) {
		// Log file paths arrive as a JSON array string.
		O7Application.getTopExceptionHandler().sendLogs(charsetName, url, serializableServerResponseName,
				deserializeAsStringArray(serializableLogFilePaths), REQUEST_CODE_SEND_EMAIL);
	}

	//
	// HELPERS
	//

	static List<String> deserializeAsStringList(String in) {
		// Returns null for null input, malformed JSON or an element getString rejects;
		// "[\"a\",\"b\"]" gives [a, b].
		if (in != null) {
			JSONArray array = null;
			try {
				array = new JSONArray(in);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (array != null) {
				final int length = array.length();
				final List<String> list = new ArrayList<String>(length);
				try {
					for (int i = 0; i < length; ++i) {
						list.add(array.getString(i));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
				return list;
			}
		}
		return null;
	}

	/**
	 * Same rules as deserializeAsStringList, returning an array.
	 */
	static String[] deserializeAsStringArray(String in) {
		if (in != null) {
			JSONArray array = null;
			try {
				array = new JSONArray(in);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (array != null) {
				final int length = array.length();
				final String[] ss = new String[length];
				try {
					for (int i = 0; i < length; ++i) {
						ss[i] = array.getString(i);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
				return ss;
			}
		}
		return null;
	}
}

/*
 * Shows a UC (NGA SDK) splash ad and then opens the game activity, with a main-thread handler
 * putting a timeout on each stage. SplashCommon's onCreate calls InitUcAd, which starts the ad SDK
 * and sets a 3 s init timeout. On success, fetchSplashAD loads the ad and starts a countdown, and
 * a showing ad cancels every pending timeout. Ad close, ad error, init failure or either timeout
 * leads to startGameActivity. The canCloseAd flag is shared by onPause, onResume and the ad close
 * callback.
 */
package com.ixtenix.talkingtomjetski;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import cn.alletia.nga.NGASDK;
import cn.alletia.nga.NGASDKFactory;
import cn.alletia.nga.properties.NGAWelcomeListener;
import cn.alletia.nga.properties.NGAWelcomeProperties;
import cn.alletia.nga.properties.NGAdController;

import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.talkingfriends.ad.adapter.NgInit;

import java.util.HashMap;
import java.util.Map;

public class OrdinarySplash extends SplashCommon {
	private boolean IsonClickAd = false;
	private static final String TAG = "LIB_" + OrdinarySplash.class.getSimpleName();
	private Handler handlerCounter;
	private FrameLayout OrdinarySplashLayout;
	private boolean canCloseAd;// 解决闪屏点击跳出游戏后，回到游戏还是正常等待广告关掉的流程
	private final int handleCode = 1;

	/**
	 * Countdown ticks left. With 3, the -1 message is handled at about 0, 1, 2 and 3 seconds; the
	 * fourth tick finds 0 and opens the game, so the ad has about 3 s to start showing.
	 */
	private int SplashTime = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OrdinarySplashLayout = new FrameLayout(this);
		setContentView(OrdinarySplashLayout);
	}

	@Override
	public void InitUcAd() {
//		初始化UC广告
		Map<String, Object> initMap = new HashMap<>();
		initMap.put("appId", "1000004716");
		NGASDKFactory.getNGASDK().init(OrdinarySplash.this, initMap, new NGASDK.InitCallback() {
			@Override
			public void success() {
				NgInit.isInit = true;
				Log.i(TAG, "Ngad Init success");
				fetchSplashAD();
				removeInitMessages();
			}

			@Override
			public void fail(Throwable throwable) {
				Log.w(TAG, "Ngad init failed ");
				removeInitMessages();
				startGameActivity();
			}
		});
		if (handlerCounter != null) {
			// The handleCode message reaches handleMessage and opens the game unless success or
			// fail removes it first.
			handlerCounter.sendEmptyMessageDelayed(handleCode, 3000); // 初始化UC广告超时时间，3秒
		}
	}


	private void removeInitMessages() {
		if (handlerCounter != null) {
			handlerCounter.removeMessages(handleCode);
		}
	}

	public void fetchSplashAD() {
		NGAWelcomeProperties ngaWelcomeProperties = new NGAWelcomeProperties(OrdinarySplash.this, "1000004716", "1574325874218", OrdinarySplashLayout);
		ngaWelcomeProperties.setListener(new NGAWelcomeListener() {
			@Override
			public void onRequestAd() {
				Log.i(TAG, "onRequestAd");
			}

			@Override
			public <T extends NGAdController> void onReadyAd(T ngAdController) {
				Log.i(TAG, "onReadyAd");
			}

			@Override
			public void onShowAd() {
				Log.i(TAG, "onShowAd");
				if (handlerCounter != null) {
					// Clears both the init timeout and the countdown so a showing ad is not cut
					// off; from here only the close or error callback moves on.
					handlerCounter.removeCallbacksAndMessages(null);
				}
			}

			@Override
			public void onClickAd() {
				Log.i(TAG, "onClickAd");
			}

			@Override
			public void onTimeTickAd(long millisLeft) {

			}

			@Override
			public void onCloseAd() {
				Log.i(TAG, "onCloseAd");
				closeAd();
			}

			@Override
			public void onErrorAd(int errorCode, String message) {
				Log.i(TAG, "onErrorAd errorCode:" + errorCode + ", message:" + message);
				startGameActivity();
			}
		});
		NGASDKFactory.getNGASDK().loadAd(ngaWelcomeProperties);
		if (handlerCounter != null) {
			// Starts the countdown at once, in parallel with the load.
			handlerCounter.sendEmptyMessage(-1);
		}
	}

	private void startGameActivity() {
		Log.d(TAG, "NativeSplashActivity--toMain");
		finish();
		Intent gameActivityIntent = new Intent();
		gameActivityIntent.setClassName(getPackageName(), "com.ixtenix.talkingtomjetski.NativeJavaActivity");
		startActivity(gameActivityIntent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handlerCounter != null) {
			handlerCounter.removeCallbacksAndMessages(null);
			handlerCounter = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		canCloseAd = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		closeAd();
	}

	/**
	 * Both onResume and onCloseAd call this, so the game opens on the second call after the last
	 * onPause. Example: the splash resumes (flag set), then the ad closes and the game opens. If
	 * the user clicks the ad and leaves, onPause clears the flag, and the game opens only after
	 * both the close and the return have happened, in either order.
	 */
	protected void closeAd() {
		if (canCloseAd) {
			finish();
			startGameActivity();
		} else {
			canCloseAd = true;
		}
	}

	{ // 闪屏倒计时处理
		// Created in an instance initializer, so the handler exists before onCreate and therefore
		// before InitUcAd sets its timeout; onDestroy nulls it, which is why the callers above
		// check for null.
		handlerCounter = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1) {
					if (SplashTime-- > 0) {
						handlerCounter.sendEmptyMessageDelayed(-1, 1000);
					} else {
						startGameActivity();
					}

				} else if (msg.what == handleCode) {
					startGameActivity();
				}
			}
		};
	}

}

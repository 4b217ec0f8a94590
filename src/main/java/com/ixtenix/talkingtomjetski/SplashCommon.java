/*
 * Base splash activity that starts the ad flow from onCreate through InitUcAd, which subclasses
 * override, and swallows Back and Home key presses while it is shown.
 */
package com.ixtenix.talkingtomjetski;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

public class SplashCommon extends Activity {
	private static final String TAG = "LIBADS_" + SplashCommon.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            InitUcAd();
        }
    }

	private void checkAndRequestPermission() {
		// With the list empty as built here, the size check passes and InitUcAd runs without any
		// permission request.
		List<String> permissionList = new ArrayList<String>();

		if (permissionList.size() == 0) {
			InitUcAd();
		} else {
			String[] permissionsStrs = new String[permissionList.size()];
			permissionList.toArray(permissionsStrs);
			requestPermissions(permissionsStrs, 1024);
		}
	}

	public void InitUcAd() {
        Log.d(TAG, "InitUcAd");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both branches call InitUcAd, so the ad flow continues whether or not every permission
        // was granted.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            InitUcAd();
        } else {
            InitUcAd();
        }
    }

    public boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty result array yields true.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so Back cannot leave the splash before it moves on by
        // itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}

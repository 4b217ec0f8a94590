/*
 * Game activity that the splash screen starts by class name; after the Unity player setup runs, it
 * turns on the FunNetworks IAPU flag.
 */
package com.ixtenix.talkingtomjetski;

import android.os.Bundle;

import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.talkingtomjetski2.UnityPlayerActivity;

public class NativeJavaActivity extends UnityPlayerActivity {

	private final String TAG = "LIBADS_" + NativeJavaActivity.class.getName();
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		FunNetworks.setIapu(true);
    }
}

// Stand-in for the Jinke SDK's signature check: compares the app's signing certificate SHA-1 fingerprint with the expected one.
package com.jinke.demand.agreement.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignCheck {
    private static final String TAG = "SignCheck";
    private final Context context;
    private final String expectedFingerprint;

    public SignCheck(Context context, String expectedFingerprint) {
        this.context = context;
        this.expectedFingerprint = expectedFingerprint;
    }

    public boolean check() {
        String actual = fingerprint();
        boolean match = actual != null && actual.equalsIgnoreCase(expectedFingerprint);
        if (match) {
            Log.d(TAG, "signature matches: " + actual);
        } else {
            Log.e(TAG, "signature mismatch: expected " + expectedFingerprint + ", found " + actual);
        }
        return match;
    }

    private String fingerprint() {
        Signature signature = firstSignature();
        if (signature == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signature.toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "no SHA-1", e);
            return null;
        }
    }

    private Signature firstSignature() {
        PackageManager pm = context.getPackageManager();
        PackageInfo info;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                info = pm.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNING_CERTIFICATES | PackageManager.GET_SIGNATURES);
            } else {
                info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "package not found: " + context.getPackageName());
            return null;
        }
        Signature[] signatures = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && info.signingInfo != null) {
            signatures = info.signingInfo.getApkContentsSigners();
        }
        if (signatures == null || signatures.length == 0) {
            signatures = info.signatures;
        }
        if (signatures == null || signatures.length == 0) {
            return null;
        }
        return signatures[0];
    }
}

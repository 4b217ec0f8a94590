// Stand-in for the Jinke SDK's WebView helper: gives WebView a data directory suffix in a non-main process.
package com.jinke.mao.application;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

public class MultiProcessWebViewHelper {
    private static final String TAG = "MultiProcessWebView";

    public static void initWebViewInMultiProcess(Context context) {
        // WebView.setDataDirectorySuffix exists from API 28 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        String processName = Application.getProcessName();
        if (processName != null && !processName.equals(context.getPackageName())) {
            Log.d(TAG, "WebView data directory suffix: " + processName);
            WebView.setDataDirectorySuffix(processName);
        }
    }
}

// Stand-in for the Jinke SDK's privacy agreement: plain agree/decline dialog on the resumed activity until answered, choice kept in preferences, no network.
package com.jinke.demand.agreement;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jinke.demand.agreement.util.PrivacyAgreementBuild;

import java.util.ArrayList;
import java.util.List;

public class JkPrivacyAgreementSDK {
    private static final String TAG = "JkPrivacyAgreement";
    private static final String PREFS = "jk_privacy_agreement";
    private static final String KEY_ACCEPTED = "accepted";
    private static final int PERMISSION_REQUEST_CODE = 7301;

    public static Application mApplication;

    private static PrivacyAgreementBuild sBuild;
    private static List<JkPrivacyAgreement.ApplicationListener> sListeners = new ArrayList<>();
    private static boolean sAccepted;
    private static AlertDialog sDialog;

    public static void registerInit(Application application, PrivacyAgreementBuild build) {
        mApplication = application;
        sBuild = build != null ? build : new PrivacyAgreementBuild();
        sListeners = new ArrayList<>();
        sAccepted = prefs(application).getBoolean(KEY_ACCEPTED, false);
        sDialog = null;
        log("registerInit, accepted before: " + sAccepted);
        application.registerActivityLifecycleCallbacks(new FirstActivityCallbacks(application));
    }

    public static void registerApplicationListener(JkPrivacyAgreement.ApplicationListener listener) {
        sListeners.add(listener);
        if (sAccepted) {
            listener.agreementAccept();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void log(String message) {
        if (sBuild == null || sBuild.isDebug()) {
            Log.d(TAG, message);
        }
    }

    private static void showDialog(final Activity activity) {
        CharSequence appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
        sDialog = new AlertDialog.Builder(activity)
                .setTitle("Privacy agreement")
                .setMessage("Please read and agree to the user agreement and privacy policy of "
                        + appName + " before you go on.")
                .setCancelable(false)
                .setPositiveButton("Agree", (dialog, which) -> {
                    dialog.dismiss();
                    accept(activity);
                })
                .setNegativeButton("Decline", (dialog, which) -> {
                    dialog.dismiss();
                    log("agreement declined");
                })
                .show();
        sDialog.setOwnerActivity(activity);
    }

    private static void accept(Activity activity) {
        prefs(activity).edit().putBoolean(KEY_ACCEPTED, true).apply();
        sAccepted = true;
        log("agreement accepted, listeners: " + sListeners.size());
        for (JkPrivacyAgreement.ApplicationListener listener : new ArrayList<>(sListeners)) {
            listener.agreementAccept();
        }
        requestPermissions(activity);
    }

    private static void requestPermissions(Activity activity) {
        String[] permissions = sBuild.getPermissions();
        if (permissions == null || permissions.length == 0) {
            return;
        }
        activity.requestPermissions(permissions, PERMISSION_REQUEST_CODE);
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                log("permission refused: " + permission);
                if (!TextUtils.isEmpty(sBuild.getToastText())) {
                    Toast.makeText(activity, sBuild.getToastText(), Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    private static class FirstActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        private final Application application;

        FirstActivityCallbacks(Application application) {
            this.application = application;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Callbacks left on an earlier Application (a previous registerInit) do nothing.
            if (application != mApplication || sAccepted || sDialog != null) {
                return;
            }
            showDialog(activity);
        }

        /**
         * An activity that goes away before the user answers takes the question with it: it is
         * asked again on the next activity that resumes.
         */
        private void dropUnanswered(Activity activity) {
            if (sDialog != null && sDialog.isShowing() && sDialog.getOwnerActivity() == activity) {
                sDialog.dismiss();
                sDialog = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity.isFinishing()) {
                dropUnanswered(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            dropUnanswered(activity);
        }
    }
}

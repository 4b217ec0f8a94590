/*
 * Logs each activity lifecycle event of the app at debug level through one shared callback, which
 * is registered with the Application when init is called.
 */
package com.ixtenix.talkingtomjetski2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.ixtenix.funnetworks.util.Log

object LifecycleLogger {
    private var TAG = "LifecycleLogger"
    /**
     * Set only after registration, so later init calls return early.
     */
    private var hasInited = false
    /**
     * A single instance is reused for the whole process; each override only writes the activity,
     * plus the bundle where one is given, to the log.
     */
    private val callback: Application.ActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            Log.d(TAG, "onActivityCreated act: $activity state: $savedInstanceState")
        }

        override fun onActivityStarted(activity: Activity) {
            Log.d(TAG, "onActivityStarted act: $activity")
        }

        override fun onActivityResumed(activity: Activity) {
            Log.d(TAG, "onActivityResumed act: $activity")
        }

        override fun onActivityPaused(activity: Activity) {
            Log.d(TAG, "onActivityPaused act: $activity")
        }

        override fun onActivityStopped(activity: Activity) {
            Log.d(TAG, "onActivityStopped act: $activity")
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            Log.d(TAG, "onActivitySaveInstanceState act: $activity state: $outState")
        }

        override fun onActivityDestroyed(activity: Activity) {
            Log.d(TAG, "onActivityDestroyed act: $activity")
        }
    }

    fun init(app: Application) {
        // Without this guard, a second call would register the callback again and duplicate every
        // log line.
        if (hasInited)
            return
        app.registerActivityLifecycleCallbacks(callback)
        hasInited = true
    }
}

/*
 * Decides when to fetch and show full-screen interstitial ads, based on a configuration read from
 * the grid file. initialize loads the session count and stored foreground seconds from shared
 * preferences and parses the allowed screen transitions and two per-show timeout arrays. It then
 * starts a loop on a handler that asks O7Ads to fetch every five seconds until an ad is loaded.
 * showInterstitial shows an ad only when one is loaded, the transition matches a configured pair
 * and the show timeout for the current show count has elapsed; it then restarts the loop. onResume
 * and onPause bracket each foreground period so the silence-time counter grows, and the stop and
 * running flags are volatile because the caller's thread and the handler's thread both use them.
 */
package com.ixtenix.o7sdk.interstitials;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;

import com.ixtenix.ads.O7Ads;
import com.ixtenix.ads.utils.HandlerFactory;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.o7sdk.GridHelper;
import com.ixtenix.o7sdk.O7SDK;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class InterstitialManager {

    private static final String TAG = "InterstitialManager";

    /**
     * Allowed from/to pairs, filled once by initialize; duplicates from the config are kept as
     * separate entries.
     */
    private List<InterstitialTransition> mTransitions = new ArrayList<>();

    /**
     * Numeric strings in seconds, indexed by mInterstitialShownCount with the last entry reused;
     * for ["30","60"] the third and later shows all use "60".
     */
    private String[] mInterstitialPreloadTimeouts;
    private String[] mInterstitialTimeouts;
    private int mInterstitialInitialSilenceTime;
    private int mInterstitialInitialSilenceSessions;

    /**
     * Shows in this process only, never persisted; it selects the index into both timeout arrays.
     */
    private int mInterstitialShownCount;
    /**
     * Epoch milliseconds; initialize sets it to now, so even the first show must wait out
     * interstitialTimeouts[0].
     */
    private long mInterstitialLastShownTime;
    private int mSessionCount;

    /**
     * Whole foreground seconds summed across sessions, persisted under
     * "m_session_time_since_install".
     */
    private long session_time_since_install = 0;
    private long session_time_start = 0;
    /**
     * Equal to session_time_start while resumed and zero while paused, so silence checks add live
     * seconds only during a foreground period.
     */
    private long last_update_time = 0;

    /**
     * Set only after a complete configuration is parsed; showInterstitial refuses everything while
     * it is false.
     */
    private boolean mGotConfigurations = false;
    private boolean mIsInitialized;

    private Activity mActivity;

    private final Lock mLock = new ReentrantLock();
    /**
     * Used only as a timed sleep of up to five seconds between fetch iterations.
     */
    private final Condition mSleepUntilNextIterationCondition = mLock.newCondition();
    private Handler mFetchingHandler;
    private volatile boolean mStopFetching;
    private volatile boolean mIsAdRollerRunning;

    public InterstitialManager() {
        // The fetch loop runs as a posted Runnable on this handler and occupies it until
        // mStopFetching is seen.
        mFetchingHandler = HandlerFactory.createHandler(getClass());
    }

    public void initialize(Activity activity) {
        // The flag is set before the paying-user and config checks, so a call that bails out early
        // still blocks every later initialize.
        if (!mIsInitialized) {
            mIsInitialized = true;
        } else {
            return;    //Avoiding initializing twice
        }

        if (O7SDK.getIsPayingUser()) {
            Logger.debug(TAG, "User is marked as paying user - will not fetch interstitials!");
            return;
        }

        mActivity = activity;

        readSessionTimeSinceInstall(activity);
        SharedPreferences prefs = activity.getSharedPreferences("prefs", Activity.MODE_PRIVATE);
        mSessionCount = prefs.getInt("m_session_count", 0);
        // Stores count+1 but keeps the old value, so the first launch sees 0 and the
        // silence-session check counts earlier sessions only.
        prefs.edit().putInt("m_session_count", mSessionCount + 1).commit();
        Logger.debug(TAG, "InterstitialManager initialize() - mSessionCount=" + mSessionCount + " session_time_since_install=" + session_time_since_install + "s");

        //Acquiring and setting the configurations
        InterstitialManagerConfigPayload config = null;
        try {
            String jsonString = GridHelper.getInstance().getGridFileContents();
            config = Util.JSONStringToObj(jsonString, InterstitialManagerConfigPayload.class);
        } catch (Exception e) {
            Logger.error(TAG, "Error acquiring the interstitial configuration from GRID: " + e.getMessage());
        }
        //Checking necessary configurations
        if (config == null ||
                config.ad == null || config.ad.aC == null ||
                config.ad.aC.transitions == null || config.ad.aC.interstitialPreloadTimeouts == null || config.ad.aC.interstitialTimeouts == null ||
                config.ad.aC.interstitialPreloadTimeouts.length <= 0 || config.ad.aC.interstitialTimeouts.length <= 0) {
            // Any missing part or an empty timeout array leaves mGotConfigurations false and
            // starts no fetch loop.
            Logger.error(TAG, "Configurations were incomplete. Will not fetch interstitials! Please use manual mode instead (O7Ads namespace - fetch & show)");
            return;
        } else {
            mInterstitialInitialSilenceTime = config.ad.aC.interstitialInitialSilenceTime;
            mInterstitialInitialSilenceSessions = config.ad.aC.interstitialInitialSilenceSessions;

            // Each configured pair becomes one InterstitialTransition, in config order.
            for (InterstitialManagerConfigPayload.ISTs configStruct : config.ad.aC.transitions) {
                InterstitialTransition iT = new InterstitialTransition();
                iT.setTransitionFrom(configStruct.from);
                iT.setTransitionTo(configStruct.to);
                mTransitions.add(iT);
            }

            mInterstitialPreloadTimeouts = config.ad.aC.interstitialPreloadTimeouts;
            mInterstitialTimeouts = config.ad.aC.interstitialTimeouts;
            if (mInterstitialLastShownTime == 0)
                mInterstitialLastShownTime = System.currentTimeMillis();
        }

        mGotConfigurations = true;
        Logger.debug(TAG, "Interstitial manager is now configured and ready.");

        // Starts the fetch loop immediately; the loop itself applies the silence and preload
        // gates.
        startFetchingInterstitials(0);
    }

    /**
     * Shows an interstitial for specific transition. If an interstitial isn't available will not interrupt and will try preloading next time.
     *
     * @param fromTransition The from part of transition
     * @param toTransition   The to part of transition
     * @return True if an interstitial was attempted to be shown (even if it failed, chance were you should not show anything you were planning to show), False if we're not showing anything (user is paying / configuration missing / no interstitial loaded)
     */
    public boolean showInterstitial(String fromTransition, String toTransition) {
        if (O7SDK.getIsPayingUser()) {
            Logger.debug(TAG, "User is marked as paying user - will not fetch interstitials!");
            return false;
        }

        if (!mGotConfigurations) {
            Logger.debug(TAG, "Configurations were incomplete. Will not fetch interstitials! Please use manual mode instead (O7Ads namespace - fetch & show)");
            return false;
        }

        //No interstitial loaded: wait for the running fetcher or start fetching again
        if (!haveInterstitial()) {
            // A loop is already polling, so this only logs when the next preload may happen.
            if (mIsAdRollerRunning) {
                // Preload timeout minus seconds since the last show: with a timeout of 60 and a
                // show 20 s ago this gives 40; 90 s ago gives -30, clamped to 0. A missing entry
                // returns -1 and also clamps to 0.
                int timeToPreload = getTimeToWaitBeforePreloadingNext() - (int) ((System.currentTimeMillis() - mInterstitialLastShownTime) / 1000);
                if (timeToPreload < 0)
                    timeToPreload = 0;

                if (!initialSilenceOrSessionsReached()) {
                    Logger.debug(TAG, "Interstitial initial silence time not reached! Will not show anything.");
                } else {
                    Logger.debug(TAG, "Interstitial will preload after " + timeToPreload + " seconds, not doing anything now.");
                }
            } else {
                Logger.debug(TAG, "No interstitial is currently available - not showing anything. Will retry fetching and will show on the next attempt.");
                // No loop is running, so restart it; the caller gets false and can retry on a
                // later transition.
                startFetchingInterstitials(0);
            }
            return false;
        }

        boolean allowedTransition = false;
        // Stops at the first matching pair; each non-matching entry checked before it logs "not
        // allowed".
        for (InterstitialTransition iT : mTransitions) {
            if (iT.transitionEqualsTo(fromTransition, toTransition)) {
                allowedTransition = true;
                break;
            } else {
                Logger.debug(TAG, "Transition not allowed!");
            }
        }
        // The count is incremented before showing, so the next check uses the next timeout entry:
        // with ["30","60"], the show after the first needs more than 60 s.
        if (allowedTransition && enoughTimeSinceLastInterstitialPassedToShow()) {
            mInterstitialShownCount++;
            mInterstitialLastShownTime = System.currentTimeMillis();
            O7Ads.getInterstitials().show(mActivity);
            // The half-second delay gives show() time to take the loaded ad before the loop checks
            // isLoaded again and preloads the next one.
            startFetchingInterstitials(500);
        } else {
            Logger.debug(TAG, "Interstitial not allowed on this transition or not enough time passed!");
        }

        // True even when the transition or timing check failed, as the method's contract
        // describes.
        return true;
    }

    private void startFetchingInterstitials(long durationToWait) {
        // Cleared before posting so a loop stopped earlier can run again.
        mStopFetching = false;
        mFetchingHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Set only when the Runnable starts, so it stays false while the post is still
                // delayed.
                mIsAdRollerRunning = true;
                Logger.debug(TAG, "Fetching interstitial started.");
                int interstitialFetchingCount = 0;
                while (!mStopFetching) {
                    boolean haveInterstitial = haveInterstitial();
                    if (haveInterstitial) {
                        Logger.debug(TAG, "Got an interstitial!");
                        // Only sets the flag; this iteration still completes, including its
                        // five-second wait, before the loop exits.
                        stopFetchingInterstitials();
                    }

                    // Fetches only when nothing is loaded, the initial silence or session count is
                    // reached, and the preload timeout since the last show has elapsed.
                    if (!haveInterstitial && initialSilenceOrSessionsReached() && enoughTimeSinceLastInterstitialPassedToPreload()) {
                        Logger.debug(TAG, "Roller Fetching interstitial now. Iteration: " + interstitialFetchingCount);
                        O7Ads.getInterstitials().fetch(mActivity);
                    }
                    interstitialFetchingCount++;
                    mLock.lock();
                    try {
                        if (mStopFetching) {
                            Logger.debug(TAG, "Interstitial fetcher stopped");
                        }
                        // wait before the next fetching iteration
                        mSleepUntilNextIterationCondition.await(5000, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        mLock.unlock();
                    }
                }
                // Cleared after the loop exits, which lets showInterstitial start a new loop.
                mIsAdRollerRunning = false;
            }
        }, durationToWait);
    }

    /*
     * @return True if there was enough silence or sessions or False otherwise
     */
    private boolean initialSilenceOrSessionsReached() {
        // Stored foreground seconds plus seconds since the last resume, none while paused or before
        // the first resume. For example, 100 + 50 > 120 passes a silence time of 120. The
        // comparison is strict.
        boolean silenceReached = session_time_since_install + (last_update_time == 0 ? 0 : (int) ((System.currentTimeMillis() - last_update_time) / 1000)) > mInterstitialInitialSilenceTime;
        // With interstitialInitialSilenceSessions of 3, the fourth launch (stored count 3) passes.
        boolean sessionReached = mSessionCount >= mInterstitialInitialSilenceSessions;

        // Either gate alone allows fetching.
        return sessionReached || silenceReached;
    }

    /**
     * Returns if some time has past from last showInterstitial
     *
     * @return True if enough time has passed for new Interstitial, false if it needs to wait.
     */
    private boolean enoughTimeSinceLastInterstitialPassedToShow() {
        String s;
        // Index is the show count, clamped to the last entry when more shows have happened than
        // entries exist.
        if (mInterstitialTimeouts.length - 1 >= mInterstitialShownCount) {
            s = mInterstitialTimeouts[mInterstitialShownCount];
        } else {
            s = mInterstitialTimeouts[mInterstitialTimeouts.length - 1];
        }
        // A null entry blocks showing outright.
        if (s == null) {
            Logger.debug(TAG, "No show timeout for interstitial with index " + mInterstitialShownCount + " was found.");
            return false;
        }

        // Integer.parseInt throws NumberFormatException for a non-numeric entry, and nothing here
        // catches it.
        int iTimeout = Integer.parseInt(s);

        int iCurrentTimeDiff = (int) ((System.currentTimeMillis() - mInterstitialLastShownTime) / 1000);

        // Strict and in truncated whole seconds: with a timeout of 30, 30.9 s elapsed counts as 30
        // and fails, while 31 s passes.
        if (iCurrentTimeDiff > iTimeout) {
            Logger.debug(TAG, "Enough time has passed since last interstitial show, can show a new one.");
            return true;
        } else {
            Logger.debug(TAG, "Not enough time has passed, wait for " + (iTimeout - iCurrentTimeDiff) + " more seconds before showing interstitial.");
            return false;
        }
    }

    /**
     * Same indexing as the show timeouts, but returns -1 for a null entry; a configured "-1" is
     * handled the same way by its callers.
     */
    private int getTimeToWaitBeforePreloadingNext() {
        String s;
        if (mInterstitialPreloadTimeouts.length - 1 >= mInterstitialShownCount) {
            s = mInterstitialPreloadTimeouts[mInterstitialShownCount];
        } else {
            s = mInterstitialPreloadTimeouts[mInterstitialPreloadTimeouts.length - 1];
        }

        if (s == null) {
            Logger.debug(TAG, "No preload timeout for interstitial with index " + mInterstitialShownCount + " was found.");
            return -1;
        }

        return Integer.parseInt(s);
    }

    /**
     * Checks if there was enough time since last interstitial, so that we can preload a new one.
     *
     * @return True when you can preload, False otherwise
     */
    private boolean enoughTimeSinceLastInterstitialPassedToPreload() {
        int iPreloadTimeout = getTimeToWaitBeforePreloadingNext();
        // -1 means no usable timeout, so preloading is refused.
        if (iPreloadTimeout == -1) {
            Logger.debug(TAG, "iPreloadTimeout == -1");
            return false;
        }
        int iCurrentTimeDiff = (int) ((System.currentTimeMillis() - mInterstitialLastShownTime) / 1000);
        // Strict comparison in whole seconds, like the show check.
        if (iCurrentTimeDiff > iPreloadTimeout) {
            Logger.debug(TAG, "Enough time has passed since last interstitial show. Allowing to preload a new one.");
            return true;
        } else {
            Logger.debug(TAG, "Not enough time passed to preload interstitial.");
            return false;
        }
    }

    private void stopFetchingInterstitials() {
        if (mIsAdRollerRunning) {
            Logger.debug(TAG, "Interstitial fetcher stopping ");
        } else {
            Logger.debug(TAG, "Interstitial fetcher was not started. Doing nothing");
        }
        // The running loop notices this at its next while check, after its current wait.
        mStopFetching = true;
    }

    private boolean haveInterstitial() {
        // Delegates to O7Ads; both the loop and showInterstitial rely on this single loaded state.
        return O7Ads.getInterstitials().isLoaded();
    }

    public void onResume(Activity activity) {
        mActivity = activity;
        // Starts a new foreground period and turns on the live-seconds term in
        // initialSilenceOrSessionsReached.
        last_update_time = session_time_start = System.currentTimeMillis();
    }

    public void onPause(Activity activity) {
        // Adds this foreground period in truncated seconds, then zeroes last_update_time so it is
        // not counted twice.
        session_time_since_install += (System.currentTimeMillis() - session_time_start) / 1000;
        last_update_time = 0;
        // Persisted on every pause, so the total survives process death.
        writeSessionTimeSinceInstall(activity);
    }

    private void readSessionTimeSinceInstall(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("prefs", Activity.MODE_PRIVATE);
        session_time_since_install = prefs.getLong("m_session_time_since_install", 0);
    }

    private void writeSessionTimeSinceInstall(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("prefs", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("m_session_time_since_install", session_time_since_install);
        editor.commit();
    }

    public void disableForPayingUser() {
        Logger.debug(TAG, "Disabling interstitial manager as the user is now a paying user.");
        // Only stops the fetch loop; later shows are blocked by the paying-user check at the top
        // of showInterstitial.
        stopFetchingInterstitials();
    }

}

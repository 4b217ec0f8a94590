package com.ixtenix.talkingtomjetski;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.welletec.o7bridge.ADC;
import com.welletec.o7bridge.AGM;
import com.welletec.o7bridge.CPC;
import com.welletec.o7bridge.PRC;
import com.welletec.o7bridge.USC;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/**
 * Starts the app as Android and the Unity side would: the launcher splash, the game activity the
 * splash starts, the bridge's start-up calls, then the user's answer to the privacy agreement on
 * the screen that shows it.
 */
public class GameStart {
    public static final String MONITOR = "Monitor";
    public OrdinarySplash splash;
    public ActivityController<NativeJavaActivity> game;
    private ActivityController<OrdinarySplash> splashController;
    private boolean agree;

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for at most 5 s, while other threads work.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    public static void answerAgreement(boolean agree) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(agree ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
    }

    public GameStart splash(boolean agree) {
        // Android creates the manifest's content providers at start; Robolectric leaves them to
        // the test. This one starts ProcessLifecycleOwner.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.ixtenix.talkingtomjetski.wdj.androidx-startup");
        this.agree = agree;
        splashController = Robolectric.buildActivity(OrdinarySplash.class).setup();
        splash = splashController.get();
        idle();
        // Android pauses a finished activity before the next one resumes.
        if (splash.isFinishing()) {
            splashController.pause();
        }
        return this;
    }

    public NativeJavaActivity game() {
        Intent started = shadowOf(splash).getNextStartedActivity();
        game = Robolectric.buildActivity(NativeJavaActivity.class, started).setup();
        splashController.stop().destroy();
        idle();
        ADC.onCreate();
        PRC.onCreate(game.get());
        AGM.onCreate();
        ADC.setMonitor(MONITOR);
        PRC.setMonitor(MONITOR);
        AGM.setMonitor(MONITOR);
        CPC.setMonitor(MONITOR);
        USC.setMonitor(MONITOR);
        idle();
        answerAgreement(agree);
        return game.get();
    }
}

/*
 * Entry activity that publishes its launch extras in a static reference and, 1.5 s later, routes
 * an intent for UnityPlayerActivity either by starting it or by handing it to the running Unity
 * activity.
 */
package com.ixtenix.talkingtomjetski2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ixtenix.funnetworks.FunNetworks;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 启动入口界面，延迟后启动 UnityPlayerActivity；
 * 若当前不是任务根且 Unity 界面已存在，则把 intent 交给已存在的 Unity 界面并结束自身。
 */
public class LauncherActivity extends Activity {

    /**
     * Static and atomic so other code can read the latest launch extras from any thread; each
     * launch overwrites it, possibly with null.
     */
    public static AtomicReference<Bundle> intentExtras = new AtomicReference<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FunNetworks.setIapu(true);

        final Bundle extras = getIntent().getExtras();
        intentExtras.set(extras);


        final Intent intent = new Intent(this, UnityPlayerActivity.class);
        // CLEAR_TASK with NEW_TASK clears the existing task before the Unity activity starts,
        // which is why the task-root branch below never calls finish().
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (null != extras) {
                    intent.putExtras(extras);
                }

                if (LauncherActivity.this.isTaskRoot()) {
                    LauncherActivity.this.startActivity(intent);
                } else {
                    if (UnityPlayer.currentActivity != null) {
                        // Only replaces the intent that getIntent() returns; the Unity activity is
                        // not restarted and gets no onNewIntent call.
                        UnityPlayer.currentActivity.setIntent(intent);
                        LauncherActivity.this.finish();
                    } else {
                        LauncherActivity.this.startActivity(intent);
                        LauncherActivity.this.finish();
                    }
                }

            }
        }, 1500);

    }
}

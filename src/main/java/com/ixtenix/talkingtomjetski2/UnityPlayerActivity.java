package com.ixtenix.talkingtomjetski2;

import android.app.Activity;
import android.os.Bundle;

import com.ixtenix.o7sdk.O7SDK;
import com.ixtenix.talkingfriends.china.JinkeUserCenter;
import com.ixtenix.talkingfriends.event.EventBus;
import com.jinke.demand.agreement.JkPrivacyAgreementSDK;
import com.unity3d.player.UnityPlayer;
import com.welletec.o7bridge.ADC;

/**
 * The game activity: shows the Unity player with room for a banner, starts the SDK for itself and
 * tells the EventBus when it resumes (-1), pauses (-2) and is destroyed (-6). Back is the game's
 * quit (-10). The Jinke user center starts once the privacy agreement is accepted and follows
 * this activity's lifecycle.
 */
public class UnityPlayerActivity extends Activity {
    public static Activity mActivity;
    public static boolean isGameResume;
    protected UnityPlayer mUnityPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mUnityPlayer = new UnityPlayer(this);
        setContentView(ADC.encloseForBannerPlacement(this, mUnityPlayer));
        O7SDK.onCreate(this);
        JkPrivacyAgreementSDK.registerApplicationListener(() -> JinkeUserCenter.Init(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        isGameResume = true;
        EventBus.getInstance().fireEvent(-1, this);
        JinkeUserCenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isGameResume = false;
        EventBus.getInstance().fireEvent(-2, this);
        JinkeUserCenter.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        JinkeUserCenter.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JinkeUserCenter.onRestart();
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().fireEvent(-6, this);
        JinkeUserCenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        EventBus.getInstance().fireEvent(-10, this);
    }
}

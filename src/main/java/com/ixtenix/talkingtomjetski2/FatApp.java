/*
 * Application base class that sets up multidex, the privacy-agreement SDK and a vendor-specific
 * permission list, and defers other SDK setup until the user accepts the agreement. The vendor
 * string from the sab_vendor resource drives the signature check, the AppConfig vendor and the
 * permissions requested. Initialization and the China ad provider are registered inside the
 * agreement listener, so they run only after acceptance. Subclasses can add their own listener
 * after calling super.onCreate.
 */
package com.ixtenix.talkingtomjetski2;

import android.Manifest;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.jinke.demand.agreement.JkPrivacyAgreement;
import com.jinke.demand.agreement.JkPrivacyAgreementSDK;
import com.jinke.demand.agreement.util.AppLifecycleObserver;
import com.jinke.demand.agreement.util.PrivacyAgreementBuild;
import com.jinke.demand.agreement.util.SignCheck;
import com.jinke.mao.application.MultiProcessWebViewHelper;
import com.jkjoy.Initialization;
import com.ixtenix.funnetworks.AppConfig;
import com.ixtenix.o7sdk.O7Application;
import com.ixtenix.talkingfriends.ad.ChinaAdProvider;

import org.litepal.LitePal;

public class FatApp extends O7Application {
    private final String TAG = "FatApp";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so the extra dex files are loaded before onCreate or any class
        // from them is needed.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //前置方法
        JkPrivacyAgreementSDK.mApplication = this;
        //可选方法,app签名检查
        if(!getString(R.string.sab_vendor).contains("xiaomi")){
            // Skipped for vendors containing "xiaomi"; other vendors are checked against the
            // sign_info resource.
            new SignCheck(this,getString(R.string.sign_info)).check();
        }

        //可选方法,注册前后台监听的Observer
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver(this));

        //初始化MultiProcess WebView
        MultiProcessWebViewHelper.initWebViewInMultiProcess(this);

        //注册渠道
        String vendor = getResources().getString(R.string.sab_vendor);
        AppConfig.BUILD_VENDOR = vendor;
        Log.d(TAG,"vendor " + vendor);
        LitePal.initialize(this);

    	PrivacyAgreementBuild privacyAgreementBuild = new PrivacyAgreementBuild();
        privacyAgreementBuild.setDebug(true);
            // The first matching test wins. A vendor of "wandoujia", as in this build's flavor,
            // gets no permission list, while an unlisted vendor gets both the storage and
            // phone-state permissions.
            if (vendor.contains("meizu") || vendor.contains("huawei")) {
                Log.d(TAG, "规避华为和魅族 Android 10 电话闪退");
                privacyAgreementBuild.setPermissions(permissionOther);
            }else if (vendor.contains("oppo")||vendor.contains("wandoujia")||vendor.contains("uc")||vendor.contains("kuaishou")||vendor.contains("bytedance")||vendor.contains("360")) {
                privacyAgreementBuild.setPermissions(null);
            }else{
                privacyAgreementBuild.setPermissions(permissions);
            }
        privacyAgreementBuild.setToastText("应用缺少SDK运行必须的<手机设备信息>、<数据存储> 两个权限！请点击\"应用权限\"，打开所需要的权限。");

    	// Registered only after the build is fully configured, so the SDK gets the finished
    	// settings.
    	JkPrivacyAgreementSDK.registerInit(this,privacyAgreementBuild);

        JkPrivacyAgreementSDK.registerApplicationListener(new JkPrivacyAgreement.ApplicationListener() {
            @Override
            public void agreementAccept() {
                Initialization.init(FatApp.this);
                ChinaAdProvider.getInstance().register(FatApp.this);
            }
        });

        //可选方法,添加Activity生命周期统计监听
        LifecycleLogger.INSTANCE.init(this);
    }

    //动态权限列表
    private String [] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };

    private String [] permissions_oppo = {
            Manifest.permission.READ_PHONE_STATE,
    };

    /**
     * Field initializers run when the application is constructed, so these arrays are set before
     * onCreate reads them.
     */
    private final String[] permissionOther = {
            //华为 魅族电话闪退问题
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

}

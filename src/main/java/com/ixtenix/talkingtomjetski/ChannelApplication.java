/*
 * Extends the shared application so that, once the user accepts the privacy agreement, the UC
 * payment SDK environment is also registered with this application.
 */
package com.ixtenix.talkingtomjetski;

import cn.uc.paysdk.SDKCore;

import com.jinke.demand.agreement.JkPrivacyAgreement;
import com.jinke.demand.agreement.JkPrivacyAgreementSDK;
import com.ixtenix.talkingtomjetski2.FatApp;

public class ChannelApplication extends FatApp {
    @Override
    public void onCreate() {
        super.onCreate();
        JkPrivacyAgreementSDK.registerApplicationListener(new JkPrivacyAgreement.ApplicationListener() {
            @Override
            public void agreementAccept() {
                SDKCore.registerEnvironment(ChannelApplication.this);
            }
        });

    }
}

// Stand-in for the Jinke SDK's privacy agreement callback type: holds the listener told when the user agrees.
package com.jinke.demand.agreement;

public interface JkPrivacyAgreement {

    interface ApplicationListener {
        void agreementAccept();
    }
}

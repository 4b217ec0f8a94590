// Stand-in for the Jinke SDK's privacy agreement settings: debug logging, permissions to ask for, toast text when one is refused.
package com.jinke.demand.agreement.util;

public class PrivacyAgreementBuild {
    private boolean debug;
    private String[] permissions;
    private String toastText;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public void setToastText(String toastText) {
        this.toastText = toastText;
    }

    public String getToastText() {
        return toastText;
    }
}

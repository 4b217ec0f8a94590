package com.welletec.notifications;

import android.content.Intent;

/**
 * Chooses the small icon of a local notification. There is one icon, so the intent does not
 * change the result.
 */
public final class SmallIcon {

    private SmallIcon() {
    }

    public static int chooseFor(Intent intent) {
        return R.drawable.fatapp_local_notfn_small_icon;
    }
}

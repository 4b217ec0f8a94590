// Stand-in for the LitePal database library: initialize only keeps the application context.
package org.litepal;

import android.content.Context;

public class LitePal {
    private static Context applicationContext;

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}

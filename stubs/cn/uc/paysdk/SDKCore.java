// Stand-in for the UC pay SDK core: registerEnvironment records the application and logs it.
package cn.uc.paysdk;

import android.app.Application;
import android.util.Log;

public class SDKCore {
    private static Application application;

    public static void registerEnvironment(Application app) {
        application = app;
        Log.i("SDKCore", "registerEnvironment: " + app);
    }
}

// Stand-in for the UC game SDK: init, guest login, billing and exit, answered as events to the registered receivers.
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UCGameSdk {
    private static final UCGameSdk SDK = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new ArrayList<>();
    private boolean pays;

    private UCGameSdk() {
    }

    public static UCGameSdk defaultSdk() {
        return SDK;
    }

    /** Test hook: when true, pay answers paid (event 7) instead of unpaid (event 8). Off by default. */
    public void setPays(boolean pays) {
        this.pays = pays;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        synchronized (receivers) {
            if (!receivers.contains(receiver)) {
                receivers.add(receiver);
            }
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        synchronized (receivers) {
            receivers.remove(receiver);
        }
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        requireActivity(activity);
        Object gameParams = params == null ? null : params.get("gameParams");
        if (gameParams instanceof ParamInfo && ((ParamInfo) gameParams).getGameId() > 0) {
            send(1, null);
        } else {
            send(2, "gameParams with a game id above 0 is required");
        }
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException {
        requireActivity(activity);
        send(4, UUID.randomUUID().toString());
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException {
        requireActivity(activity);
        if (pays) {
            Bundle data = new Bundle();
            data.putString("response", "paid cp_order_id=" + params.get("cp_order_id")
                    + " order_amount=" + params.get("order_amount"));
            send(7, data);
        } else {
            send(8, "not paid");
        }
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException {
        requireActivity(activity);
        new AlertDialog.Builder(activity)
                .setTitle("Exit")
                .setMessage("Exit the game?")
                .setPositiveButton("Confirm", (dialog, which) -> send(15, "exit confirmed"))
                .setNegativeButton("Cancel", (dialog, which) -> send(16, "exit canceled"))
                .show();
    }

    private static void requireActivity(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("an activity is required");
        }
    }

    /** Posts the event to the main looper; there it calls every registered receiver's @Subscribe(event) methods. */
    private void send(int event, Object argument) {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<SDKEventReceiver> current;
            synchronized (receivers) {
                current = new ArrayList<>(receivers);
            }
            for (SDKEventReceiver receiver : current) {
                for (Method method : receiver.getClass().getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe != null && subscribe.event() == event) {
                        invoke(receiver, method, argument);
                    }
                }
            }
        });
    }

    private static void invoke(SDKEventReceiver receiver, Method method, Object argument) {
        method.setAccessible(true);
        try {
            if (method.getParameterTypes().length == 0) {
                method.invoke(receiver);
            } else {
                method.invoke(receiver, argument);
            }
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}

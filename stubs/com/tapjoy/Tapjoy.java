/* Stand-in for the Tapjoy SDK's Tapjoy class: connects for any non-empty SDK key and hands out
 * placements, posting its callbacks to the main looper. */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

/**
 * setActivity, setUserConsent and subjectToGDPR do nothing here, while the Tapjoy SDK records the
 * activity and privacy settings.
 */
public class Tapjoy {
    private static boolean connected = false;

    public static void connect(Context context, final String sdkKey, Hashtable<String, Object> flags,
                               final TJConnectListener listener) {
        post(() -> {
            if (sdkKey != null && !sdkKey.isEmpty()) {
                connected = true;
                listener.onConnectSuccess();
            } else {
                listener.onConnectFailure();
            }
        });
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setActivity(Activity activity) {
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return new TJPlacement(name, listener);
    }

    public static void setUserConsent(String consent) {
    }

    public static void subjectToGDPR(boolean gdprApplicable) {
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

/* Stand-in for the Crashlytics SDK's Crashlytics class: logged exceptions go to the Android log. */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "Logged exception", throwable);
    }
}

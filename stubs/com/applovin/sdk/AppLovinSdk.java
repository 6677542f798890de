/* Stand-in for the AppLovin SDK's AppLovinSdk: one instance per process, giving access to the
   ad service. Once initialized, every load for a non-empty zone id fills (test mode). */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static AppLovinSdk instance;
    /* Read by AppLovinAdService. */
    static boolean initialized = false;

    private final AppLovinAdService adService = new AppLovinAdService();

    private AppLovinSdk() {}

    public static void initializeSdk(Context context) {
        initialized = true;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}

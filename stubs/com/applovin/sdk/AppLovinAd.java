/* Stand-in for the AppLovin SDK's AppLovinAd: a loaded ad, passed back to the listeners. */
package com.applovin.sdk;

public interface AppLovinAd {
}

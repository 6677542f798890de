/* Stand-in for the AdColony SDK's AdColonyReward: whether a rewarded view earned its reward. */
package com.adcolony.sdk;

public class AdColonyReward {
    private final boolean success;

    AdColonyReward(boolean success) {
        this.success = success;
    }

    public boolean success() {
        return success;
    }
}

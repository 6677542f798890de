/* Stand-in for the AdColony SDK's AdColonyRewardListener: told the outcome of a rewarded view. */
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}

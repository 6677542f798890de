/*
 * Incentivized interstitial calls the wrapper forwards from Lua; none of them takes a placement.
 */
package plugin.tpnads;

public interface TPNIncentivizedInterstitialNetwork
{
    void cacheIncentivizedInterstitial();

    boolean hasIncentivizedInterstitialReady();

    void showIncentivizedInterstitial();
}

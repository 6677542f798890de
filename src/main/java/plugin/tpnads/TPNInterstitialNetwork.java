/*
 * Interstitial calls the wrapper forwards from Lua, each keyed by a placement string.
 */
package plugin.tpnads;

public interface TPNInterstitialNetwork
{
    void cacheInterstitial(String placement);

    boolean hasInterstitialReady(String placement);

    void showInterstitial(String placement);
}

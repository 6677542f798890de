/*
 * Exposes an incentivized interstitial network to Lua as three module functions and turns the
 * network's callbacks into events whose type is incentivizedInterstitial. The owning TPNAdNetwork
 * calls addModuleFunctions while it builds its module table. Each Lua call goes straight to the
 * network, and the network later reports back through the notify methods. None of those events
 * carries a placement.
 */
package plugin.tpnads;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.ModuleFunction;

import java.util.List;

/**
 * cacheIncentivizedInterstitial(), hasIncentivizedInterstitialReady() and
 * showIncentivizedInterstitial(); its events name no placement.
 */
public class IncentivizedInterstitialWrapper extends AdWrapper
{
    private final TPNIncentivizedInterstitialNetwork network;

    public IncentivizedInterstitialWrapper(TPNIncentivizedInterstitialNetwork network)
    {
        // The string passed up becomes the type field of every event this wrapper sends.
        super("incentivizedInterstitial");
        this.network = network;
    }

    @Override
    void addModuleFunctions(List<ModuleFunction> functions)
    {
        functions.add(new ModuleFunction("cacheIncentivizedInterstitial", new JavaFunction() {
            @Override
            public int invoke(LuaState L) {
                network.cacheIncentivizedInterstitial();
                return 0;
            }
        }));
        functions.add(new ModuleFunction("hasIncentivizedInterstitialReady", new JavaFunction() {
            @Override
            public int invoke(LuaState L) {
                // The readiness flag is pushed onto the Lua stack, and returning 1 tells Lua that
                // one result is waiting; the other two functions return 0 and give Lua nothing.
                L.pushBoolean(network.hasIncentivizedInterstitialReady());
                return 1;
            }
        }));
        functions.add(new ModuleFunction("showIncentivizedInterstitial", new JavaFunction() {
            @Override
            public int invoke(LuaState L) {
                network.showIncentivizedInterstitial();
                return 0;
            }
        }));
    }

    public void notifyAvailabilityChanged(boolean available)
    {
        notifyAvailabilityChanged(null, available);
    }

    public void notifyClosed(boolean reward)
    {
        // The reward flag travels as an extra reward field on the closed event.
        dispatchEvent("closed", null, "reward", reward);
    }

    public void notifyFailed()
    {
        dispatchEvent("failed", null, null, null);
    }
}

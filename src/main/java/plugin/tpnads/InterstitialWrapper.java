/*
 * Binds a placement-based interstitial network to Lua as cache, readiness and show functions, each
 * taking the placement as its first argument, and reports closes as events of type interstitial. A
 * closed event carries the placement it was given, or none when the network calls
 * notifyInterstitialClosed.
 */
package plugin.tpnads;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.ModuleFunction;

import java.util.List;

/**
 * cacheInterstitial(placement), hasInterstitialReady(placement) and showInterstitial(placement).
 */
public class InterstitialWrapper extends AdWrapper
{
    private final TPNInterstitialNetwork network;

    public InterstitialWrapper(TPNInterstitialNetwork network)
    {
        super("interstitial");
        this.network = network;
    }

    @Override
    void addModuleFunctions(List<ModuleFunction> functions)
    {
        functions.add(new ModuleFunction("cacheInterstitial", new JavaFunction() {
            @Override
            public int invoke(LuaState L) {
                network.cacheInterstitial(L.checkString(1));
                return 0;
            }
        }));
        functions.add(new ModuleFunction("hasInterstitialReady", new JavaFunction() {
            @Override
            public int invoke(LuaState L) {
                // Reads the placement, asks the network, and leaves the answer as the one value
                // returned to Lua.
                L.pushBoolean(network.hasInterstitialReady(L.checkString(1)));
                return 1;
            }
        }));
        functions.add(new ModuleFunction("showInterstitial", new JavaFunction() {
            @Override
            public int invoke(LuaState L) {
                network.showInterstitial(L.checkString(1));
                return 0;
            }
        }));
    }

    public void notifyClosed(String placement)
    {
        // No extra field is added, so the interstitial close carries only its phase and placement.
        dispatchEvent("closed", placement, null, null);
    }

    /**
     * A close that names no placement.
     */
    public void notifyInterstitialClosed()
    {
        notifyClosed(null);
    }
}

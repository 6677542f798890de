/*
 * Binds a placement-based rewarded network to Lua. cacheIncentivized and showIncentivized hand
 * their placement argument to the network, and the network reports clicks and closes back through
 * the notify methods as events of type incentivized that carry the placement.
 */
package plugin.tpnads;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.ModuleFunction;

import java.util.List;

/**
 * cacheIncentivized(placement) and showIncentivized(placement).
 */
public class IncentivizedWrapper extends AdWrapper
{
    private final TPNIncentivizedNetwork network;

    public IncentivizedWrapper(TPNIncentivizedNetwork network)
    {
        super("incentivized");
        this.network = network;
    }

    @Override
    void addModuleFunctions(List<ModuleFunction> functions)
    {
        functions.add(new ModuleFunction("cacheIncentivized", new JavaFunction() {
            @Override
            public int invoke(LuaState L) {
                // checkString makes the placement argument required, so a missing one raises a Lua
                // error before the network is called.
                network.cacheIncentivized(L.checkString(1));
                return 0;
            }
        }));
        functions.add(new ModuleFunction("showIncentivized", new JavaFunction() {
            @Override
            public int invoke(LuaState L) {
                network.showIncentivized(L.checkString(1));
                return 0;
            }
        }));
    }

    public void notifyClicked(String placement)
    {
        dispatchEvent("clicked", placement, null, null);
    }

    public void notifyClosed(String placement, boolean reward)
    {
        // Sent as a closed event with an extra reward field, for example placement=unit-r
        // reward=true.
        dispatchEvent("closed", placement, "reward", reward);
    }
}

package plugin.tpnads;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.ModuleFunction;

/**
 * A factory module: its new() makes a network named after the factory's prefix and a counter of
 * its own, "prefix-0", "prefix-1", and so on, and returns that network's module table.
 */
public abstract class TPNAdNetworkFactory implements JavaFunction {

    private final String instanceNamePrefix;
    private int currentId = 0;

    protected TPNAdNetworkFactory(String instanceNamePrefix) {
        this.instanceNamePrefix = instanceNamePrefix;
    }

    protected abstract TPNAdNetwork createNetwork();

    private int newInstance(LuaState L) {
        String instanceName = instanceNamePrefix + "-" + this.currentId;
        this.currentId++;

        TPNAdNetwork instance = createNetwork();
        L.pushString(instanceName);
        instance.invoke(L);
        return 1;
    }

    @Override
    public int invoke(LuaState L) {
        return L.pushModuleTable(new ModuleFunction[]{
                new ModuleFunction("new", new JavaFunction() {
                    @Override
                    public int invoke(LuaState L) {
                        return newInstance(L);
                    }
                })
        });
    }
}

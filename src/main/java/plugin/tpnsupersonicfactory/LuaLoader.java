/*
 * Exposes a Lua module whose only function, new, creates a supersonic AdNetwork; all such networks
 * share the single static IronSourceListener.
 */
package plugin.tpnsupersonicfactory;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.ModuleFunction;

public class LuaLoader implements JavaFunction {

    private static IronSourceListener mIronSourceListener = new IronSourceListener();
    private int currentId = 0;

    public LuaLoader() {

    }

    public static IronSourceListener getIronSourceListener() {
        return mIronSourceListener;
    }

    private int newInstance(LuaState L) {
        // Names count up from zero for each loader: TPNSupersonic-0, then TPNSupersonic-1.
        String instanceName = "TPNSupersonic-" + this.currentId;
        this.currentId++;

        AdNetwork instance = new AdNetwork();
        L.pushString(instanceName);
        // The name is on the Lua stack when the network's invoke runs, and one result is reported
        // back to Lua.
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

package plugin.tpnapplovinfactory;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.ModuleFunction;

public class LuaLoader implements JavaFunction {

    private int currentId = 0;

    private int newInstance(LuaState L) {
        // The counter belongs to each loader, giving names "TPNAppLovin-0", "TPNAppLovin-1", and so on.
        String instanceName = "TPNAppLovin-" + this.currentId;
        this.currentId++;

        AdNetwork instance = new AdNetwork();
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

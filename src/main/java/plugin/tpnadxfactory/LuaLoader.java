package plugin.tpnadxfactory;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.ModuleFunction;

public class LuaLoader implements JavaFunction {

    private int currentId = 0;

    private int newInstance(LuaState L) {
        // The counter belongs to each loader, giving names "TPNAdX-0", "TPNAdX-1", and so on.
        String instanceName = "TPNAdX-" + this.currentId;
        this.currentId++;

        TPNAdX instance = new TPNAdX();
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

package plugin.tpnlibrarybase;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;

/**
 * A Lua function kept in the registry, so that Java can call it later with one value.
 */
public class LuaCallback
{
    private final LuaState L;
    private final int functionReference;

    private LuaCallback(LuaState L, int functionReference)
    {
        this.L = L;
        this.functionReference = functionReference;
    }

    /**
     * Raises a Lua error when the value at index is not a function.
     */
    public static LuaCallback fromLua(LuaState L, int index)
    {
        L.checkType(index, LuaType.FUNCTION);
        L.pushValue(index);

        return new LuaCallback(L, L.ref(LuaState.REGISTRYINDEX));
    }

    public void call(Object value)
    {
        L.rawGet(LuaState.REGISTRYINDEX, functionReference);
        L.pushJavaObject(value);
        L.call(1, 0);
    }
}

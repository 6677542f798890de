package br.com.draderex.tpnlibrary;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import plugin.tpnlibrarybase.LuaCallback;
import plugin.tpnlibrarybase.RuntimeEvent;
import plugin.tpnlibrarybase.TPNRuntimeTaskDispatcher;

/**
 * The library module: in-app purchases for the current activity, and init(listener), which makes
 * listener the receiver of every runtime event, each as a table holding its name.
 */
public class LuaLoader implements JavaFunction
{
    private int init(LuaState L)
    {
        final LuaCallback listener = LuaCallback.fromLua(L, 1);

        // Events raised before this call are delivered to the listener first, in order.
        TPNEnvironment.changeRuntimeEventDispatcher(new TPNRuntimeTaskDispatcher()
        {
            @Override
            public void dispatch(RuntimeEvent event)
            {
                listener.call(event);
            }
        });

        return 0;
    }

    @Override
    public int invoke(LuaState L)
    {
        DraderexIAP iap = new DraderexIAP(TPNEnvironment.getActivity());

        return L.pushModuleTable(new DraderexIAPLuaWrapper(iap).createModuleFunctions(new JavaFunction()
        {
            @Override
            public int invoke(LuaState L)
            {
                return init(L);
            }
        }));
    }
}

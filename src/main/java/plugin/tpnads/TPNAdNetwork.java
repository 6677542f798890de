package plugin.tpnads;

import android.content.Intent;
import android.os.Bundle;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.ModuleFunction;

import java.util.ArrayList;
import java.util.Map;

import plugin.tpnlibrarybase.TPNActivityListener;
import plugin.tpnlibrarybase.TPNEnvironmentBase;

/**
 * An ad network module. Invoked with its instance name on top of the stack, it pushes its module
 * table: init(options), backKeyPressed() and the functions of each of its wrappers. Events it
 * raises are named after that instance.
 */
public abstract class TPNAdNetwork implements JavaFunction, TPNActivityListener
{
    protected final ArrayList<AdWrapper> wrappers = new ArrayList<>();
    private String name;

    /**
     * Options become a Bundle of their string and boolean values; other values are left out.
     */
    private static Bundle toBundle(Map<?, ?> options)
    {
        Bundle bundle = new Bundle();

        for (Map.Entry<?, ?> option : options.entrySet())
        {
            String key = String.valueOf(option.getKey());

            if (option.getValue() instanceof String)
            {
                bundle.putString(key, (String) option.getValue());
            }
            else if (option.getValue() instanceof Boolean)
            {
                bundle.putBoolean(key, (Boolean) option.getValue());
            }
        }

        return bundle;
    }

    /**
     * Called from invoke rather than the constructor, as subclasses set their wrapper fields after
     * the base constructor has run.
     */
    protected abstract void addWrappers();

    protected void backKeyPressed() {}

    protected abstract void init(Bundle bundle);

    @Override
    public int invoke(LuaState L)
    {
        name = L.checkString(-1);
        addWrappers();
        TPNEnvironmentBase.addActivityListener(this);

        ArrayList<ModuleFunction> functions = new ArrayList<>();

        functions.add(new ModuleFunction("init", new JavaFunction() {
            @Override
            public int invoke(LuaState L) {
                init(toBundle(L.toJavaObject(1, Map.class)));
                return 0;
            }
        }));
        functions.add(new ModuleFunction("backKeyPressed", new JavaFunction() {
            @Override
            public int invoke(LuaState L) {
                backKeyPressed();
                return 0;
            }
        }));

        for (AdWrapper wrapper : wrappers)
        {
            wrapper.setName(name);
            wrapper.addModuleFunctions(functions);
        }

        return L.pushModuleTable(functions.toArray(new ModuleFunction[0]));
    }

    protected void notifyBlockInterface()
    {
        AdWrapper.dispatchEvent(name, "interface", "blocked", null, null, null);
    }

    protected void notifyVideoEnded()
    {
        AdWrapper.dispatchEvent(name, "video", "ended", null, null, null);
    }

    protected void notifyVideoStarted()
    {
        AdWrapper.dispatchEvent(name, "video", "started", null, null, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public void onCreate() {}

    @Override
    public void onDestroy() {}

    @Override
    public void onPause() {}

    @Override
    public void onResume() {}

    @Override
    public void onStart() {}

    @Override
    public void onStop() {}
}

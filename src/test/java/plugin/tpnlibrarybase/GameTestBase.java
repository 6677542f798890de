package plugin.tpnlibrarybase;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.StoreStandIn;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.love2d.android.GameActivity;
import org.love2d.android.GameHost;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test starts a game as the engine does: the activity and a Lua state whose require loads the
 * plug-ins. initLibrary() gives the library module a listener that keeps the last event in the Lua
 * global "last" and records every event in events, as its sorted "key=value" fields.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase
{
    protected final List<String> events = new ArrayList<>();
    protected GameActivity activity;
    protected LuaState L;

    protected static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void startGame()
    {
        // The environment is static and outlives a test: each test starts from a fresh one.
        TPNEnvironmentBase.changeRuntimeEventDispatcher(null);
        TPNEnvironmentBase.pendingRuntimeEvents = new ArrayList<>();
        TPNEnvironmentBase.activityListeners.clear();
        StoreStandIn.clear();

        activity = GameHost.startActivity();
        L = GameHost.newLuaState();
        L.pushJavaFunction(new JavaFunction()
        {
            @Override
            public int invoke(LuaState L)
            {
                events.add(L.checkString(1));
                return 0;
            }
        });
        L.setGlobal("record");
    }

    protected Object eval(String expression)
    {
        L.load("return " + expression, "=test");
        L.call(0, 1);

        Object value = L.toJavaObject(-1, Object.class);

        L.pop(1);
        return value;
    }

    protected void initLibrary()
    {
        lua("library = require 'br.com.draderex.tpnlibrary'\n"
            + "library.init(function(event)\n"
            + "  last = event\n"
            + "  local keys, fields = {}, {}\n"
            + "  for key in pairs(event) do keys[#keys + 1] = key end\n"
            + "  table.sort(keys)\n"
            + "  for _, key in ipairs(keys) do fields[#fields + 1] = key .. '=' .. tostring(event[key]) end\n"
            + "  record(table.concat(fields, ' '))\n"
            + "end)");
    }

    protected void lua(String chunk)
    {
        L.load(chunk, "=test");
        L.call(0, 0);
    }
}

package org.love2d.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import br.com.draderex.notifications.DataNotification;
import br.com.draderex.tpnlibrary.TPNEnvironment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.StoreStandIn;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the game engine's part for the plug-ins, on Robolectric. It starts the game
 * activity, runs a game's Lua file (example/main.lua, or the file -Dgame names) whose
 * require "X" creates X.LuaLoader and calls it with "X", lets the plug-ins' callbacks arrive, then
 * pauses, receives a data notification, resumes and ends.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost
{
    /**
     * A Lua state whose require "X" finds the class X.LuaLoader, which it creates and calls with
     * the module name on top of the stack.
     */
    public static LuaState newLuaState()
    {
        LuaState L = new LuaState();

        L.openLibs();
        L.load("table.insert(package.searchers, 2, ...)", "=host");
        L.pushJavaFunction(new JavaFunction()
        {
            @Override
            public int invoke(LuaState L)
            {
                String moduleName = L.checkString(1);

                try
                {
                    Class<?> loaderClass = Class.forName(moduleName + ".LuaLoader");

                    L.pushJavaFunction((JavaFunction) loaderClass.getDeclaredConstructor().newInstance());
                }
                catch (ReflectiveOperationException e)
                {
                    L.pushString("\n\tno class '" + moduleName + ".LuaLoader'");
                    return 1;
                }

                // require calls the loader with the name and this second value.
                L.pushString(moduleName);
                return 2;
            }
        });
        L.call(1, 0);

        return L;
    }

    /**
     * The game activity, created, started and resumed, as TPNEnvironment is told by the engine.
     */
    public static GameActivity startActivity()
    {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

        TPNEnvironment.setCurrentActivity(activity);
        TPNEnvironment.notifyOnCreate();
        TPNEnvironment.notifyOnStart();
        TPNEnvironment.notifyOnResume();

        return activity;
    }

    @Test
    public void run() throws IOException
    {
        GameActivity activity = startActivity();

        // The game was launched from a notification.
        TPNEnvironment.dispatchLaunchNotificationEvent(new DataNotification(0, "launch-1", null));

        StoreStandIn.listProduct("coins_100", BillingClient.ProductType.INAPP, "100 coins", "A bag of 100 coins", "$0.99");
        StoreStandIn.listProduct("vip_monthly", BillingClient.ProductType.SUBS, "VIP", "VIP membership, monthly", "$4.99");

        String game = System.getProperty("game", "example/main.lua");
        LuaState L = newLuaState();

        try (InputStream in = new FileInputStream(game))
        {
            L.load(in, "=" + game, "t");
        }
        L.call(0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        TPNEnvironment.notifyOnPause();
        TPNEnvironment.notifyOnStop();
        TPNEnvironment.dispatchDataNotificationEvent(activity, new DataNotification(1, "message-1", "{\"gift\":\"coins\"}"));
        TPNEnvironment.notifyOnStart();
        TPNEnvironment.notifyOnResume();
        shadowOf(Looper.getMainLooper()).idle();

        TPNEnvironment.notifyOnDestroy();
    }
}

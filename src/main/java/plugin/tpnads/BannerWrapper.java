/*
 * Exposes a BannerHelper to Lua as showBanner and hideBanner. Each takes the placement as its
 * first argument and returns no values, and its events are typed banner.
 */
package plugin.tpnads;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.ModuleFunction;

import java.util.List;

/**
 * showBanner(placement) and hideBanner(placement), through the network's BannerHelper.
 */
public class BannerWrapper extends AdWrapper
{
    private final BannerHelper bannerHelper;

    public BannerWrapper(BannerHelper bannerHelper)
    {
        super("banner");
        this.bannerHelper = bannerHelper;
    }

    @Override
    void addModuleFunctions(List<ModuleFunction> functions)
    {
        functions.add(new ModuleFunction("showBanner", new JavaFunction() {
            @Override
            public int invoke(LuaState L) {
                // checkString turns a missing or non-string first argument into a Lua error before
                // the helper is reached.
                bannerHelper.showBanner(L.checkString(1));
                return 0;
            }
        }));
        functions.add(new ModuleFunction("hideBanner", new JavaFunction() {
            @Override
            public int invoke(LuaState L) {
                bannerHelper.hideBanner(L.checkString(1));
                return 0;
            }
        }));
    }
}

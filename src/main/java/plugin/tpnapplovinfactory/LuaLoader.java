package plugin.tpnapplovinfactory;

import plugin.tpnads.TPNAdNetwork;
import plugin.tpnads.TPNAdNetworkFactory;

/**
 * new() makes an AdNetwork named "TPNAppLovin-0", "TPNAppLovin-1", and so on.
 */
public class LuaLoader extends TPNAdNetworkFactory {

    public LuaLoader() {
        super("TPNAppLovin");
    }

    @Override
    protected TPNAdNetwork createNetwork() {
        return new AdNetwork();
    }
}

package plugin.tpnadxfactory;

import plugin.tpnads.TPNAdNetwork;
import plugin.tpnads.TPNAdNetworkFactory;

/**
 * new() makes a TPNAdX named "TPNAdX-0", "TPNAdX-1", and so on.
 */
public class LuaLoader extends TPNAdNetworkFactory {

    public LuaLoader() {
        super("TPNAdX");
    }

    @Override
    protected TPNAdNetwork createNetwork() {
        return new TPNAdX();
    }
}

package plugin.tpnads;

import com.naef.jnlua.ModuleFunction;

import java.util.List;

import plugin.tpnlibrarybase.RuntimeEvent;
import plugin.tpnlibrarybase.TPNEnvironmentBase;

/**
 * One kind of ad of a network: adds its Lua functions to the network's module table and turns its
 * notify calls into runtime events named after the network instance.
 */
public abstract class AdWrapper
{
    private final String type;
    private String name;

    AdWrapper(String type)
    {
        this.type = type;
    }

    /**
     * Events carry the placement, and the field given, only when they are not null.
     */
    static void dispatchEvent(String name, String type, String phase, String placement, String field, Object value)
    {
        RuntimeEvent event = new RuntimeEvent(name);

        event.put("type", type);
        event.put("phase", phase);

        if (placement != null)
        {
            event.put("placement", placement);
        }

        if (field != null)
        {
            event.put(field, value);
        }

        TPNEnvironmentBase.dispatchRuntimeEvent(event);
    }

    abstract void addModuleFunctions(List<ModuleFunction> functions);

    void dispatchEvent(String phase, String placement, String field, Object value)
    {
        dispatchEvent(name, type, phase, placement, field, value);
    }

    public void notifyAvailabilityChanged(String placement, boolean available)
    {
        dispatchEvent("availabilityChanged", placement, "available", available);
    }

    public void notifyClicked()
    {
        dispatchEvent("clicked", null, null, null);
    }

    void setName(String name)
    {
        this.name = name;
    }
}

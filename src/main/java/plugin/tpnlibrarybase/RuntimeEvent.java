package plugin.tpnlibrarybase;

import java.util.HashMap;

/**
 * An event for the game: its name and fields, handed to Lua as one table.
 */
public class RuntimeEvent extends HashMap<String, Object>
{
    public RuntimeEvent(String name)
    {
        put("name", name);
    }
}

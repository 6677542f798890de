package plugin.tpnlibrarybase;

/**
 * Delivers runtime events to the game.
 */
public interface TPNRuntimeTaskDispatcher
{
    void dispatch(RuntimeEvent event);
}

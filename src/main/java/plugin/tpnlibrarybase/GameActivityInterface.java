package plugin.tpnlibrarybase;

import android.app.Activity;

/**
 * What the plug-ins need of the game's activity: the Activity itself and its UI thread.
 */
public interface GameActivityInterface
{
    Activity get();

    void runOnUiThread(Runnable action);
}

/* Stand-in for the game engine's activity (the engine itself is not part of this project): a
   plain Activity that the plug-ins reach through GameActivityInterface. */
package org.love2d.android;

import android.app.Activity;

import plugin.tpnlibrarybase.GameActivityInterface;

public class GameActivity extends Activity implements GameActivityInterface
{
    @Override
    public Activity get()
    {
        return this;
    }
}

package plugin.tpnads;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * A loaded ad, ready to be shown once.
 */
public interface AdObject
{
    void show(@NonNull Activity activity);
}

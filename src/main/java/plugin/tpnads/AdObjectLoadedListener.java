/*
 * Receives the outcome of one ad load: the loaded ad, or a failure.
 */
package plugin.tpnads;

import androidx.annotation.NonNull;

public interface AdObjectLoadedListener
{
    void onAdObjectLoaded(@NonNull AdObject adObject);

    void onAdObjectFailedToLoad();
}

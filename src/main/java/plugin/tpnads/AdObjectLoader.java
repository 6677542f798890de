package plugin.tpnads;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * Loads one ad for a placement and reports the outcome to resultListener.
 */
public interface AdObjectLoader
{
    void loadAd(@NonNull Activity activity, @NonNull String placementId, @NonNull AdObjectLoadedListener resultListener);
}

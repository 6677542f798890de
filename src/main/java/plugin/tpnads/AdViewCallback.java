/*
 * Receives a placement's banner view once the network has loaded it.
 */
package plugin.tpnads;

import android.view.View;

import androidx.annotation.NonNull;

public interface AdViewCallback
{
    void onAdViewLoaded(@NonNull String placementId, @NonNull View adView);
}

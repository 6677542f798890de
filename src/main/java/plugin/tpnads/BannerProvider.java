package plugin.tpnads;

import androidx.annotation.NonNull;

/**
 * Makes a network's banner view for a placement and hands it to callback once it has loaded.
 */
public interface BannerProvider
{
    void prepareBannerView(@NonNull String placementId, @NonNull AdViewCallback callback);
}

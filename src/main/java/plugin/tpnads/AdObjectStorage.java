package plugin.tpnads;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

/**
 * Holds one loaded ad per placement and announces each placement's availability through its
 * wrapper.
 */
public class AdObjectStorage
{
    @NonNull
    private final AdWrapper wrapper;
    private final HashMap<String, AdObject> adObjects = new HashMap<>();

    public AdObjectStorage(@NonNull AdWrapper wrapper)
    {
        this.wrapper = wrapper;
    }

    public boolean isLoaded(String placementId)
    {
        return adObjects.containsKey(placementId);
    }

    /**
     * A newly loaded ad replaces the one the placement held.
     */
    public void load(@NonNull Activity activity, @NonNull final String placementId, @NonNull AdObjectLoader loader)
    {
        loader.loadAd(activity, placementId, new AdObjectLoadedListener()
        {
            @Override
            public void onAdObjectLoaded(@NonNull AdObject adObject)
            {
                adObjects.put(placementId, adObject);
                wrapper.notifyAvailabilityChanged(placementId, true);
            }

            @Override
            public void onAdObjectFailedToLoad()
            {
                wrapper.notifyAvailabilityChanged(placementId, false);
            }
        });
    }

    /**
     * Takes the placement's ad out, so that it is shown once. Null when none is loaded.
     */
    @Nullable
    public AdObject removeForShow(String placementId)
    {
        AdObject adObject = adObjects.remove(placementId);

        if (adObject != null)
        {
            wrapper.notifyAvailabilityChanged(placementId, false);
        }

        return adObject;
    }
}

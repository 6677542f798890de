/*
 * Rewarded-ad calls the wrapper forwards from Lua, each with a non-null placement.
 */
package plugin.tpnads;

import androidx.annotation.NonNull;

public interface TPNIncentivizedNetwork
{
    void cacheIncentivized(@NonNull String placement);

    void showIncentivized(@NonNull String placement);
}

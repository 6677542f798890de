/* Stand-in for the Tapjoy SDK's TJPlacementVideoListener: video events of a placement's content. */
package com.tapjoy;

public interface TJPlacementVideoListener {
    void onVideoStart(TJPlacement placement);

    void onVideoError(TJPlacement placement, String error);

    void onVideoComplete(TJPlacement placement);
}

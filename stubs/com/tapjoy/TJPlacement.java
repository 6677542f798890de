/* Stand-in for the Tapjoy SDK's TJPlacement: a named placement whose request fills once Tapjoy has
 * connected and whose content is a video that plays through at once when shown. */
package com.tapjoy;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private boolean ready = false;
    /**
     * Set by a test: videos are then closed by the user before they end.
     */
    public static boolean closedEarly = false;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void requestContent() {
        final boolean fills = Tapjoy.isConnected() && name != null && !name.isEmpty();
        Tapjoy.post(() -> {
            if (!fills) {
                listener.onRequestFailure(this, new TJError(Tapjoy.isConnected()
                        ? "Placement name is empty" : "Tapjoy is not connected"));
                return;
            }
            ready = true;
            listener.onRequestSuccess(this);
            listener.onContentReady(this);
        });
    }

    public boolean isContentAvailable() {
        return ready;
    }

    public boolean isContentReady() {
        return ready;
    }

    /**
     * Does nothing unless content is ready; the listener has no show-failure callback.
     */
    public void showContent() {
        if (!ready) {
            return;
        }
        ready = false;
        Tapjoy.post(() -> {
            listener.onContentShow(this);
            if (videoListener != null) {
                videoListener.onVideoStart(this);
                if (!closedEarly) {
                    videoListener.onVideoComplete(this);
                }
            }
            listener.onContentDismiss(this);
        });
    }
}

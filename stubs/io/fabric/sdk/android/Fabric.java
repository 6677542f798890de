/* Stand-in for the Fabric SDK's Fabric class: reports itself as started, since nothing else
 * starts it. */
package io.fabric.sdk.android;

public class Fabric {
    public static boolean isInitialized() {
        return true;
    }
}

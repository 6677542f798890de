/* Stand-in for the Chartboost SDK's CBError: the error kinds its delegate callbacks report. */
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        SESSION_NOT_STARTED, INVALID_LOCATION
    }

    /**
     * The stand-in makes up no clicks, so it reports no click error.
     */
    public enum CBClickError {
    }
}

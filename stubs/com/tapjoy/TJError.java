/* Stand-in for the Tapjoy SDK's TJError: the message given to a failed content request. */
package com.tapjoy;

public class TJError {
    public String message;

    public TJError(String message) {
        this.message = message;
    }
}

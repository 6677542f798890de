/* Stand-in for the Tapjoy SDK's TJActionRequest: the request passed with purchase and reward
 * callbacks, which the stand-in never makes. */
package com.tapjoy;

public interface TJActionRequest {
}

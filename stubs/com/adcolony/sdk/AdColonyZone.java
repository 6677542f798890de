/* Stand-in for the AdColony SDK's AdColonyZone: the zone handed to onRequestNotFilled. */
package com.adcolony.sdk;

public class AdColonyZone {
}

// Stand-in for the ad network SDK's Ad type, which cannot run under Robolectric (see README).
package com.facebook.ads;

/**
 * Empty here, unlike the SDK's Ad, which declares methods such as destroy.
 */
public interface Ad {
}

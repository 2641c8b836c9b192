/* Stand-in for the ad library that the app calls: no ad network is reached here, so no ad ever loads. */
package com.facebook.ads;

public class AdSize {
    /** The banner size the app asks for. */
    public static final AdSize c = new AdSize();
}

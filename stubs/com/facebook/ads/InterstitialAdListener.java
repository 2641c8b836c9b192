/* Stand-in for the ad library that the app calls: no ad network is reached here, so no ad ever loads. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void d(Ad ad);

    void e(Ad ad);
}

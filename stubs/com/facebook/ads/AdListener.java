/* Stand-in for the ad library that the app calls: no ad network is reached here, so no ad ever loads. */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    /** An ad loaded. */
    void a(Ad ad);

    void b(Ad ad);

    void c(Ad ad);
}

/* Stand-in for the ad library that the app calls: no ad network is reached here, so no ad ever loads. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A banner: an empty view that reports that no ad was found when asked to load. */
public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad: none is found. */
    public void a() {
        if (listener != null) {
            listener.onError(this, new AdError());
        }
    }

    /** Destroys the banner. */
    public void b() {
        listener = null;
    }
}

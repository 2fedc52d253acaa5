// Stand-in for the Facebook Audience Network SDK's full-screen interstitial ad. There is no ad
// network, so a load fails: it reports onError to the listener.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    final Context context;
    final String placementId;
    InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads an ad. With no ad network the load fails and the listener hears onError.
     */
    public void loadAd() {
        if (listener != null) {
            listener.onError(this, new AdError("No ad network: the ad could not be loaded"));
        }
    }
}

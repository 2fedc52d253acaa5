// Stand-in for the AdMob SDK's full-screen interstitial ad. It keeps its ad unit id and the last
// request; with no ad network a request never loads an ad, so loaded stays false and show() shows
// nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    final Context context;
    String adUnitId;
    AdRequest request;
    /**
     * Whether an ad has loaded and waits to be shown. Only a real load would set it.
     */
    boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Keeps the request. No ad network answers it, so no ad loads.
     */
    public void loadAd(AdRequest request) {
        this.request = request;
    }

    /**
     * Whether an ad is loaded.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows the loaded ad, which uses it up. Without a loaded ad it does nothing.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
    }
}

// Stand-in for the AdMob SDK's ad listener: the app overrides onAdLoaded(), called when an ad loads.
// With no ad network no ad ever loads, so nothing here calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * Called when an ad has loaded.
     */
    public void onAdLoaded() {
    }
}

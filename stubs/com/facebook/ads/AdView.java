// Stand-in for the Facebook Audience Network SDK's banner view: an empty view. There is no ad
// network, so loading brings no ad and it shows nothing.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    final String placementId;
    final AdSize adSize;
    boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    /**
     * Loads an ad. No ad network answers, so the view stays empty.
     */
    public void loadAd() {
    }

    /**
     * Destroys the banner.
     */
    public void destroy() {
        destroyed = true;
    }
}

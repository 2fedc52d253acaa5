// Stand-in for the AdMob SDK's banner view: an empty view for layouts. It keeps the request and
// listener it is given; with no ad network it never loads an ad and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    AdRequest request;
    AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the request. No ad network answers it, so the listener is not called.
     */
    public void loadAd(AdRequest request) {
        this.request = request;
    }

    /**
     * Destroys the banner. No ad is ever shown, so there is nothing to release.
     */
    public void destroy() {
    }
}

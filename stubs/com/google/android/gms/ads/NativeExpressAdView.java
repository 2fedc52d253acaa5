// Stand-in for the AdMob SDK's native express ad view: an empty view for layouts. It keeps the
// request it is given; with no ad network it never loads an ad and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {

    AdRequest request;

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the request. No ad network answers it.
     */
    public void loadAd(AdRequest request) {
        this.request = request;
    }
}

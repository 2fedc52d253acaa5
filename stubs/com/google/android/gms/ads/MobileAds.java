// Stand-in for the AdMob SDK's start-up call. There is no ad network to reach, so it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}

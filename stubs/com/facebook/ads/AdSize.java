// Stand-in for the Facebook Audience Network SDK's ad sizes: only the banner size the app asks for.
package com.facebook.ads;

public class AdSize {

    /**
     * The banner size.
     */
    public static final AdSize BANNER_320_50 = new AdSize();

    private AdSize() {
    }
}

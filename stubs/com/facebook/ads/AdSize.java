// Stand-in for the Facebook Audience Network SDK's ad sizes: only the banner size the app asks for.
package com.facebook.ads;

public class AdSize {

    /**
     * The banner size.
     */
    public static final AdSize a = new AdSize();

    private AdSize() {
    }
}

// Stand-in for the Facebook Audience Network SDK's ad type, which its banner and interstitial are.
package com.facebook.ads;

public interface Ad {
}

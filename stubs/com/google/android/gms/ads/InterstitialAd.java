// Stand-in for Google Mobile Ads' InterstitialAd, which no package registry here serves. It holds
// only what SplashAdManager calls, and it never loads or shows an ad.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * Shows nothing, unlike the library's.
     */
    public void show() {
    }
}

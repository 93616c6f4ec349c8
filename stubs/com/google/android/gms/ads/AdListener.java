// Stand-in for Google Mobile Ads' AdListener, which no package registry here serves. The
// stand-in InterstitialAd never loads an ad, so none of these is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }
}

// Stand-in for Google Mobile Ads' AdRequest, which no package registry here serves. It carries
// nothing, since the stand-in InterstitialAd never loads an ad.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

// Stand-in for the ad SDK's interstitial (ads are not rebuilt here; see README): it never loads,
// so isAdLoaded() answers false and show() has nothing to show.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    /**
     * Both arguments are dropped here; the SDK keeps them so it can load the ad.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
    }
}

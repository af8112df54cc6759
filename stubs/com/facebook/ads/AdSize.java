// Stand-in for the ad SDK's banner size (ads are not rebuilt here; see README).
package com.facebook.ads;

public final class AdSize {
    /**
     * Carries no dimensions in this stub, unlike the SDK's size, which fixes a banner 50 high.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}

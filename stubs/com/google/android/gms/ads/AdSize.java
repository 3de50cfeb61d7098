/*
 * Stand-in for the Google Mobile Ads SDK's ad sizes (the ad service is not rebuilt here), in dp.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

/*
 * Stand-in for the Google Mobile Ads SDK's banner view (the ad service is not rebuilt here): a
 * plain placeholder of its ad size, a solid colour with the word "Ad". Its load works as the
 * interstitial's does, and is no longer reported once the view is destroyed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private final InterstitialAd mAd;
    private AdSize mAdSize;

    public AdView(Context context) {
        super(context);
        mAd = new InterstitialAd(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(255, 200, 0));
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    /**
     * The unit ID is ignored here; the Google Mobile Ads SDK's loadAd throws unless an ad size and
     * an ad unit ID were set first.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mAd.setAdListener(listener);
    }

    public void loadAd(AdRequest request) {
        mAd.loadAd(request);
    }

    public void pause() {
    }

    public void resume() {
    }

    /** A load still under way reports to no one. */
    public void destroy() {
        mAd.setAdListener(new AdListener() {
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(mAdSize.width * density), Math.round(mAdSize.height * density));
    }
}

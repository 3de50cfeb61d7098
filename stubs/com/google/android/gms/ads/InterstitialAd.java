/*
 * Stand-in for the Google Mobile Ads SDK's interstitial (the ad service is not rebuilt here). A
 * load reports loaded on the main looper, or fails with error code 2 when no network is
 * connected. A loaded ad shows once, as a plain full-screen dialog with a Close button.
 */
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Context mContext;
    private AdListener mAdListener = new AdListener() {
    };
    private boolean mLoading;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    /**
     * The unit ID is ignored, so loadAd works without one, whereas the Google Mobile Ads SDK's
     * loadAd throws if no ad unit ID was set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void loadAd(AdRequest request) {
        mLoading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoading = false;
                NetworkInfo network = ((ConnectivityManager) mContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (network != null && network.isConnected()) {
                    mLoaded = true;
                    mAdListener.onAdLoaded();
                } else {
                    mAdListener.onAdFailedToLoad(2);
                }
            }
        });
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
                .setMessage("Ad")
                .setPositiveButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mAdListener.onAdClosed();
                    }
                })
                .show();
        mAdListener.onAdOpened();
    }
}

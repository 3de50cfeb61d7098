/*
 * Stand-in for the Google Mobile Ads SDK's rewarded video (the ad service is not rebuilt here).
 * It loads and shows as the interstitial does; once shown, the video plays for 30 s on the main
 * looper's clock, which pause holds and resume goes on with, and then reports completed and its
 * reward. Closed before that, there is no reward.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class RewardedVideoAd {
    private static final long PLAY_TIME = 30000;

    private final InterstitialAd mAd;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener mListener;
    /** Play time left of the video on screen, 0 when none plays. */
    private long mPlayLeft;
    /** When the play clock last went on, 0 while it is held. */
    private long mPlayFrom;

    private final Runnable mPlayEnd = new Runnable() {
        @Override
        public void run() {
            mPlayLeft = 0;
            mPlayFrom = 0;
            mListener.onRewardedVideoCompleted();
            // The reward here is always 1 of type "coins", whereas the Google SDK gives the type
            // and amount set for the ad unit.
            mListener.onRewarded(new RewardItem("coins", 1));
        }
    };

    public RewardedVideoAd(Context context) {
        mAd = new InterstitialAd(context);
        mAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mListener.onRewardedVideoAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mListener.onRewardedVideoAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                mListener.onRewardedVideoAdOpened();
                mListener.onRewardedVideoStarted();
                mPlayLeft = PLAY_TIME;
                play();
            }

            @Override
            public void onAdClosed() {
                stop();
                mListener.onRewardedVideoAdClosed();
            }
        });
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    /**
     * adUnitId is ignored here, whereas the Google SDK loads the ad for that unit.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        mAd.loadAd(request);
    }

    public boolean isLoaded() {
        return mAd.isLoaded();
    }

    public void show() {
        mAd.show();
    }

    public void pause(Context context) {
        if (mPlayFrom != 0) {
            mHandler.removeCallbacks(mPlayEnd);
            mPlayLeft -= SystemClock.uptimeMillis() - mPlayFrom;
            mPlayFrom = 0;
        }
    }

    public void resume(Context context) {
        if (mPlayLeft > 0 && mPlayFrom == 0) {
            play();
        }
    }

    public void destroy(Context context) {
        stop();
    }

    private void play() {
        mPlayFrom = SystemClock.uptimeMillis();
        mHandler.postDelayed(mPlayEnd, mPlayLeft);
    }

    private void stop() {
        mHandler.removeCallbacks(mPlayEnd);
        mPlayLeft = 0;
        mPlayFrom = 0;
    }
}

/*
 * Static entry points that forward to Ads for the banner, interstitial, rewarded video and exit
 * dialog, trigger a short vibration, or return fixed strings.
 */
package com.cloud.sdk.controls;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;

import com.velrelia.firestack.Ads;
import com.unity3d.player.UnityPlayer;

public class SDKControl {
    public static void doExit() {
        Ads.exitGame();
    }

    /*
    显示FPS
     */
    public static String showFPS() {
        return "0";
    }

    public static void bannerVISIBILITY() {//创建
        Ads.setBannerVisibility(View.VISIBLE);
    }

    public static void bannerGONE() {//移除banner
        Ads.setBannerVisibility(View.GONE);
    }

    public static void vibrations() {//震动
        // Goes through Unity's current activity, so a live activity must exist; it vibrates for 30
        // ms only when the service lookup returns non-null.
        Vibrator mVibrator = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
        if (mVibrator != null) {
            mVibrator.vibrate(30);
        }
    }

    /*
      调用广告
     */
    public static void showAd(String plan, String valueString) {
        // Any plan other than "Video" or "Interstitial" does nothing, and valueString is never
        // read.
        if ("Video".equals(plan)) {
            Ads.showVideoAds();
        } else if ("Interstitial".equals(plan)) {
            // The interstitial request waits 1000 ms, and after that showInterstitial still
            // applies its own 15-second spacing.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Ads.showInterstitial();
                }
            }, 1000);
        }
    }

    public static void showAd(String ad) {

    }

    public static void Comment() {
    }

    public static String doHavaAndroidExit() {
        return "0";
    }

    public static String yesOrNoVideo() {
        return "1";
    }
}

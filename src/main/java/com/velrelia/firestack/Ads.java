/*
 * Drives the Google Mobile Ads SDK for the Unity activity: a bottom banner, an interstitial spaced
 * at least 15 seconds apart, and a rewarded video that reports its outcome back to Unity. init
 * stores the activity in mContext and builds each ad on the UI thread, and every load and show
 * also runs on that thread. The interstitial and rewarded listeners request a new ad after a
 * failure or a close, so those formats keep trying to have one ready. lastInterTime is shared by
 * the interstitial and rewarded paths, and isRewardedComplete links showVideoAds, onRewarded and
 * the close callback. An exit dialog and lifecycle hooks forwarded from the activity complete the
 * class.
 */
package com.velrelia.firestack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.unity3d.player.UnityPlayer;

public class Ads {

    private static String TAG = "crazyAds";
    /**
     * Set only by init; setBannerVisibility, showInterstitial, showVideoAds and exitGame
     * dereference it, so init must run before any of them.
     */
    private static MainActivity mContext;

    private static final String AdmobAppId = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
    private static final String BannerPUB = "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_UNIT_ID";
    private static final String InterstitialPUB = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_UNIT_ID";
    private static final String AdmobVideoAdPUB = "ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_UNIT_ID";

    /**
     * These ad objects stay null until the runnables posted by init run on the UI thread, which is
     * why every loader and show path checks for null.
     */
    private static AdView mBannerAdView;
    private static InterstitialAd mInterstitialAd;
    private static RewardedVideoAd mAdmobVideoAd;

    /**
     * Set at class load, so the first interstitial can appear only 15 seconds after that; it is
     * restamped when an interstitial or a rewarded video closes.
     */
    private static double lastInterTime = System.currentTimeMillis();//上次插页广告时间
    /**
     * 1000 * 15.0 = 15000 ms, compared against the elapsed time in showInterstitial.
     */
    private final static double interInterval = 1000 * 15.0;//显示原有广告的时间间隔
    /**
     * Cleared by showVideoAds, set by onRewarded, and read when the rewarded video closes to pick
     * the message sent to Unity.
     */
    private static boolean isRewardedComplete = false;//观看激励视频是否完成

    /**
     * mContext is assigned first because each init helper posts its work through it; the helpers
     * return at once, and the ad objects exist only after the UI thread runs them.
     */
    public static void init(MainActivity mActivity) {
        mContext = mActivity;

        //初始化广告sdk
        MobileAds.initialize(mContext, AdmobAppId);
        //初始化横幅广告
        initBannerAd();
        //初始化插页广告
        initInterstitial();
        //初始化视频广告
        initVideoAds();
    }

    //初始化Banner广告
    private static void initBannerAd() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBannerAdView = new AdView(mContext);
                mBannerAdView.setAdSize(AdSize.BANNER);// BANNER 320x50
                mBannerAdView.setAdUnitId(BannerPUB);
                mBannerAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.d(TAG, "BannerAds::onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Code to be executed when an ad request fails.
                        Log.d(TAG, "BannerAds::onAdFailedToLoad: " + errorCode);
                    }

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.
                        Log.d(TAG, "BannerAds::onAdOpened");
                    }

                    @Override
                    public void onAdClosed() {
                        // Code to be executed when the user is about to return
                        // to the app after tapping on an ad.
                        Log.d(TAG, "BannerAds::onAdClosed");
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Code to be executed when the user has left the app.
                        Log.d(TAG, "BannerAds::onAdLeftApplication");
                    }
                });

                //设置BANNER布局显示在屏幕底部
                RelativeLayout bannerShowArea = new RelativeLayout(mContext.getApplicationContext());
                // addContentView layers the wrapper over the existing content instead of replacing
                // it, so the banner sits above the game view.
                mContext.addContentView(bannerShowArea, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Together with the MATCH_PARENT width, these rules pin the banner to the
                // bottom-left edge of the wrapper.
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                bannerShowArea.addView(mBannerAdView, lp);

                // Loading starts only after the view is attached; nothing else in this class
                // requests another banner.
                loadBanner();
            }
        });
    }

    private static void loadBanner() {
        if (mBannerAdView != null) {
            AdRequest request = new AdRequest.Builder().build();
            mBannerAdView.loadAd(request);
        }
    }

    /**
     * Shows (View.VISIBLE) or removes (View.GONE) the banner. Does nothing if the banner view has
     * not been created yet.
     */
    public static void setBannerVisibility(final int visibility) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBannerAdView != null) {
                    mBannerAdView.setVisibility(visibility);
                }
            }
        });
    }

    private static void initInterstitial() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInterstitialAd = new InterstitialAd(mContext);
                mInterstitialAd.setAdUnitId(InterstitialPUB);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.d(TAG, "Interstitial::onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.d(TAG, "Interstitial::onAdFailedToLoad, " + errorCode);
                        // Retries 8000 ms after a failed load; the Handler binds to the looper of
                        // the thread running this callback.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadInterstitial();
                            }
                        }, 8000);
                    }

                    @Override
                    public void onAdOpened() {
                        Log.d(TAG, "Interstitial::onAdOpened");
                    }

                    @Override
                    public void onAdClosed() {
                        Log.d(TAG, "Interstitial::onAdClosed");
                        // Restamping here makes the next interstitial wait at least 15000 ms from
                        // this close.
                        lastInterTime = System.currentTimeMillis();

                        // Requests a new ad 8000 ms after the close so one may be ready for the
                        // next showInterstitial.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadInterstitial();
                            }
                        }, 8000);

                    }

                    @Override
                    public void onAdLeftApplication() {
                        Log.d(TAG, "Interstitial::onAdLeftApplication");
                    }
                });
                // The first request is made only after the listener is attached, so its load and
                // failure callbacks are handled.
                loadInterstitial();
            }
        });

    }

    private static void loadInterstitial() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A request already in progress is not duplicated, for example when a failure
                // retry and a close reload overlap.
                if (mInterstitialAd != null && !mInterstitialAd.isLoading()) {
                    AdRequest request = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(request);
                }
            }
        });
    }

    public static void showInterstitial() {
        Log.d(TAG, "showInterstitial");
        // Example: if the last close was 10000 ms ago, t = 10000 < 15000 and the call does nothing
        // at all. At 15000 ms or more, an ad is shown only if one is already loaded, and no load
        // is started here.
        double t = System.currentTimeMillis() - lastInterTime;
        if (t >= interInterval) {//广告时间限制
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }
            });
        }
    }

    private static void initVideoAds() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdmobVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
                mAdmobVideoAd.setRewardedVideoAdListener(mRewardedVideoAdListener);
                // The first rewarded request waits 5000 ms after the listener is set.
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadRewardedVideoAd();
                    }
                }, 5000);
            }
        });
    }

    /**
     * 视频广告监听 Rewarded video listener.
     */
    private static final RewardedVideoAdListener mRewardedVideoAdListener =
            new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    Log.d(TAG, "onRewardedVideoAdLoaded");

                }

                @Override
                public void onRewardedVideoAdOpened() {
                    Log.d(TAG, "onRewardedVideoAdOpened");
                }

                @Override
                public void onRewardedVideoStarted() {
                    Log.d(TAG, "onRewardedVideoStarted");
                }

                @Override
                public void onRewardedVideoAdClosed() {//任意中断播放都会执行这里
                    Log.d(TAG, "AdmobVideo: onRewardedVideoAdClosed");
                    lastInterTime = System.currentTimeMillis();//重设置插页间隔计数
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadRewardedVideoAd();
                        }
                    }, 8000);

                    // Example: a user who closes before the reward leaves the flag false, so a
                    // toast appears and "VideoError" goes to the Unity object "ShowAdTool" via
                    // "ToUnity"; a completed view sends "VideoClose".
                    if (!isRewardedComplete) {
                        Toast.makeText(mContext, "Show ads error!", Toast.LENGTH_SHORT).show();
                        UnityPlayer.UnitySendMessage("ShowAdTool", "ToUnity", "VideoError");
                    } else {
                        UnityPlayer.UnitySendMessage("ShowAdTool", "ToUnity", "VideoClose");
                    }

                }

                @Override
                public void onRewarded(RewardItem reward) {
                    Log.d(TAG, "AdmobVideo: onRewarded, currency: " +reward.getType() + "  amount: " +reward.getAmount());
                    // This is the only place the flag becomes true, so a close without a reward
                    // counts as an error.
                    isRewardedComplete = true;
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    Log.d(TAG, "onRewardedVideoAdLeftApplication");
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    Log.d(TAG, "AdmobVideo: onRewardedVideoAdFailedToLoad, " + errorCode);

                    // Retries 8000 ms after a failed load, as the interstitial path does.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadRewardedVideoAd();
                        }
                    }, 8000);
                }

                @Override
                public void onRewardedVideoCompleted() {
                    Log.d(TAG, "onRewardedVideoCompleted");
                }
            };

    private static void loadRewardedVideoAd() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdmobVideoAd != null) {
                    AdRequest request = new AdRequest.Builder().build();
                    mAdmobVideoAd.loadAd(AdmobVideoAdPUB, request);
                }
            }
        });
    }

    /**
     * Clearing the flag before show means a reward from an earlier view cannot count for this one.
     * When no ad is loaded, Unity gets "VideoError" at once and no load is started.
     */
    public static void showVideoAds() {
        Log.d(TAG, "showVideoAds()");
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdmobVideoAd != null && mAdmobVideoAd.isLoaded()) {
                    isRewardedComplete = false;
                    mAdmobVideoAd.show();
                } else {
                    Toast.makeText(mContext, "No ads available!", Toast.LENGTH_SHORT).show();
                    UnityPlayer.UnitySendMessage("ShowAdTool", "ToUnity", "VideoError");
                }
            }
        });
    }

    public static void onStart(Activity mContext) {
    }

    public static void onStop(Activity mContext) {
    }

    /**
     * The parameter shadows the static mContext, so the rewarded ad is paused with the activity
     * passed in.
     */
    public static void onPause(Activity mContext) {
        if (mBannerAdView != null) {
            mBannerAdView.pause();
        }
        if (mAdmobVideoAd != null) {
            mAdmobVideoAd.pause(mContext);
        }
    }

    /**
     * Mirrors onPause: the banner and rewarded ad resume, and the interstitial is not touched.
     */
    public static void onResume(Activity mContext) {
        if (mBannerAdView != null) {
            mBannerAdView.resume();
        }
        if (mAdmobVideoAd != null) {
            mAdmobVideoAd.resume(mContext);
        }

    }

    /**
     * The banner and rewarded video receive destroy. The interstitial reference is just set to
     * null.
     */
    public static void onDestroy(Activity mContext) {
        if (mBannerAdView != null) {
            mBannerAdView.destroy();
            mBannerAdView = null;
        }
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
        if (mAdmobVideoAd != null) {
            mAdmobVideoAd.destroy(mContext);
        }
    }

    /**
     * Builds the dialog on the UI thread because it is a view operation and callers may be on
     * another thread.
     */
    public static void exitGame() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
                ad.setTitle("EXIT"); //文本
                ad.setMessage("Do you want to exit?"); //内容
                ad.setIcon(android.R.drawable.ic_dialog_info);//图标
                // Finishes the activity and then kills its own process, so the app fully exits
                // instead of only closing the screen.
                ad.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        //关闭当前窗口
                        mContext.finish();
                        // 利用系统调用,干掉当前的进程
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
                // Opens a store page with ACTION_VIEW, started from Unity's current activity.
                ad.setNeutralButton("More Games", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        //跳转到谷歌商店
                        UnityPlayer.currentActivity.startActivity(
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/developer?id=SampleDev")));
                    }
                });
                // Only dismisses the dialog; the game keeps running.
                ad.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }

                }).show(); //显示此对话框
            }
        });

    }
}

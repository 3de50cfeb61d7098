/*
 * Drives MainActivity under Robolectric as Android would launch it, calls SDKControl's static
 * methods as the game does, and checks the results through Robolectric shadows: log lines under
 * "crazyAds" and "Unity", toasts, dialogs, started intents, the vibrator and the banner view. Each
 * test starts from launch(), which fully starts the activity and drains the main looper. After
 * that, time moves only when waitFor advances the main looper's clock, so every delay asserted
 * here is in looper time. The interstitial tests wait 120 s first, because a close in an earlier
 * test can still block a show for 15 s.
 */
package com.velrelia.firestack;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Process;
import android.os.Vibrator;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cloud.sdk.controls.SDKControl;
import com.google.android.gms.ads.AdView;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The jobs of ../shared/JOBS.md, on MainActivity as Android launches it, with SDKControl called as
 * the game calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        // setup() runs create, start, post-create, resume and makes the activity visible, so the
        // views are laid out before any test reads their size.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs the tasks posted during launch, so the banner and interstitial load callbacks are
        // already logged when a test begins.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Every task due within the span runs in time order, so a delay of exactly N seconds has run
     * once waitFor(N) returns.
     */
    private static void waitFor(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private AdView banner() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Expects content's second child to be a container holding the AdView first; the first
        // child is the UnityPlayer.
        return (AdView) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
    }

    /**
     * Counts exact matches, so a repeated load can be told apart from the first: for example 1
     * after the first video load and 2 after the reload.
     */
    private static int count(String message) {
        int n = 0;
        for (String m : logs("crazyAds")) {
            if (m.equals(message)) {
                n++;
            }
        }
        return n;
    }

    /** Taps a button of the latest dialog; an ad's Close is its positive button. */
    private static AlertDialog tap(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // A dialog's dismiss listener is delivered through a posted message, so without this idle
        // the ad's close callbacks and the message to Unity would not have run when the caller
        // asserts.
        shadowOf(getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void analyticsStartsWithTheApplication() {
        assertTrue(activity.getApplication() instanceof MyApplication);
        // Initialisation has already happened by the time the activity exists, because it runs
        // with the application.
        assertTrue(UMConfigure.getInitStatus());
    }

    @Test
    public void gameScreenHasUnityBelowABottomLeftBannerAndAdsLoad() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, content.getChildAt(0).getLayoutParams().height);
        int[] rules = ((RelativeLayout.LayoutParams) banner().getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_LEFT]);
        // Pixels equal the banner's 320x50 dp because Robolectric's default screen has density 1.
        assertEquals(320, banner().getWidth());
        assertEquals(50, banner().getHeight());

        // The exact list proves that only the banner and interstitial loaded at launch, in that
        // order; the video's load is logged 5 s later.
        assertEquals(List.of("BannerAds::onAdLoaded", "Interstitial::onAdLoaded"), logs("crazyAds"));
        waitFor(5);
        assertTrue(logs("crazyAds").contains("onRewardedVideoAdLoaded"));
    }

    @Test
    public void lifecycleHoldsTheVideoAndDestroyDropsTheAds() {
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        // The menu is accepted but left empty.
        assertEquals(0, menu.size());
        // Timeline: the video loads at 5 s and plays 10 s before the pause. Nothing completes
        // during the 60 s held, and the remaining 20 s after resume make up its 30 s.
        waitFor(5);
        SDKControl.showAd("Video", "level1");
        waitFor(10);
        controller.pause();
        waitFor(60);
        assertFalse(logs("crazyAds").contains("onRewardedVideoCompleted"));
        controller.resume();
        waitFor(20);
        assertTrue(logs("crazyAds").contains("onRewardedVideoCompleted"));

        AdView banner = banner();
        // After destroy, bannerGONE no longer touches the banner, which stays VISIBLE.
        controller.pause().stop().destroy();
        SDKControl.bannerGONE();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void watchedVideoSendsVideoCloseAndTheNextLoadsLater() {
        waitFor(5);
        SDKControl.showAd("Video", "level1");
        // The full 30 s of play earn the reward, so Close sends VideoClose rather than VideoError.
        waitFor(30);
        tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("ShowAdTool / ToUnity / VideoClose"), logs("Unity"));

        // The next load comes 8 s after the close: it is still absent at 7 s and appears at 8 s.
        waitFor(7);
        assertEquals(1, count("onRewardedVideoAdLoaded"));
        waitFor(1);
        assertEquals(2, count("onRewardedVideoAdLoaded"));
    }

    @Test
    public void videoClosedBeforeItsRewardSendsVideoError() {
        waitFor(5);
        SDKControl.showAd("Video", "level1");
        // Closing after 10 of 30 s gives no reward, so an error toast appears and VideoError is
        // sent.
        waitFor(10);
        tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Show ads error!", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("ShowAdTool / ToUnity / VideoError"), logs("Unity"));
    }

    @Test
    public void videoWithNoneLoadedSendsVideoErrorAtOnce() {
        // No wait, so the video that would load at 5 s is not loaded yet: the error comes at once
        // and no dialog opens.
        SDKControl.showAd("Video", "level1");
        assertEquals("No ads available!", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("ShowAdTool / ToUnity / VideoError"), logs("Unity"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedVideoLoadIsRetriedEightSecondsLater() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the failed load.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        waitFor(5);
        // With no active network the load at 5 s fails with code 2.
        assertTrue(logs("crazyAds").contains("AdmobVideo: onRewardedVideoAdFailedToLoad, 2"));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The retry comes 8 s after the failure: nothing at 7 s, loaded at 8 s.
        waitFor(7);
        assertFalse(logs("crazyAds").contains("onRewardedVideoAdLoaded"));
        waitFor(1);
        assertTrue(logs("crazyAds").contains("onRewardedVideoAdLoaded"));
    }

    @Test
    public void interstitialShowsASecondLaterAndNotWithinFifteenSecondsOfAClose() {
        // Past 15 s since the class loaded or an ad closed in an earlier test.
        waitFor(120);
        SDKControl.showAd("Interstitial", "x");
        shadowOf(getMainLooper()).idle();
        // The show is delayed, so nothing is on screen right after the call, and the dialog
        // appears once 1 s has passed.
        assertNull(ShadowDialog.getLatestDialog());
        waitFor(1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        tap(DialogInterface.BUTTON_POSITIVE);

        waitFor(8);
        // The interstitial reloads 8 s after its close.
        assertEquals(2, count("Interstitial::onAdLoaded"));
        // This request comes 9 s after the close, within 15 s, so the count of shown dialogs stays
        // at 1.
        SDKControl.showAd("Interstitial", "x");
        waitFor(1);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void otherPlansDoNothing() {
        waitFor(120);
        // Neither a "Banner" plan, a null plan, the one-argument showAd nor Comment produces a
        // dialog, a Unity message or a toast, even past the 15 s interstitial gap.
        SDKControl.showAd("Banner", "x");
        SDKControl.showAd(null, "x");
        SDKControl.showAd("Interstitial");
        SDKControl.Comment();
        waitFor(2);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertTrue(logs("Unity").isEmpty());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void exitDialogOffersMoreGamesNoAndYes() {
        SDKControl.doExit();
        // The dialog's title and message are read after the tap, because tap returns that same
        // dialog.
        AlertDialog dialog = tap(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("EXIT", shadowOf(dialog).getTitle());
        assertEquals("Do you want to exit?", shadowOf(dialog).getMessage());
        // More Games opens the developer's store page with an ACTION_VIEW intent.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=SampleDev", store.getDataString());

        SDKControl.doExit();
        // No dismisses the dialog and leaves the activity running.
        assertFalse(tap(DialogInterface.BUTTON_NEGATIVE).isShowing());
        assertFalse(activity.isFinishing());

        SDKControl.doExit();
        tap(DialogInterface.BUTTON_POSITIVE);
        // Yes both finishes the activity and kills the process, which ShadowProcess records by
        // pid.
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void vibratesThirtyMilliseconds() {
        SDKControl.vibrations();
        assertEquals(30, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void bannerIsShownAndRemoved() {
        SDKControl.bannerGONE();
        assertEquals(View.GONE, banner().getVisibility());
        SDKControl.bannerVISIBILITY();
        assertEquals(View.VISIBLE, banner().getVisibility());
    }

    @Test
    public void flagsForUnity() {
        // Flags are returned to Unity as the strings "0" and "1".
        assertEquals("0", SDKControl.showFPS());
        assertEquals("0", SDKControl.doHavaAndroidExit());
        assertEquals("1", SDKControl.yesOrNoVideo());
    }
}

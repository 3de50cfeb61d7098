/*
 * Runs as a single Robolectric test that launches MainActivity, prints the application, the Umeng
 * state and the screen layout, then plays out the steps given in the system property "calls".
 * Steps are separated by semicolons, for example "wait:5;showAd:Video,level1;wait:30;tap:Close".
 * After each step the main looper is drained and report() prints only what is new since its last
 * call: log lines, toasts, dialogs, started activities, the start of a vibration, banner
 * visibility changes and the process kill. The counters and last-seen fields are what keep each
 * item from being printed twice.
 */
package com.velrelia.firestack;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cloud.sdk.controls.SDKControl;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The start of the README: launches the app as Android does, plays the game's part with the steps
 * given in -Dcalls, and prints what the player and the game would see. Its name keeps it out of
 * the test suite's default run.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    private MainActivity activity;
    private View banner;
    /**
     * Index of the first ShadowLog entry not yet examined.
     */
    private int logsSeen;
    /**
     * Toast count at the last report; only a rise prints.
     */
    private int toastsSeen;
    /**
     * Index of the first shown dialog not yet printed.
     */
    private int dialogsSeen;
    /**
     * No View visibility constant is -1, so the first report always prints the banner's state.
     */
    private int bannerVisibility = -1;
    /**
     * Vibrator state at the last report, so a vibration prints once, when it starts.
     */
    private boolean vibrating;

    @Test
    public void run() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        banner = ((ViewGroup) content.getChildAt(1)).getChildAt(0);
        System.out.println("application: " + activity.getApplication().getClass().getName()
                + ", Umeng initialised: " + UMConfigure.getInitStatus());
        System.out.println("content: " + content.getChildAt(0).getClass().getSimpleName() + " "
                + content.getWidth() + "x" + content.getHeight() + ", banner " + banner.getWidth() + "x"
                + banner.getHeight() + " at (" + banner.getLeft() + ","
                + (((View) banner.getParent()).getTop() + banner.getTop()) + ")");
        report();
        // An unset property gives one empty step, which is skipped.
        for (String step : System.getProperty("calls", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            // The limit of 2 keeps any further colons inside the argument.
            String[] parts = step.split(":", 2);
            String arg = parts.length > 1 ? parts[1] : null;
            if (parts[0].equals("wait")) {
                // Seconds may be fractional: "wait:1.5" advances 1500 ms.
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Math.round(Double.parseDouble(arg) * 1000)));
            } else if (parts[0].equals("tap")) {
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                // -1, -2 and -3 are the positive, negative and neutral buttons. Every button whose
                // text equals the argument exactly is clicked, and no match clicks nothing.
                for (int which = -1; which >= -3; which--) {
                    if (dialog.getButton(which).getText().toString().equals(arg)) {
                        dialog.getButton(which).performClick();
                    }
                }
            } else if (parts[0].equals("pause")) {
                controller.pause();
            } else if (parts[0].equals("resume")) {
                controller.resume();
            } else if (parts[0].equals("destroy")) {
                controller.destroy();
            } else {
                // A limit of -1 keeps trailing empty strings, so "showAd:Video," passes "Video"
                // and "". A step with no argument calls the no-argument method, such as doExit.
                String[] args = arg == null ? new String[0] : arg.split(",", -1);
                Class<?>[] types = new Class<?>[args.length];
                Arrays.fill(types, String.class);
                // The method is chosen by name and by the number of String parameters, so
                // "showAd:Interstitial" calls the one-argument overload. The target is null
                // because the methods are static.
                Object value = SDKControl.class.getMethod(parts[0], types).invoke(null, (Object[]) args);
                if (value != null) {
                    System.out.println("returned: " + value);
                }
            }
            // Runs what the step posted before reporting, as the tests' tap helper does.
            shadowOf(getMainLooper()).idle();
            report();
        }
    }

    private void report() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsSeen < logs.size(); logsSeen++) {
            ShadowLog.LogItem item = logs.get(logsSeen);
            // Other tags are skipped but still counted as seen.
            if (item.tag.equals("Unity") || item.tag.equals("crazyAds")) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
        // Only the latest toast's text is printed, even if several were shown since the last
        // report.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            AlertDialog dialog = (AlertDialog) dialogs.get(dialogsSeen);
            StringBuilder buttons = new StringBuilder();
            for (int which = -1; which >= -3; which--) {
                Button button = dialog.getButton(which);
                // AlertDialog hides buttons that were given no text, so only the offered choices
                // print.
                if (button.getVisibility() == View.VISIBLE) {
                    buttons.append(" [").append(button.getText()).append("]");
                }
            }
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage() + buttons);
        }
        Intent intent;
        // Each started intent is taken from the queue, so it prints once.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("activity started: " + intent.getAction() + " " + intent.getDataString());
        }
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        if (vibrator.isVibrating() && !vibrating) {
            System.out.println("vibration: " + vibrator.getMilliseconds() + " ms");
        }
        vibrating = vibrator.isVibrating();
        if (banner.getVisibility() != bannerVisibility) {
            bannerVisibility = banner.getVisibility();
            System.out.println("banner: " + (bannerVisibility == View.VISIBLE ? "visible" : "gone"));
        }
        // Once the process is killed, this line prints again after every later step.
        if (ShadowProcess.wasKilled(Process.myPid())) {
            System.out.println("activity finishing: " + activity.isFinishing() + ", process killed");
        }
    }
}

/*
 * Unity host activity that sets up ads once it is created and forwards lifecycle events to Ads and
 * to the analytics agent.
 */
package com.velrelia.firestack;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the activity is set up before Ads adds the banner to its
        // content.
        Ads.init(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        Ads.onStart(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        Ads.onStop(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume reach both Ads and the analytics agent, keeping their state in step
        // with the activity.
        Ads.onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Ads.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onDestroy() {
        // Ads cleans up before super.onDestroy, while the activity is still valid.
        Ads.onDestroy(this);
        super.onDestroy();
    }
}

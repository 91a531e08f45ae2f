/*
 * Holds the startup screen for a fixed delay while the visit setup is queued in the background.
 * onCreate injects the job executer, records whether the launch carried a data URI and queues
 * SetupVisitJob when needed. Each onResume posts a SplashStartup runnable on the main looper,
 * which receives this activity. The static helpers leave the splash for the main or the login
 * screen.
 */
package com.veltaren.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.veltaren.android.helper.Constants;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;

import javax.inject.Inject;

import unnamed.SplashStartup;

public class SplashActivity extends Activity {

    /**
     * The delay in milliseconds between onResume and running the posted SplashStartup.
     */
    static final long SPLASH_DELAY_MS = 1000;

    @Inject
    public JobExecuter jobExecuter;

    public UdemyApplication application;
    public boolean fromDeepLink;
    /**
     * True only between onResume and onPause; it is exposed through isVisible.
     */
    private boolean visible;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (UdemyApplication) getApplication();
        // Injection must come before the addJob call below, which uses jobExecuter.
        UdemyApplication.getObjectGraph().inject(this);
        // True when the launching intent carries a data URI.
        fromDeepLink = getIntent().getData() != null;
        // A new visit is asked for when none is stored or the stored one is over 30 minutes old.
        if (application.getStringFromSharedPref("com.veltaren.android.sa.spritekit.visit") == null
                || System.currentTimeMillis() - SetupVisitJob.getVisitRefreshTimer(this) > Constants.VISIT_REFRESH_INTERVAL_MS) {
            jobExecuter.addJob(new SetupVisitJob());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
        // Nothing removes posted runnables on pause, so every resume posts another one.
        handler.postDelayed(new SplashStartup(this), SPLASH_DELAY_MS);
    }

    @Override
    protected void onPause() {
        visible = false;
        super.onPause();
    }

    public boolean isVisible() {
        return visible;
    }

    public static void startWithoutLogin(SplashActivity activity) {
        open(activity, MainActivity.class);
    }

    public static void startLoginFlow(SplashActivity activity) {
        open(activity, LoginActivity.class);
    }

    /**
     * Finishing after the start takes the splash off the back stack.
     */
    private static void open(SplashActivity activity, Class<? extends Activity> screen) {
        activity.startActivity(new Intent(activity, screen));
        activity.finish();
    }
}

/*
 * Base for tests that run the app in Robolectric against a fresh API server replacement per test,
 * with helpers for the app's job executer, event bus, preferences and timing. startServer points
 * the veltaren.api.url property at the new server and clears the static bearer token so one test's
 * login cannot leak into the next; stopServer frees the port afterwards. Jobs and HTTP calls run
 * on real threads while main-looper work only runs when a test idles, so await and idle alternate
 * the two until a condition holds or ten seconds pass.
 */
package com.veltaren.android;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.stubs.ApiServer;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app as Robolectric hosts it, pointed at a fresh API server replacement. */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningApp {

    protected ApiServer server;
    protected UdemyApplication app;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        System.setProperty("veltaren.api.url", server.url());
        UdemyAPIConstants.bearerToken = null;
        app = UdemyApplication.getInstance();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Prefix of the app's preference keys in the "UserInfo" file, used as in KEY + "visit".
     */
    protected static final String KEY = "com.veltaren.android.sa.spritekit.";

    protected static JobExecuter jobs() {
        return UdemyApplication.getObjectGraph().get(JobExecuter.class);
    }

    protected static Events listen() {
        Events events = new Events();
        // EventBus calls onEvent for every posted event whose type matches its parameter, and with
        // Object that is every event.
        UdemyApplication.getObjectGraph().get(EventBus.class).register(events);
        return events;
    }

    protected SharedPreferences prefs() {
        // The same file Utils reads, opened with mode 0, which is MODE_PRIVATE.
        return app.getSharedPreferences("UserInfo", 0);
    }

    protected static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Fails the test with "timed out" once ten seconds pass without the condition holding,
            // polling every 20 ms until then.
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(20);
        }
    }

    protected static void idle(long millis) throws InterruptedException {
        // Running the looper, sleeping for real and running it again lets background threads post
        // their results and have them handled before the caller checks.
        shadowOf(getMainLooper()).idle();
        Thread.sleep(millis);
        shadowOf(getMainLooper()).idle();
    }

    protected static Intent started(Activity activity) throws InterruptedException {
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity still
        // returns it and removes it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static class Events {
        /**
         * A copy-on-write list, because events may be posted from background threads while the
         * test reads it.
         */
        public final List<Object> received = new CopyOnWriteArrayList<>();

        public void onEvent(Object event) {
            received.add(event);
        }
    }
}

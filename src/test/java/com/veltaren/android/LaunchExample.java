/*
 * Launches SplashActivity under Robolectric against a freshly started API server replacement and
 * prints the short class name of the activity it opened, without any assertion. Unlike the tests
 * built on RunningApp, it starts and stops the server itself and sets the veltaren.api.url
 * property before the activity is built, so the app reaches this server.
 */
package com.veltaren.android;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.veltaren.stubs.ApiServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as its host would; run with: mvn -B test -Dtest=LaunchExample */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

    @Test
    public void launch() throws Exception {
        ApiServer server = ApiServer.start();
        System.setProperty("veltaren.api.url", server.url());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling the main looper two seconds runs the splash's delayed start; next is null when
        // nothing was started by then.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Opened: " + (next == null ? "nothing" : next.getComponent().getShortClassName()));
        server.stop();
    }
}

/*
 * Launches SplashActivity with different stored sessions and intents and checks which activity
 * opens next, plus the background work each path starts. The launch helper idles the main looper
 * for exactly the splash delay, waits for the started intent and requires the splash to be
 * finishing. A stored bearer token, email and current user lead to MainActivity and a fraud check;
 * a course deep link without a session also leads to MainActivity and sets up a visit; with
 * neither, LoginActivity opens and its log-in is then driven directly.
 */
package com.veltaren.android;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.veltaren.stubs.ApiServer;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class LaunchTest extends RunningApp {

    private String launch(Intent intent) throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Idling for SPLASH_DELAY_MS runs the delayed start; started then keeps polling for
        // anything that background threads post later.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_DELAY_MS));
        String next = started(splash).getComponent().getClassName();
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void storedSessionOpensCoursesAndChecksFraud() throws Exception {
        ApiServer.Account ann = server.addUser("ann@example.com", "secret");
        server.flag(ann.id());
        // These three keys form the stored session the splash finds; flagging the account makes
        // the fraud check's result visible in can_buy_courses.
        prefs().edit().putString(KEY + "user.bearer_token", ann.token())
                .putString(KEY + "user.logged_in_user_email", ann.email())
                .putString(UdemyApplication.CURRENT_USER, "{\"id\":" + ann.id() + "}").commit();

        assertEquals(MainActivity.class.getName(), launch(new Intent()));
        await(() -> !prefs().getBoolean(KEY + "can_buy_courses", true));
        // Identifying the user logs a user_identify event whose JSON starts with the stored email.
        assertTrue(ShadowLog.getLogsForTag("Apsalar").get(0).msg.startsWith("user_identify {\"email\":\"ann@example.com\""));
    }

    @Test
    public void deepLinkWithoutSessionOpensCoursesAndSetsUpVisit() throws Exception {
        assertEquals(MainActivity.class.getName(), launch(new Intent(Intent.ACTION_VIEW, Uri.parse("veltaren://course/1"))));
        // Without a session the deep link still reaches the main screen, and the visit request
        // arrives at the server afterwards.
        await(() -> !server.visits.isEmpty());
    }

    @Test
    public void noSessionOpensLogInWhichStoresTheSession() throws Exception {
        ApiServer.Account ann = server.addUser("ann@example.com", "secret");
        ApiServer.Account noPassword = server.addUser("bob@example.com", "");
        assertEquals(LoginActivity.class.getName(), launch(new Intent()));
        // Robolectric only records the started intent, so the login screen is built separately to
        // drive it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // Refused on the screen: a request would log in this password-less user.
        login.email.setText(noPassword.email());
        login.login.performClick();
        idle(300);
        assertEquals("Enter your email and password", login.message.getText().toString());
        // peekNextStartedActivity leaves the queue untouched, so later calls to started still see
        // the first real start.
        assertNull(shadowOf(login).peekNextStartedActivity());

        login.email.setText(ann.email());
        login.password.setText("wrong");
        login.login.performClick();
        await(() -> login.message.getText().toString().startsWith("Log-in failed"));
        // A refused log-in writes no session.
        assertFalse(prefs().contains(KEY + "user.bearer_token"));

        login.password.setText("secret");
        login.login.performClick();
        // The correct password restarts the splash, after which token, email and current user are
        // stored as the first test here sets them by hand.
        assertEquals(SplashActivity.class.getName(), started(login).getComponent().getClassName());
        assertEquals(ann.token(), prefs().getString(KEY + "user.bearer_token", null));
        assertEquals(ann.email(), prefs().getString(KEY + "user.logged_in_user_email", null));
        assertEquals(Long.valueOf(ann.id()), UdemyApplication.getCurrentUser(app).getId());
    }
}

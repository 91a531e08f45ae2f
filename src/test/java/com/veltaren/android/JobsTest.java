/*
 * Runs background jobs and helpers of the app against the local API server replacement and checks
 * what they leave in preferences, on the event bus, in the analytics log and on the server. Each
 * test queues work on the shared job executer or calls a helper directly, then waits with await,
 * or idles a fixed time when the expected outcome is that nothing changes. Covered are push
 * registration, analytics device parameters, paid enrolment, the fraud check behind
 * can_buy_courses, and visit setup.
 */
package com.veltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.Visit;
import com.veltaren.android.event.CourseEnrollCompleteEvent;
import com.veltaren.android.helper.AnalyticsHelper;
import com.veltaren.android.helper.EnrollPaidCourseHelper;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.SetupVisitJob;
import com.veltaren.stubs.ApiServer;
import com.veltaren.stubs.StoreBilling;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import unnamed.SetupVisitCallback;

public class JobsTest extends RunningApp {

    @Test
    public void registrationBroadcastStoresTokenAndDescribesDevice() throws Exception {
        ApiServer.Account ann = server.addUser("ann@example.com", "secret");
        // The stored current user is JSON with only an id, which is where the analytics user_id
        // comes from, as the last assertion shows.
        app.addToSharedPref(UdemyApplication.CURRENT_USER, "{\"id\":" + ann.id() + "}");

        // setPackage makes the broadcast explicit to this app so its own receiver gets it;
        // registration_id carries the device token.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").setPackage(app.getPackageName()).putExtra("registration_id", "t1"));
        // The receiver's work ends off the test thread, so the test waits until the analytics stub
        // has logged something.
        await(() -> !ShadowLog.getLogsForTag("Apsalar").isEmpty());

        assertEquals("t1", app.getStringFromSharedPref(KEY + "device_token"));
        String sent = ShadowLog.getLogsForTag("Apsalar").get(0).msg;
        // The stub logs the event name, a space, then the JSON, so cutting at the first '{' leaves
        // only the parameters.
        JSONObject parameters = new JSONObject(sent.substring(sent.indexOf('{')));
        assertEquals("t1", parameters.getString("deviceToken"));
        assertEquals("com.veltaren.android", parameters.getString("appid"));
        assertEquals("1.0", parameters.getString("app_version"));
        assertEquals("Veltaren", parameters.getString("app_name"));
        assertEquals(String.valueOf(ann.id()), parameters.getString("user_id"));
    }

    @Test
    public void deviceParametersWithoutUserOrToken() throws Exception {
        // With a null argument and nothing registered in this test, user_id falls back to an empty
        // string and deviceToken is left out rather than set empty.
        JSONObject parameters = AnalyticsHelper.getDeviceParameters(null);

        assertEquals("", parameters.getString("user_id"));
        assertFalse(parameters.has("deviceToken"));
    }

    @Test
    public void enrolmentNeedsAHeldPurchase() throws Exception {
        // Enrolment requests need an account's bearer token, or the server refuses them with 405
        // before any purchase is checked.
        UdemyAPIConstants.bearerToken = server.addUser("ann@example.com", "secret").token();
        Events events = listen();
        CourseModel courseModel = new CourseModel(app);
        // Courses 7 and 8 are first saved locally as plain entries so both can be loaded later to
        // see which became mine.
        for (long id = 7; id <= 8; id++) {
            server.addCourse(id, "Course " + id, 19990000, "EUR");
            Course listed = new Course();
            listed.setId(id);
            courseModel.save(listed);
        }
        // Only p7 is held; the second enrolment uses a token the billing stub never received, so
        // the server answers 402.
        StoreBilling.addPurchase("p7");

        new EnrollPaidCourseHelper().enrollToCourse("o7", "p7", 7, 1, null, "store", "");
        new EnrollPaidCourseHelper().enrollToCourse("o8", "unpaid", 8, 1, null, "store", "");

        // Events are read in call order: index 0 belongs to course 7 and index 1 to course 8.
        assertTrue(((CourseEnrollCompleteEvent) events.received.get(0)).isSuccess);
        assertTrue(courseModel.load(7).isMyCourse());
        // The title comes from the server's course answer, since the local entry was saved without
        // one.
        assertEquals("Course 7", courseModel.load(7).getTitle());
        // A successful enrolment consumes the purchase, so the token is no longer held afterwards.
        assertFalse(StoreBilling.holds("p7"));
        CourseEnrollCompleteEvent failed = (CourseEnrollCompleteEvent) events.received.get(1);
        assertFalse(failed.isSuccess);
        assertTrue(failed.exception.contains("402"));
        assertFalse(courseModel.load(8).isMyCourse());
        // Only the paid enrolment reached the server's list; the refused one added nothing.
        assertEquals(1, server.enrolments.size());
    }

    @Test
    public void fraudCheckSetsWhetherTheUserCanBuy() throws Exception {
        ApiServer.Account flagged = server.addUser("ann@example.com", "secret");
        // The server answers the fraud endpoint with the user only for flagged ids and with 404
        // otherwise; the job turns these into false and true for can_buy_courses.
        server.flag(flagged.id());
        UdemyAPIConstants.bearerToken = flagged.token();

        jobs().addJob(new GetFraudUserJob(flagged.id()));
        // Each await uses the opposite of the expected value as default, so a missing key keeps
        // waiting instead of passing.
        await(() -> !prefs().getBoolean(KEY + "can_buy_courses", true));
        jobs().addJob(new GetFraudUserJob(server.addUser("bob@example.com", "secret").id()));
        await(() -> prefs().getBoolean(KEY + "can_buy_courses", false));

        // Without a known bearer token the server answers 405 and the flag stays.
        UdemyAPIConstants.bearerToken = "unknown";
        jobs().addJob(new GetFraudUserJob(flagged.id()));
        // Nothing should change, so there is no condition to await and the test idles a fixed
        // second before checking.
        idle(1000);
        assertTrue(prefs().getBoolean(KEY + "can_buy_courses", false));
    }

    @Test
    public void visitSendsCampaignOnceAndKeepsTheVisitor() throws Exception {
        // The server reports this country with every visit, and the job stores it.
        server.visitCountry = "DE";
        // A stored utm_source goes out with the first visit only, as the second visit's missing
        // value shows.
        app.addToSharedPref("utm_source", "mail");

        jobs().addJob(new SetupVisitJob());
        await(() -> app.getStringFromSharedPref(KEY + "visit") != null);
        jobs().addJob(new SetupVisitJob());
        // The first await only proves a hash was stored; this one also waits until the server
        // holds both visits.
        await(() -> server.visits.size() == 2 && app.getStringFromSharedPref(KEY + "visit") != null);

        Map<String, String> first = server.visits.get(0);
        Map<String, String> second = server.visits.get(1);
        assertEquals("mail", first.get("utm_source"));
        assertNull(second.get("utm_source"));
        // The second visit reuses the visitor the first one was given, and that visitor is what
        // stays in preferences.
        assertEquals(first.get("visitor"), second.get("visitor"));
        // The newest visit's hash becomes both the request interceptor's visit token and the
        // stored visit.
        assertEquals(second.get("hash"), UdemyAPIRequestInterceptor.visitToken);
        assertEquals(second.get("hash"), app.getStringFromSharedPref(KEY + "visit"));
        assertEquals(first.get("visitor"), app.getStringFromSharedPref(KEY + "visitor"));
        assertEquals("DE", app.getStringFromSharedPref(KEY + "country"));
    }

    @Test
    public void visitWithBlankHashStoresNothing() {
        // A Visit built without values has no hash, and the callback then writes neither the
        // preference nor the interceptor token.
        new SetupVisitCallback(new SetupVisitJob()).success(new Visit(), null);

        assertNull(app.getStringFromSharedPref(KEY + "visit"));
        assertNull(UdemyAPIRequestInterceptor.visitToken);
    }
}

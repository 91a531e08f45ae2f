/*
 * Starts a new tracking visit. When the job is queued, it stamps the visit refresh time and clears
 * both the stored visit and the interceptor's static visit token. When it runs, it reads the
 * stored UTM campaign values, deletes them, and requests a visit hash asynchronously, handing the
 * result to SetupVisitCallback.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.helper.Constants;
import com.veltaren.android.helper.L;

import javax.inject.Inject;

import unnamed.SetupVisitCallback;

public class SetupVisitJob extends UdemyBaseJob {

    @Inject
    UdemyAPI.UdemyAPIClient udemyAPIClient;

    @Inject
    public UdemyApplication application;

    /**
     * These stay null until loadUtmParams fills them just before the request is made.
     */
    String utmId = null;
    String utmSource = null;
    String utmTerm = null;
    String utmMedium = null;
    String utmContent = null;
    String utmName = null;

    String utmMatchType = null;

    public SetupVisitJob() {
        super(true, Priority.USER_FACING);
    }

    @Override
    public void onAdded() {

        // This happens on add rather than on run, so the old visit is discarded as soon as the job
        // is queued, before any new hash arrives.
        updateVisitRefreshTimer(application);
        application.removeFromSharedPref("com.veltaren.android.sa.spritekit.visit");
        UdemyAPIRequestInterceptor.visitToken = null;
    }

    @Override
    public void onRun() {
        try {
            // The values are read before they are deleted, so each stored campaign goes out with
            // only one visit request.
            loadUtmParams();
            removeUtmParams();
            udemyAPIClient.getVisitHash(utmId, utmSource, utmTerm, utmMedium, utmMatchType, utmContent, utmName, new SetupVisitCallback(this));
        } catch (Throwable t) {
            L.e(t);
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // The job is never retried; a failure inside onRun is only logged.
        return false;
    }

    public static void updateVisitRefreshTimer(Context context) {
        UdemyAPIRequestInterceptor.visitLastRefreshTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit();
        // The static field is also persisted so it can be read back later; getVisitRefreshTimer
        // returns 0 if it was never saved.
        editor.putLong("com.veltaren.android.sa.spritekit.visit_refresh_timer", UdemyAPIRequestInterceptor.visitLastRefreshTime);
        editor.commit();
    }

    public static long getVisitRefreshTimer(Context context) {
        return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getLong("com.veltaren.android.sa.spritekit.visit_refresh_timer", 0L);
    }

    private void loadUtmParams() {

        utmId = application.getStringFromSharedPref("utm_id");
        utmSource = application.getStringFromSharedPref("utm_source");
        utmTerm = application.getStringFromSharedPref("utm_term");
        utmMedium = application.getStringFromSharedPref("utm_medium");
        utmContent = application.getStringFromSharedPref("utm_content");
        utmName = application.getStringFromSharedPref("utm_name");
        utmMatchType = application.getStringFromSharedPref("utm_matchtype");
    }

    private void removeUtmParams() {

        for (int i = 0; i < Constants.UTM_CONSTANTS_ARRAY.length; i++) {
            application.removeFromSharedPref(Constants.UTM_CONSTANTS_ARRAY[i]);
        }
    }
}

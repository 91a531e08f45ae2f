/*
 * Background job that asks the server whether a user is flagged and records the answer in the
 * UserInfo flag that allows buying courses. A returned user with the same id turns the flag off,
 * and a 404 response turns it on; any other outcome leaves the flag as it was.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import retrofit.RetrofitError;

public class GetFraudUserJob extends UdemyBaseJob {

    @Inject
    transient UdemyAPI.UdemyAPIClient udemyAPIClient;
    @Inject
    transient UdemyApplication application;
    @Inject
    transient EventBus eventBus;

    /**
     * Unlike the transient injected fields, this value is kept when the job goes through Java
     * serialization.
     */
    private Long userId;

    public GetFraudUserJob(Long userId) {
        super(true, Priority.USER_FACING);
        this.userId = userId;
    }

    public GetFraudUserJob(Long userId, int delayMilliseconds) {
        super(true, Priority.USER_FACING, delayMilliseconds);
        this.userId = userId;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {
        SharedPreferences preferences = application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

        try {
            User u = udemyAPIClient.checkFraudUser(userId);
            // The ids are compared as primitive longs, because comparing the boxed Longs with ==
            // would test object identity.
            if (u != null && u.getId().longValue() == userId.longValue()) {
                preferences.edit().putBoolean("com.veltaren.android.sa.spritekit.can_buy_courses", false).commit();
            }
        } catch (Throwable e) {
            // Every error is swallowed here, so only a 404 that carries a response changes the
            // flag; an error without a response changes nothing.
            if (e instanceof RetrofitError) {
                RetrofitError ex = (RetrofitError) e;
                if (ex.getResponse() != null) {
                    if (ex.getResponse().getStatus() == 404) {
                        preferences.edit().putBoolean("com.veltaren.android.sa.spritekit.can_buy_courses", true).commit();
                    }
                }
            }
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // The job is retried unless the inherited 405 check matches.
        return !isNotAuth405Exception(throwable);
    }
}

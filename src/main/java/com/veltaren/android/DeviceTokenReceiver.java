/*
 * Starts a background registration of the token carried in the "registration_id" extra; a
 * broadcast without that extra is ignored.
 */
package com.veltaren.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.DeviceTokenRegistrar;

/**
 * Hands the push service's registration token to DeviceTokenRegistrar on a background thread.
 */
public class DeviceTokenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String token = intent.getStringExtra("registration_id");
        if (token != null) {
            // The cast throws ClassCastException unless the process's application object is a
            // UdemyApplication.
            new Thread(new DeviceTokenRegistrar((UdemyApplication) context.getApplicationContext(), token, "device_token_registered")).start();
        }
    }
}

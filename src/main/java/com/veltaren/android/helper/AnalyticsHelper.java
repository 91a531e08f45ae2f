/*
 * Builds analytics payloads from the running application: getDeviceParameters gathers user,
 * device, app, network and locale fields into one JSON object, and identifyUser sends a
 * user_identify event with an email and a user id. Both read process-wide state through the
 * application singleton, and both log failures instead of rethrowing them.
 */
package com.veltaren.android.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.apsalar.sdk.Apsalar;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.User;

import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class AnalyticsHelper {

    /**
     * Any exception or error anywhere in the build is logged and makes the whole result null.
     * Callers must therefore handle a null object; they never receive a partly filled one.
     */
    public static JSONObject getDeviceParameters(String userId) {
        JSONObject main = new JSONObject();
        try {
            // A null userId is sent as an empty string, so the user_id key is present in every
            // object this method returns.
            if (userId == null) {
                main.put("user_id", "");
            } else {
                main.put("user_id", userId);
            }
            ContentResolver cr = UdemyApplication.getInstance().getApplicationContext().getContentResolver();
            String udid = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
            main.put("udid", udid);
            SharedPreferences preferences = UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            // Read early but added only at the end, and only when it is not blank.
            String deviceToken = preferences.getString("com.veltaren.android.sa.spritekit.device_token", null);

            PackageManager pm = UdemyApplication.getInstance().getPackageManager();
            ApplicationInfo applicationInfo;
            // If the package lookup fails, the label falls back to "(unknown)" below instead of
            // aborting the whole payload.
            try {
                applicationInfo = pm.getApplicationInfo(UdemyApplication.getInstance().getPackageName(), 0);
            } catch (final Exception e) {
                applicationInfo = null;
            }
            final String applicationName = (String) (applicationInfo != null ? pm.getApplicationLabel(applicationInfo) : "(unknown)");

            main.put("app_name", applicationName);

            main.put("appid", UdemyApplication.getInstance().getPackageName());
            String macAddress = UdemyApplication.getInstance().getNetworkInfo().getMacAddress();
            String ipAddress = UdemyApplication.getInstance().getNetworkInfo().getIpAddress();
            main.put("mac", macAddress);
            main.put("ip_address", ipAddress);
            main.put("device", android.os.Build.MODEL);
            main.put("system_version", android.os.Build.VERSION.RELEASE);

            PackageInfo pInfo = UdemyApplication.getInstance().getPackageManager().getPackageInfo(UdemyApplication.getInstance().getPackageName(), 0);
            main.put("app_version", pInfo.versionName);

            main.put("system_name", "Android OS");
            main.put("country", Locale.getDefault().getCountry());
            main.put("lang", Locale.getDefault().getLanguage());
            main.put("timezone", TimeZone.getDefault().getDisplayName());
            // This is the raw offset in milliseconds, without daylight saving; for example, a zone
            // one hour east of UTC gives 3600000.
            main.put("gmtoffset", TimeZone.getDefault().getRawOffset());
            main.put("a_id", "");
            main.put("v_id", "");
            main.put("ate", "0");

            if (StringUtils.isNotBlank(deviceToken)) {

                main.put("deviceToken", deviceToken);
            }

            return main;
        } catch (Throwable e) {
            L.e(e);
            return null;
        }
    }

    public static void identifyUser(String email, User u) {

        // Nothing is sent for a null user or when the app is not the main app. A null id or a
        // failing event call is logged and swallowed.
        if (u != null && UdemyApplication.getInstance().isMainApp()) {
            try {
                JSONObject parameters = new JSONObject();
                parameters.put("email", email);
                parameters.put("userId", u.getId().longValue());
                Apsalar.event("user_identify", parameters);
            } catch (Throwable e) {
                L.e(e);
            }
        }
    }

}

/*
 * Builds device parameters for the current user and adds the device token. It then stores that
 * token in the UserInfo preferences and sends the parameters under the given event name.
 */
package unnamed;

import android.content.Context;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.helper.AnalyticsHelper;
import com.veltaren.android.helper.L;

import org.json.JSONObject;

public class DeviceTokenRegistrar implements Runnable {
    final UdemyApplication application;
    final String deviceToken;
    final String eventName;


    public DeviceTokenRegistrar(UdemyApplication udemyApplication, String deviceToken, String event) {
        this.application = udemyApplication;
        this.deviceToken = deviceToken;
        this.eventName = event;
    }

    @Override
    public void run() {
        try {
            // Passes null as the user id when there is no current user or the user has no id.
            JSONObject parameters = AnalyticsHelper.getDeviceParameters(UdemyApplication.getCurrentUser(application) != null && UdemyApplication.getCurrentUser(application).getId() != null ? UdemyApplication.getCurrentUser(application).getId().toString() : null);
            parameters.put("deviceToken", deviceToken);
            application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().putString("com.veltaren.android.sa.spritekit.device_token", deviceToken).commit();
            UdemyApplication.sendDeviceParameters(application, eventName, parameters);
        } catch (Throwable th) {
            L.e(th);
        }
    }
}

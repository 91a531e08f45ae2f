/*
 * Decides where the splash screen goes next. With a saved bearer token, it restores the static API
 * token and the logged-in email, then starts a LoggedInUserTask. Otherwise it clears both and
 * either starts without login for a deep link or starts the login flow.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.SplashActivity;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.helper.UdemyAPIConstants;

public class SplashStartup implements Runnable {
    final SplashActivity activity;


    public SplashStartup(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }


    @Override
    public void run() {
        // Nothing happens if the splash is no longer visible, so a hidden screen launches no flow.
        if (activity.isVisible()) {
            SharedPreferences sharedPreferences = UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            // Only the presence of the key is checked, so a stored token entry alone selects the
            // logged-in path.
            if (sharedPreferences.contains("com.veltaren.android.sa.spritekit.user.bearer_token")) {
                UdemyAPIConstants.bearerToken = sharedPreferences.getString("com.veltaren.android.sa.spritekit.user.bearer_token", null);
                activity.application.mLoggedUserEmail = sharedPreferences.getString("com.veltaren.android.sa.spritekit.user.logged_in_user_email", null);
                new LoggedInUserTask(this, activity).execute();
                return;
            }
            UdemyAPIConstants.bearerToken = null;
            activity.application.mLoggedUserEmail = null;
            // A deep link that does not require a logged-in user can go on without login (not for UFB apps)
            if (activity.fromDeepLink && !sharedPreferences.getBoolean("deeplink_needs_logged_in_user", false) && !activity.application.isUfbApp()) {
                SplashActivity.startWithoutLogin(activity);
            } else {
                SplashActivity.startLoginFlow(activity);
            }
        }
    }
}

/*
 * Decides where the splash screen goes: doInBackground loads the current user off the main thread,
 * and onPostExecute, back on the main thread, starts the login flow when there is none. With a
 * user it identifies them to analytics under the application's logged-in email, queues a fraud
 * check for their id on the activity's job executer and continues without login.
 */
package unnamed;

import android.os.AsyncTask;

import com.veltaren.android.SplashActivity;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.helper.AnalyticsHelper;
import com.veltaren.android.job.GetFraudUserJob;

public class LoggedInUserTask extends AsyncTask<Void, Void, User> {
    final SplashStartup startup;
    final SplashActivity activity;

    public LoggedInUserTask(SplashStartup splashStartup, SplashActivity splashActivity) {
        this.startup = splashStartup;
        this.activity = splashActivity;
    }

    @Override
    protected User doInBackground(Void... params) {
        return UdemyApplication.getCurrentUser(activity);
    }

    @Override
    protected void onPostExecute(User user) {
        if (user == null) {
            SplashActivity.startLoginFlow(activity);
            return;
        }
        AnalyticsHelper.identifyUser(activity.application.mLoggedUserEmail, user);
        activity.jobExecuter.addJob(new GetFraudUserJob(user.getId()));
        SplashActivity.startWithoutLogin(activity);
    }
}

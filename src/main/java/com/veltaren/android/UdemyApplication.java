/*
 * Serves as the process-wide application object. onCreate stores the singleton, builds the Dagger
 * graph that every injected class uses and loads the saved visit tokens into the request
 * interceptor's static fields. Activities and jobs then pull their singletons from that graph. It
 * also offers string helpers over the private "UserInfo" preferences file, a Wi-Fi snapshot and
 * package-name checks.
 */
package com.veltaren.android;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.apsalar.sdk.Apsalar;
import com.google.gson.Gson;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.UdemyAPI20;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.controller.PaymentController;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.helper.EnrollPaidCourseHelper;
import com.veltaren.android.job.GetCourse;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;
import com.veltaren.android.job.UpdateMyCourses;

import javax.inject.Singleton;

import dagger.Module;
import dagger.ObjectGraph;
import dagger.Provides;
import de.greenrobot.event.EventBus;
import org.json.JSONObject;
import retrofit.RestAdapter;

public class UdemyApplication extends Application {

    /**
     * The preference key under which the logged-in User is kept as Gson JSON; it is read back by
     * getCurrentUser.
     */
    public static final String CURRENT_USER = "com.veltaren.android.sa.spritekit.user.current";

    private static UdemyApplication instance;
    /**
     * Stays null until onCreate runs, so injection is only possible after the application has been
     * created.
     */
    private static ObjectGraph objectGraph;

    public String mLoggedUserEmail;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Android creates the Application before any activity, so activities calling
        // getObjectGraph().inject always find a built graph.
        objectGraph = ObjectGraph.create(new AppModule(this));
        // The interceptor reads these statics on every request, so requests made in this session
        // carry the visit headers saved in an earlier one.
        UdemyAPIRequestInterceptor.visitToken = getStringFromSharedPref("com.veltaren.android.sa.spritekit.visit");
        UdemyAPIRequestInterceptor.visitorToken = getStringFromSharedPref("com.veltaren.android.sa.spritekit.visitor");
        UdemyAPIRequestInterceptor.visitLastRefreshTime = SetupVisitJob.getVisitRefreshTimer(this);
    }

    public static UdemyApplication getInstance() {
        return instance;
    }

    public static ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    public NetworkInfo getNetworkInfo() {
        // A new NetworkInfo takes a fresh Wi-Fi snapshot on each call.
        return new NetworkInfo();
    }

    public boolean isMainApp() {
        return "com.veltaren.android".equals(getPackageName());
    }

    public boolean isUfbApp() {
        // Matches any package whose name ends in ".ufb", such as "com.veltaren.android.ufb".
        return getPackageName().endsWith(".ufb");
    }

    public String getStringFromSharedPref(String key) {
        // Returns null when the key was never written or has been removed.
        return getSharedPreferences("UserInfo", MODE_PRIVATE).getString(key, null);
    }

    public void addToSharedPref(String key, String value) {
        // commit writes synchronously before returning, so a read right after sees the value; the
        // boolean result is ignored.
        getSharedPreferences("UserInfo", MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public void removeFromSharedPref(String key) {
        getSharedPreferences("UserInfo", MODE_PRIVATE).edit().remove(key).commit();
    }

    public static User getCurrentUser(Context context) {
        // Reads the same file and key through any Context, so it does not need the singleton
        // instance.
        String json = context.getSharedPreferences("UserInfo", MODE_PRIVATE).getString(CURRENT_USER, null);
        // Returns null when no user is stored, for example before the first successful login.
        return json == null ? null : new Gson().fromJson(json, User.class);
    }

    public static void sendDeviceParameters(UdemyApplication application, String event, JSONObject parameters) {
        Apsalar.event(event, parameters);
    }

    public class NetworkInfo {
        /**
         * Captured once when the object is built, so later getters report that moment's
         * connection.
         */
        private final WifiInfo wifiInfo = ((WifiManager) getSystemService(WIFI_SERVICE)).getConnectionInfo();

        public String getMacAddress() {
            return wifiInfo.getMacAddress();
        }

        public String getIpAddress() {
            return Formatter.formatIpAddress(wifiInfo.getIpAddress());
        }
    }

    /**
     * Dagger 1 refuses ObjectGraph.inject for a class not listed in injects, so each activity and
     * job that is injected must appear here.
     */
    @Module(injects = {SplashActivity.class, LoginActivity.class, MainActivity.class, EnrollPaidCourseHelper.class,
            GetFraudUserJob.class, SetupVisitJob.class, UpdateMyCourses.class, GetCourse.class, JobExecuter.class, EventBus.class})
    static class AppModule {
        private final UdemyApplication application;

        AppModule(UdemyApplication application) {
            this.application = application;
        }

        // A new adapter is built per client, but both clients share the same base URL and header
        // interceptor.
        private RestAdapter restAdapter() {
            return new RestAdapter.Builder().setEndpoint(UdemyAPIConstants.getBaseUrl())
                    .setRequestInterceptor(new UdemyAPIRequestInterceptor()).build();
        }

        // @Singleton makes the graph return this one instance to every injection point.
        @Provides @Singleton UdemyApplication provideApplication() {
            return application;
        }

        @Provides @Singleton UdemyAPI.UdemyAPIClient provideUdemyAPIClient() {
            return restAdapter().create(UdemyAPI.UdemyAPIClient.class);
        }

        @Provides @Singleton UdemyAPI20.UdemyAPI20Client provideUdemyAPI20Client() {
            return restAdapter().create(UdemyAPI20.UdemyAPI20Client.class);
        }

        @Provides @Singleton PaymentController providePaymentController() {
            return new PaymentController();
        }

        @Provides @Singleton EventBus provideEventBus() {
            return new EventBus();
        }

        @Provides @Singleton CourseModel provideCourseModel() {
            // CourseModel and JobExecuter are given the application rather than an activity, so
            // they can outlive any screen.
            return new CourseModel(application);
        }

        @Provides @Singleton JobExecuter provideJobExecuter() {
            return new JobExecuter(application);
        }
    }
}

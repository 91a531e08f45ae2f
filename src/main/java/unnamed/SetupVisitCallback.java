/*
 * Retrofit callback for the visit setup job. On success it makes the visit hash the API
 * interceptor's visit token, saves it and updates the visit refresh timer. It then records the
 * visitor hash and country id when they are present. Failures are only logged.
 */
package unnamed;

import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.model.Visit;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.SetupVisitJob;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SetupVisitCallback implements Callback<Visit> {
    final SetupVisitJob job;


    public SetupVisitCallback(SetupVisitJob setupVisitJob) {
        this.job = setupVisitJob;
    }


    @Override
    public void success(Visit visit, Response response) {
        handleVisit(visit, response);
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        L.e(retrofitError);
    }

    public void handleVisit(Visit visit, Response response) {
        // A null visit or a blank hash changes nothing, so the earlier tokens and timer stay in
        // place.
        if (visit != null && StringUtils.isNotBlank(visit.getHash())) {

            UdemyAPIRequestInterceptor.visitToken = visit.getHash();
            job.application.addToSharedPref("com.veltaren.android.sa.spritekit.visit", UdemyAPIRequestInterceptor.visitToken);
            SetupVisitJob.updateVisitRefreshTimer(job.application);

            // Visitor and country are checked independently: a missing visitor still lets the
            // country be saved, and blank values never overwrite stored ones.
            if (visit.getVisitor() != null && StringUtils.isNotBlank(visit.getVisitor().getHash())) {
                UdemyAPIRequestInterceptor.visitorToken = visit.getVisitor().getHash();
                job.application.addToSharedPref("com.veltaren.android.sa.spritekit.visitor", UdemyAPIRequestInterceptor.visitorToken);
            }

            if (visit.getCountry() != null && StringUtils.isNotBlank(visit.getCountry().getId())) {
                job.application.addToSharedPref("com.veltaren.android.sa.spritekit.country", visit.getCountry().getId());
            }
        }
    }
}

/*
 * Refreshes the signed-in user's course list from the API into the local course store. onSafeRun
 * fetches the first page of active and archived courses and numbers them into one sort order. It
 * then either saves the complete list, or saves the first page and hands the remaining pages to
 * loopMyCourses, whose CoursePageFetcher tasks fetch, number and save each page in parallel under
 * a lock on the shared courses list. Results are posted on the event bus, and a separate thread
 * then queues downloads for the ids in the offline-ready preference set.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.UdemyAPI20;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.MyCoursesRequest20;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.helper.L;
import com.veltaren.android.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import unnamed.InitialCoursesDbBlock;
import unnamed.CoursesDbBlock;
import unnamed.PageCoursesDbBlock;

public class UpdateMyCourses extends LifecycleBoundJob {

    @Inject
    transient UdemyAPI.UdemyAPIClient udemyAPIClient;

    @Inject
    transient UdemyAPI20.UdemyAPI20Client udemyAPI20Client;

    @Inject
    public transient CourseModel courseModel;

    @Inject
    transient EventBus eventBus;

    @Inject
    transient JobExecuter jobExecuter;

    @Inject
    transient UdemyApplication application;

    public static final transient String KEY_PREFIX="timeout_mycourses";

    /**
     * Only the four-argument constructor sets this; when it is true, the fetch runs even if the
     * refresh timeout has not been reached.
     */
    private transient boolean forceRefresh = false;

    /**
     * Holds every course page saved in this run. Page fetchers append to it under its own lock,
     * and its size is the count reported in page events.
     */
    private transient List<Course> courses = new ArrayList<Course>();

    private final Priority priority;

    public UpdateMyCourses(boolean sync) {
        super(sync, "c", sync ? Priority.SYNC : Priority.USER_FACING);
        this.priority = sync ? Priority.SYNC : Priority.USER_FACING;
    }

    public UpdateMyCourses(boolean sync, int delayMilliseconds) {
        super(sync, "c", sync ? Priority.SYNC : Priority.USER_FACING, delayMilliseconds);
        this.priority = sync ? Priority.SYNC : Priority.USER_FACING;
    }

    public UpdateMyCourses(){
        this(false);
    }

    public UpdateMyCourses(boolean forceRefresh, boolean sync) {
        this(sync);
        this.forceRefresh = forceRefresh;
    }
    public UpdateMyCourses(int delayMilliseconds) {
        this(false, delayMilliseconds);
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onSafeRun() {
        int courseCount = -1;
        boolean fetchedAllCourses = false;

        try {
            long oldNanos = System.nanoTime();
            int totalSize = 0;
            long activeCourseCount = 0;
            long archivedCourseCount = 0;
            // Without a bearer token, nothing is fetched and no event is posted.
            if(!StringUtils.isBlank(UdemyAPIConstants.bearerToken)) {
                if (Utils.isJobTimeoutReached(KEY_PREFIX, 1) || forceRefresh) {
                    MyCoursesRequest20 myCoursesResponse = udemyAPI20Client.getMyCourses(1, 50);
                    MyCoursesRequest20 archivedRequest = udemyAPI20Client.getMyArchivedCourses(1, 50);
                    // The counts are capped at 300 active and 100 archived courses, which matches
                    // the pages loopMyCourses can request: six pages of 50 and two pages of 50.
                    activeCourseCount = myCoursesResponse.getCount() > 300 ? 300 : myCoursesResponse.getCount();
                    archivedCourseCount = archivedRequest.getCount() > 100 ? 100 : archivedRequest.getCount();
                    totalSize = (int) activeCourseCount + (int) archivedCourseCount;
                    L.d("totalSize: " + totalSize);
                    List<Course> response = myCoursesResponse.getResults();
                    response.addAll(archivedRequest.getResults());
                    // keep the order of the server's lists as the sort order in the db; archived
                    // courses are numbered from 300, after every active course that can be fetched
                    int firstArchived = response.size() - archivedRequest.getResults().size();
                    int sortOrder = 0;
                    for (Course course : response) {
                        // With 50 active and 20 archived results, firstArchived is 50, so the
                        // active courses get 0 to 49 and the archived ones get 300 to 319. With no
                        // active results, firstArchived is 0 and the numbering starts at 300.
                        if (sortOrder == firstArchived) sortOrder = 300;
                        course.setSortOrder(sortOrder);
                        sortOrder++;
                    }

                    courseCount = response.size();

                    if(activeCourseCount == 0 && archivedCourseCount == 0) {
                        // user has no active or archived courses, counts are zero
                        eventBus.post(new MyCoursesZeroStateEvent());
                    } else {

                        long afterNewApiNanos = System.nanoTime();
                        L.d("PERF api call took %.4f ms", ((double) (afterNewApiNanos - oldNanos) / 1e6));

                        // For example, 120 active and 10 archived courses give a totalSize of 130
                        // against 60 fetched, so the remaining active pages are loaded. When both
                        // counts fit on the first pages, the whole list is saved at once.
                        if (totalSize > response.size()) {
                            // we got a partial list of courses, fetch the rest
                            runSyncDbBlock(new InitialCoursesDbBlock(this, response));
                            // Added before any page task starts, so the sizes in page events
                            // include the first page.
                            this.courses.addAll(response);
                            loopMyCourses(activeCourseCount, archivedCourseCount, totalSize);
                        } else {
                            fetchedAllCourses = true;
                            runSyncDbBlock(new CoursesDbBlock(this, response));
                        }

                        long afterCoursesSave = System.nanoTime();
                        L.d("PERF writing to disk took %.4f ms", ((double) (afterCoursesSave - afterNewApiNanos) / 1e6));
                        // This may be posted while page fetches are still running, because
                        // loopMyCourses does not wait for them; in that case courseCount is only
                        // the first-page size.
                        eventBus.post(new MyCoursesUpdatedEvent(true, fetchedAllCourses, courseCount));
                        new Thread(new OfflineReadyCoursesSync()).start();
                    }
                }
            }

        } catch (Throwable t) {
            L.e(t);
            // Failures that match the 405 check post no event. Other failures post a failed
            // update, with courseCount left at -1 if no list was received.
            if (!isNotAuth405Exception(t)) {
                eventBus.post(new MyCoursesUpdatedEvent(false, fetchedAllCourses, courseCount));
            }
        }
    }

    public void loopMyCourses(long activeCourseCount, long archivedCourseCount, int totalSize) {
        // pages of active and archived courses are fetched in parallel,
        // the page counter is capped for each list

        ExecutorService pool = Executors.newFixedThreadPool(4);
       int page = 2;
                    int offset = 50;
                    // With 180 active courses, offsets 50, 100 and 150 are below 180, so pages 2,
                    // 3 and 4 are submitted; the limit of page 6 matches the 300-course cap.
                    while (((offset < activeCourseCount) && (page <= 6))) {
                        // fetch successive courses
                        Runnable nextPage = new CoursePageFetcher(page, false, totalSize);
                        pool.submit(nextPage);
                        offset = offset + 50;
                        page++;
                    }
        page = 2;
        // reset the offset to start the archived fetching
        offset = 50;
        // The limit of page 2 matches the 100-course archived cap, so at most one extra archived
        // page is fetched.
        while (((offset < archivedCourseCount) && (page <= 2))) {
                        // fetch successive courses
                        Runnable nextPage = new CoursePageFetcher(page, true, totalSize);
                        pool.submit(nextPage);
                        offset = offset + 50;
                        page++;
                    }
        // let the submitted fetches finish, then release the threads
        pool.shutdown();
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable e) {
        return !isNotAuth405Exception(e);
    }

    /**
     * Queues a GetCourse job for each id in the offline-ready set and removes each id as it is
     * queued. The stored key is dropped once the set is empty. Any failure, such as an id that is
     * not a number, is logged and drops the whole key.
     */
    class OfflineReadyCoursesSync implements Runnable {
        private OfflineReadyCoursesSync() {}

        @Override
        public void run() {
            SharedPreferences preferences = application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            try {
                if (preferences.contains("com.veltaren.android.sa.spritekit.offline_ready")) {
                    Set<String> myOfflineSet = preferences.getStringSet("com.veltaren.android.sa.spritekit.offline_ready", null);
                    if (myOfflineSet != null && myOfflineSet.size() > 0) {
                        Iterator<String> it = myOfflineSet.iterator();
                        while (it.hasNext()) {
                            String id = it.next();
                            jobExecuter.addJob(new GetCourse(Long.valueOf(id)));
                            it.remove();
                        }

                        if (myOfflineSet.size() > 0) {
                            preferences.edit().putStringSet("com.veltaren.android.sa.spritekit.offline_ready", myOfflineSet).commit();
                        } else {
                            preferences.edit().remove("com.veltaren.android.sa.spritekit.offline_ready").commit();
                        }
                    } else {
                        preferences.edit().remove("com.veltaren.android.sa.spritekit.offline_ready").commit();
                    }
                }
            } catch (Throwable e) {
                L.e(e);
                preferences.edit().remove("com.veltaren.android.sa.spritekit.offline_ready").commit();
            }
        }
    }

    /**
     * Fetches one page of up to 50 active or archived courses on a pool thread, then numbers and
     * saves that page.
     */
    public class CoursePageFetcher implements Runnable {
        int page;
        boolean archived = false;
        int totalSize = 0;
        private CoursePageFetcher(int page, boolean archived, int totalSize) {
            this.page = page;
            this.archived = archived;

            this.totalSize = totalSize;
        }

        public CourseModel getCourseModel() {
            return courseModel;
        }

        @Override
        public void run() {
            List<Course> response = null;
            try {
                MyCoursesRequest20 apiResponse = archived ? udemyAPI20Client.getMyArchivedCourses(page, 50) : udemyAPI20Client.getMyCourses(page, 50);
                response = apiResponse.getResults();

                // multi threads could mess up sorting for course lists; archived pages go on
                // from the first archived page's 300
                int localSortOrder = (archived ? 300 : 0) + (page - 1) * 50;
                // all items in the request are sorted, try to maintain the order.
                for (Course course : response) {
                    course.setSortOrder(localSortOrder);
                    localSortOrder++;
                }

                if(response != null) {
                    // sync here
                    synchronized (courses) {
                        courses.addAll(response);
                        runSyncDbBlock(new PageCoursesDbBlock(this, response));
                        eventBus.post(new MyCoursesUpdatedEvent(true, false, courses.size()));
                    }
                }
            } catch (Throwable e) {
                // A failed page is only logged; it is not retried, and the other pages still run.
                L.e(e);
            }
        }
    }
}

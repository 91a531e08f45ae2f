/*
 * Builds job parameters that also set a group, so jobs with the same groupId run one after another
 * in the queue. onRun hands straight to the subclass's onSafeRun.
 */
package com.veltaren.android.job;

import com.path.android.jobqueue.Params;

public abstract class LifecycleBoundJob extends UdemyBaseJob {

    protected LifecycleBoundJob(boolean requiresNetwork, String groupId, Priority priority) {
        this(requiresNetwork, groupId, priority, 0);
    }

    protected LifecycleBoundJob(boolean requiresNetwork, String groupId, Priority priority, int delayMs) {
        // Uses UdemyBaseJob's package-private Params constructor so that the group can be added to
        // the parameters.
        super(new Params(priority.value).setRequiresNetwork(requiresNetwork).groupBy(groupId).delayInMs(delayMs));
    }

    @Override
    public void onRun() {
        onSafeRun();
    }

    protected abstract void onSafeRun();

    /**
     * Runs the database block on the calling thread.
     */
    protected void runSyncDbBlock(Runnable block) {
        block.run();
    }
}

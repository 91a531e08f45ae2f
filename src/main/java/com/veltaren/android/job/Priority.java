package com.veltaren.android.job;

public enum Priority {
    /**
     * The queue runs jobs with a higher value first, so USER_FACING (10) goes ahead of SYNC (1).
     */
    SYNC(1), USER_FACING(10);

    public final int value;

    Priority(int value) {
        this.value = value;
    }
}

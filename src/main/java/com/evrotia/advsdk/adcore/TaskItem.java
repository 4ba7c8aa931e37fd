/*
 * One queued timer: owner listener, type, timeout and elapsed seconds.
 */
package com.evrotia.advsdk.adcore;

public class TaskItem {   
    public AdThreadLister mLister = null;
    public int mThreadType = -1;
    public int mTimeout = 0;
    public int mTimeUsecnt = 0;
    public int mTaskId = -1;
}

/*
 * Runs one background loop that ticks once per second and fires due timed tasks to their
 * listeners, with at most one task per type queued at a time. AddTimeTask and CancelTask edit the
 * shared task list under sync_obj, while run advances the counters under the same lock. The
 * listener call itself happens outside the lock, on this thread. Pausing stops the counting
 * without stopping the loop.
 */
package com.evrotia.advsdk.adcore;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TimeDelayThread extends Thread {
	private boolean mIsPause = false;
	private boolean mIsExit = false;
	private int mNextTaskId = 0;
	private Object sync_obj = new Object();

	private List<TaskItem> mTaskList = new ArrayList<TaskItem>();

	public TimeDelayThread() {
	}

	@Override
	public void run() {
		Log.i("advsdk_TimeDelayThread", "run Start...");
		while (!mIsExit) {

			try {
				sleep(1000 * 1);
			} catch (InterruptedException e) {
				Log.i("advsdk_TimeDelayThread", "Run Exception = %s",
						e.getCause());
				e.printStackTrace();
			}

			if (!mIsPause) {
				TaskItem TimeOutItem = null;
				synchronized (sync_obj) {
					for (TaskItem item : mTaskList) {
						// Counting stops at the first due task, so tasks after it in the list gain
						// no second this tick and wait at least one more.
						item.mTimeUsecnt++;
						// A timeout of zero or less is due on the first tick.
						if (item.mTimeUsecnt >= item.mTimeout) {
							TimeOutItem = item;
							break;
						}
					}
				}

				if (TimeOutItem != null) {
					// 到期的任务执行前移除, so a listener may add a task of the same type again
					CancelTask(TimeOutItem.mTaskId);
					TimeOutItem.mLister.onTimerOver(null, TimeOutItem.mThreadType);
					Log.i("advsdk_TimeDelayThread", "call onTimerOver");
					String strInfo = String.format(
							"timeCnt=%d timeUseCnt=%d id = %d type = %d",
							TimeOutItem.mTimeout, TimeOutItem.mTimeUsecnt,
							TimeOutItem.mTaskId, TimeOutItem.mThreadType);
					Log.i("advsdk_TimeDelayThread", strInfo);
				}

			} // end if(!mIsPause)

		}// end while

		Log.i("advsdk_TimeDelayThread", "run finished...");

		return;
	}

	public int AddTimeTask(AdThreadLister lister, int aThreadType,
			int aWaitTime) {

		TaskItem item = new TaskItem();
		item.mLister = lister;
		item.mThreadType = aThreadType;
		item.mTimeout = aWaitTime;
		item.mTaskId = mNextTaskId++;
		String strInfo = String.format("timeout=%d id = %d type = %d",
				aWaitTime, item.mTaskId, aThreadType);
		Log.i("advsdk_TimeDelayThread", "AddTimeTask");
		Log.i("advsdk_TimeDelayThread", strInfo);
		// Ids wrap to 0 once the counter passes 1,000,000.
		if (mNextTaskId > (1000 * 1000)) {
			mNextTaskId = 0;
		}

		synchronized (sync_obj) {
			// 相同类型的任务不重复添加
			for (TaskItem olditem : mTaskList) {
				// A second task of an already queued type is dropped and -1 is returned.
				if (olditem.mThreadType == item.mThreadType) {
					item = null;
					break;
				}
			}

			if (item != null) {
				mTaskList.add(item);
				// 任务队列中只有1个任务时, 恢复执行
				if (mTaskList.size() == 1) {
					doThreadRestore();
				}
			}
		}

		return (item != null? item.mTaskId : -1);
	}

	public void doThreadStop() {
		mIsExit = true;
	}

	public void doThreadPause() {
		assert (!mIsExit);
		mIsPause = true;
	}

	public void doThreadRestore() {
		assert (!mIsExit);
		mIsPause = false;
	}

	public boolean CancelTask(int aTaskId) {
		boolean bCancel = false;
		if (aTaskId < 0) {
			return false;
		}

		synchronized (sync_obj) {
			for (TaskItem item : mTaskList) {
				if (item.mTaskId == aTaskId) {
					mTaskList.remove(item);
					bCancel = true;
					break;
				}
			}
		}

		return bCancel;
	}

}

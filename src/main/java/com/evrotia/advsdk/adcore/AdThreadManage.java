/*
 * Drives ad display timing on top of one TimeDelayThread. It builds and starts an AdCore, pushes
 * any synchronously available ad data to the AdDataListener, then starts the timer thread. The run
 * methods queue timer tasks of type 1 (data refresh), 2 (view close after the stay time) and 3
 * (wait before the next ad), and keep each returned id so the matching stop method can cancel it.
 * When a task expires, the timer thread calls onTimerOver, which maps the type to listener
 * callbacks; these callbacks run on the timer thread, not on the caller's thread.
 */
package com.evrotia.advsdk.adcore;

import android.content.Context;
import android.util.Log;

import com.evrotia.advsdk.adcommon.AdElement;
import com.evrotia.advsdk.adcommon.AdResponse;
import com.evrotia.advsdk.adcommon.IsSync;
import com.evrotia.advsdk.adcommon.ResponseStatus;
import com.evrotia.advsdk.adview.AdDataListener;
import com.evrotia.advsdk.adview.ViewPattern;
import com.evrotia.advsdk.exception.NotPointException;

import java.util.ArrayList;
import java.util.List;

public class AdThreadManage implements AdThreadLister {
	// 广告滞留时间
	public int mAdvStayTime = 5;
	// 广告轮换时间
	public int mWaitNextAdvTime = (mAdvStayTime + 10);
	// 广告刷新时间
	public int mRefreshDataTime = 10;
	public ViewPattern mViewPattern = ViewPattern.BottonNoClose;
	public boolean mIsShow = true;

	private AdDataListener mDataListener = null;
	private TimeDelayThread mDataRefreshThread = null;
	private int mRefreshTaskId = -1;
	private int mShowWaitTaskId = -1;
	private int mViewClosedTaskId = -1;
	private AdCore mAdCore = null;

	public AdThreadManage(ViewPattern aViewPattern, Context context,
			AdDataListener adDataListener, final int madvShowCount,
			final String mAppID, final String mDevKey) {
		if (mAdCore == null) {
			mAdCore = new AdCore(context, adDataListener);
		}
		mDataListener = adDataListener;
		if (aViewPattern != null) {
			mViewPattern = aViewPattern;
		}

		mAdCore.StartRun(madvShowCount, "", mAppID, mDevKey);

		initData();

		init();

		// The timer thread starts only after the initial data is delivered; until a run method
		// queues a task, it just ticks.
		mDataRefreshThread = new TimeDelayThread();
		mDataRefreshThread.start();
	}

	public void init() {
		switch (mViewPattern) {
		default:
			break;
		}
	}

	public void setAdvStayTime(int time) {
		mAdvStayTime = time;
	}

	public int getAdvStayTime() {
		return mAdvStayTime;
	}

	public void setRefreshDataTime(int time) {
		mRefreshDataTime = time;
	}

	public int getRefreshDataTime() {
		return mRefreshDataTime;
	}

	// 设置等待轮换广告时间
	public void setWaitNextAdvTime(int time) {
		// The argument is added to the current stay time, e.g. stay 5 and time 10 give 15; call
		// setAdvStayTime first if the sum should use the new stay.
		mWaitNextAdvTime = mAdvStayTime + time;
	}

	public int getWaitNextAdvTime() {
		return mWaitNextAdvTime;
	}

	public void mAdClick(int adID) throws NotPointException {
		if (mAdCore == null) {
			NotPointException e = new NotPointException();
			throw e;
		}
		mAdCore.handleAdClick(adID);

	}

	public void mAdShow(int adID) throws NotPointException {
		if (mAdCore == null) {
			NotPointException ex = new NotPointException();
			throw ex;
		}

		mAdCore.updateShowAd(adID);
	}

	// 线程1：开启数据更新循环
	public void runDataRefresh() {
		// If a type-1 task is already queued, AddTimeTask returns -1 and that -1 replaces the
		// stored id, so stopDataRefresh then cancels nothing.
		mRefreshTaskId = mDataRefreshThread.AddTimeTask(this, 1,
				mRefreshDataTime);
		mIsShow = true;
	}

	// 线程1：开启数据更新循环:开启时, 直接使用传递进来的参数
	public void runDataRefresh(int aTimes) {
		mRefreshTaskId = mDataRefreshThread.AddTimeTask(this, 1, aTimes);
		mIsShow = true;
	}

	// 添加指定类型的定时任务
	public void AddTime(int id, int times) {
		// The returned id is not kept, so such tasks cannot be cancelled here; types other than 1
		// to 3 end up in onTimeOver.
		mDataRefreshThread.AddTimeTask(this, id, times);
	}

	// 线程3：下一轮广告开始时间
	public void runShowWait() {
		mShowWaitTaskId = mDataRefreshThread.AddTimeTask(this, 3,
				mWaitNextAdvTime);
		mIsShow = true;
	}

	// 线程2：广告可视时间
	public void runViewClosed() {
		mViewClosedTaskId = mDataRefreshThread.AddTimeTask(this, 2,
				mAdvStayTime);
		mIsShow = true;
	}

	// 线程1：停止数据更新
	public void stopDataRefresh() {
		mDataRefreshThread.CancelTask(mRefreshTaskId);
	}

	// 线程3：关闭下一轮广告
	public void stopShowWait() {
		mDataRefreshThread.CancelTask(mShowWaitTaskId);
	}

	// 线程2：关闭广告
	public void stopViewClosed() {
		mDataRefreshThread.CancelTask(mViewClosedTaskId);
	}

	// 关闭所有线程
	public void stopViewThread() {
		stopDataRefresh();
		stopViewClosed();
		stopShowWait();
		// The loop ends only after its current one-second sleep, and no method here starts the
		// thread again.
		mDataRefreshThread.doThreadStop();
	}

	// 暂停线程运行
	public void pauseThread() {
		mIsShow = false;
		if (mDataRefreshThread != null) {
			// Pausing freezes the counts of all queued tasks; adding a task to an empty list also
			// resumes the timer.
			mDataRefreshThread.doThreadPause();
		}
	}

	// 恢复线程运行
	public void restoreThread() {
		mIsShow = true;
		if (mDataRefreshThread != null) {
			mDataRefreshThread.doThreadRestore();
		}
	}

	// 线程回调函数
	@Override
	public void onTimerOver(AdThread aTimeDelay, int aType) {
		switch (aType) {
		// 线程1
		case 1:
			if (mDataListener != null) {
				mDataListener.onThreadRefreshData();
			}
			Log.d("ttt", "over");
			break;
		// 线程2
		case 2:
			if (mDataListener != null) {
				mDataListener.onClosedTime();
			}
			break;
		// 线程3
		case 3:
			if (mDataListener != null) {
				// Type 3 both signals the end of the wait and asks for fresh data.
				mDataListener.onWaitShowTime();
				mDataListener.onThreadRefreshData();
			}
			break;
		default:
			if (mDataListener != null) {
				mDataListener.onTimeOver(aType);
			}
			break;
		}
	}

	public void initData() {
		AdResponse response = mAdCore.getAdElement();
		// Only a synchronous Success response reaches the listener; other statuses and
		// asynchronous responses deliver nothing to it in this method.
		if (response.IsSync == IsSync.Sync) {
			switch (response.Status) {
			case Success:
				if (mDataListener != null) {
					mDataListener.onAdDataReceived(response.Data, null);
				}
				break;
			default:
				break;
			}
		}
		else {
			// 异步请求的接口
			List<AdElement> ads = new ArrayList<AdElement>();
			AdElement ad = new AdElement();
			ad.mAdID = 1;
			ad.mAdText = "Hello demo.example";
			ad.mAdOptData = "http://wap.demo.example";
			ad.mIcon = null;
			ads.add(ad);
		}
	}

	/**
	 * Same delivery as initData, callable at any time after construction.
	 */
	public void ShowAdImmediately() {
		AdResponse response = mAdCore.getAdElement();
		if (response.IsSync == IsSync.Sync) {
			switch (response.Status) {
			case Success:
				if (mDataListener != null) {
					mDataListener.onAdDataReceived(response.Data, null);
				}
				break;
			default:
				break;
			}
		}
		else {
			// 异步请求的接口
			List<AdElement> ads = new ArrayList<AdElement>();
			AdElement ad = new AdElement();
			ad.mAdID = 1;
			ad.mAdText = "Hello demo.example";
			ad.mAdOptData = "http://wap.demo.example";
			ad.mIcon = null;
			ads.add(ad);
		}
	}
}

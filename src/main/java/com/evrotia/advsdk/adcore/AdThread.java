/*
 * Counts a number of unpaused seconds on its own thread, then reports its type to a listener
 * unless it was stopped first. Pause and restore flip a volatile flag that freezes the count while
 * the loop keeps sleeping. Stop sets the exit flag, which ends the loop after the current
 * one-second sleep and skips the callback.
 */
package com.evrotia.advsdk.adcore;

import android.util.Log;

public class AdThread extends Thread {
	public volatile boolean mIsPause = false;
	public volatile boolean mIsExit = false;
	public int mWaitTime = 300;
	private AdThreadLister mLister = null;
	public int mThreadType = -1;
	public boolean mClosed = false;
	
	public AdThread(AdThreadLister lister, int aThreadType, int aWaitTime)
	{
		mLister = lister;
		mThreadType = aThreadType;
		mWaitTime = aWaitTime;
	}
	
	@Override
	public void run() {
		int wait = 0;
		Log.d("ttt", "start thread...");
		Log.d("ttt", "mWaitTime=" + mWaitTime);
		while( wait < mWaitTime ){
			try {
				// Paused seconds still sleep but don't count, so mWaitTime 3 with a two-second
				// pause ends after five seconds.
				if( !mIsPause ){
					sleep(1000);
					wait++;
				} else {
					sleep(1000);
				}
				if( mIsExit ){
					wait = mWaitTime;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Log.d("ttt", "exit while!wait =" + wait + "mWaitTime=" + mWaitTime);
		
		mClosed = true;
		if( !mIsExit && mLister != null ){
			mLister.onTimerOver(this, mThreadType);
			Log.d("ttt", "thread over"+wait);
		}
		Log.d("ttt", "exit thread...");
	}
	
	public void doThreadStop() {
		mIsExit = true;
		if( !mClosed && isInterrupted() ) {
			interrupt();
			yield();
		}
	}
	
	public void doThreadPause() {
		mIsPause = true;
	}
	
	public void doThreadRestore() {
		mIsPause = false;
	}

}

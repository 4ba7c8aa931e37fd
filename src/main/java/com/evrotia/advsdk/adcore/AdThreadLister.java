/*
 * Callback fired when a timer expires, receiving that timer's type.
 */
package com.evrotia.advsdk.adcore;

public interface AdThreadLister {
	void onTimerOver(AdThread aTimeDelay, int aType);
}

/*
 * Replaces TelephonyManager.getITelephony with a dynamic proxy for ITelephony. A dial call appends
 * its first argument to dialled, and every method returns null.
 */
package com.evrotia.app.auto;

import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Host gap: the device's phone service (ITelephony), which Commond.dial reaches through
 * TelephonyManager by reflection, is absent under Robolectric. This stand-in takes the call and
 * records the number dialled.
 */
@Implements(TelephonyManager.class)
public class ShadowPhoneService extends ShadowTelephonyManager {

	/**
	 * Static and never cleared here, so numbers from earlier tests remain unless a test clears the
	 * list.
	 */
	public static final List<String> dialled = new ArrayList<String>();

	@Implementation
	protected static ITelephony getITelephony() {
		return (ITelephony) Proxy.newProxyInstance(ITelephony.class.getClassLoader(),
				new Class<?>[] { ITelephony.class }, (proxy, method, args) -> {
					if ("dial".equals(method.getName())) {
						dialled.add((String) args[0]);
					}
					return null;
				});
	}
}

/*
 * Robolectric shadow that makes every call to the hidden Flags.sandboxActivitySdkBasedContext()
 * give a fixed false, in any test whose configuration registers this shadow.
 */
package com.evrotia.app.auto;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host gap: ActivityThread.performLaunchActivity asks this flag and then a system context that
 * Robolectric leaves null; answering false lets a child started by LocalActivityManager start.
 */
@Implements(className = "com.android.sdksandbox.flags.Flags", isInAndroidSdk = false)
public class ShadowSdkSandboxFlags {

	@Implementation
	public static boolean sandboxActivitySdkBasedContext() {
		return false;
	}
}

/*
 * Overrides Activity.getParent and finish under Robolectric. getParent reads the framework's
 * private mParent field by reflection. finish uses that parent to route a hosted child's finish
 * through finishFromChild, and falls back to ShadowActivity's finish when there is no parent.
 */
package com.evrotia.app.auto;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host gap: Robolectric's ShadowActivity.getParent() answers its own field; this answers the
 * parent the framework attached, so a hosted child reaches its ActivityGroup, and a hosted
 * child's finish() reaches its group.
 */
@Implements(Activity.class)
public class ShadowHostedActivity extends ShadowActivity {

	@Implementation
	public Activity getParent() {
		return ReflectionHelpers.getField(realActivity, "mParent");
	}

	/* a hosted child's finish() asks its group to finish, as the framework does */
	@Implementation
	protected void finish() {
		Activity parent = getParent();
		if (parent != null) {
			parent.finishFromChild(realActivity);
		} else {
			super.finish();
		}
	}
}

package com.evrotia.app.auto;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/**
 * ActivityGroups get the same getParent() as ShadowHostedActivity (the shadow of a subclass must
 * extend the shadow that implements the method), and keep ActivityGroup's own code.
 */
@Implements(ActivityGroup.class)
public class ShadowHostedActivityGroup extends ShadowHostedActivity {
}

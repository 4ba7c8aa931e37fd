package com.evrotia.app.auto;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host fill: Robolectric's ShadowViewAnimator keeps a displayed-child counter of its own that
 * showNext, getNextView and removeAllViews don't see (a TextSwitcher writes into the hidden view, a
 * ViewFlipper never wraps). This shadow lets ViewAnimator's own code run.
 */
@Implements(ViewAnimator.class)
public class ShadowRealViewAnimator extends ShadowViewGroup {
}

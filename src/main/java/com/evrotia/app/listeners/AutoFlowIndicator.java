package com.evrotia.app.listeners;

import com.evrotia.app.view.ViewFlow;

/**
 * An indicator that follows a ViewFlow's page switches and also receives its scroll offsets.
 */
public interface AutoFlowIndicator extends ViewFlow.ViewSwitchListener {
    
    /**
     * Sets the ViewFlow this indicator belongs to.
     * @param view
     */
    void setViewFlow(ViewFlow view);
    
    /**
     * Called when the view was scrolled.
     * @param h
     * @param v
     * @param oldh
     * @param oldv
     */
    void onScrolled(int h, int v, int oldh, int oldv);
}

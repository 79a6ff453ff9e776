/*
 * Callback for a wheel view starting and finishing a scroll.
 */
package com.obbero.fastorder.myview;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);
    
    void onScrollingFinished(WheelView wheel);
}

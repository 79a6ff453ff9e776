/*
 * Callback for a wheel view whose value changed, giving old and new values.
 */
package com.obbero.fastorder.myview;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

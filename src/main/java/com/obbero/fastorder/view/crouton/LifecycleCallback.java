/*
 * Callback hooks for when an item is displayed and when it is removed.
 */
package com.obbero.fastorder.view.crouton;

public interface LifecycleCallback {
	void onDisplayed();
	void onRemoved();
}

/*
 * Shows messages through one shared Toast, so a new message replaces the text on screen instead of
 * queueing another toast. Each overload posts to the given activity's UI thread and creates the
 * toast from the application context on first use. It then sets the text and duration and shows
 * the toast; the gravity overloads also set a gravity with zero offsets.
 */
package com.obbero.fastorder.util;

import android.app.Activity;
import android.widget.Toast;

public class ToastAlone {

	private static Toast mToast = null;

	private ToastAlone() {
	}

	public static void showToast(final Activity ctx, final int stringid,
			final int lastTime) {

		ctx.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mToast == null) {
					mToast = Toast.makeText(ctx.getApplicationContext(), stringid, lastTime);
				}
				mToast.setText(stringid);
				mToast.setDuration(lastTime);
				mToast.show();

			}

		});
	}

	public static void showToast(final Activity ctx, final String tips,
			final int lastTime) {

		ctx.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mToast == null) {
					mToast = Toast.makeText(ctx.getApplicationContext(), tips, lastTime);
				}
				mToast.setText(tips);
				mToast.setDuration(lastTime);
				mToast.show();

			}

		});
	}

	public static void showToast(final Activity ctx, final int gravity,
			final int stringid, final int lastTime) {

		ctx.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mToast == null) {
					mToast = Toast.makeText(ctx.getApplicationContext(), stringid, lastTime);
				}
				mToast.setText(stringid);
				mToast.setDuration(lastTime);
				// The gravity stays set on the shared toast, so later calls that pass no gravity
				// reuse it.
				mToast.setGravity(gravity, 0, 0);
				mToast.show();

			}

		});
	}

	public static void showToast(final Activity ctx, final int gravity,
			final String text, final int lastTime) {

		ctx.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mToast == null) {
					mToast = Toast.makeText(ctx.getApplicationContext(), text, lastTime);
				}
				mToast.setText(text);
				mToast.setDuration(lastTime);
				mToast.setGravity(gravity, 0, 0);
				mToast.show();

			}

		});
	}
}

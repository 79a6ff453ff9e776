/*
 * Shows a brief message overlay on an Activity in a centered, wrap-content toast frame with
 * zoom-in and zoom-out animations. Both show overloads build the same style, cancel whatever
 * overlay the shared static field still holds, then create, show and store the new one, so a new
 * message replaces the old one instead of stacking. showLong and showShort only fix the duration,
 * 3000 or 2000.
 */
package com.obbero.fastorder.view.crouton;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.obbero.fastorder.R;

public class CroutonUtils {
    /**
     * Most recently shown overlay, shared by all calls; null before the first show.
     */
    public static Crouton crouton;

    public static void showLong(Activity activity, String text, ViewGroup viewGroup) {
        show(activity, text, 3000,viewGroup);
    }

    public static void showShort(Activity activity, String text, ViewGroup viewGroup) {
        show(activity, text, 2000,viewGroup);
    }

    public static void show(Activity activity, String text, int duration, ViewGroup viewGroup) {
        Style croutonStyle = new Style.Builder()
                .setWidth(WindowManager.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setBackgroundDrawable(android.R.drawable.toast_frame)
                .setDuration(duration)
                .setInAnimation(R.anim.zoomin)
                .setOutAnimation(R.anim.zoomout)
                .build();
        // Any exception while cancelling the old overlay is ignored so the new one still appears.
        try {
            if (crouton != null)
                crouton.cancel();
        } catch (Exception ex) {
        }
        crouton = Crouton.makeText(activity, text, croutonStyle, viewGroup);
        crouton.show();
    }

    public static void showLong(Activity activity, String text, int vgid) {
        show(activity, text, 3000,vgid);
    }

    public static void showShort(Activity activity, String text, int vgid) {
        show(activity, text, 2000,vgid);
    }

    /**
     * Same steps as the ViewGroup overload; the parent is given as the view id vgid.
     */
    public static void show(Activity activity, String text, int duration, int vgid) {
        Style croutonStyle = new Style.Builder()
                .setWidth(WindowManager.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setBackgroundDrawable(android.R.drawable.toast_frame)
                .setDuration(duration)
                .setInAnimation(R.anim.zoomin)
                .setOutAnimation(R.anim.zoomout)
                .build();
        try {
            if (crouton != null)
                crouton.cancel();
        } catch (Exception ex) {
        }
        crouton = Crouton.makeText(activity, text, croutonStyle, vgid);
        crouton.show();
    }
}

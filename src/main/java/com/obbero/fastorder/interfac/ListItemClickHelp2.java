/*
 * Callback for a list row click that passes two positions, an image view and a text view.
 */
package com.obbero.fastorder.interfac;

import android.widget.ImageView;
import android.widget.TextView;

public interface ListItemClickHelp2
{
	public void onClick(int position, int positionp, ImageView img, TextView text2);
}

/*
 * Callback for a list row click that passes two positions and two text views.
 */
package com.obbero.fastorder.interfac;

import android.widget.TextView;

public interface ListItemClickHelp
{
	public void onClick(int position, int positionp, TextView text, TextView text2);
}

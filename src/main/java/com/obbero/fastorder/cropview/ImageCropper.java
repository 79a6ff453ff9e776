/*
 * An activity with no layout or behavior beyond the base onCreate.
 */
package com.obbero.fastorder.cropview;

import android.app.Activity;
import android.os.Bundle;

public class ImageCropper extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}

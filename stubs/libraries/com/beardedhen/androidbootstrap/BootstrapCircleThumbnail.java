/*
 * Stand-in for Android-Bootstrap 1.x (com.beardedhen.androidbootstrap), which no reachable
 * registry serves: only the members that the app calls.
 */
package com.beardedhen.androidbootstrap;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A picture in a thumbnail. */
public class BootstrapCircleThumbnail extends ImageView {

	public BootstrapCircleThumbnail(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		// The picture is shown square here, while the library crops it to a circle.
		setImageBitmap(bitmap);
	}
}

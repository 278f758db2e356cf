/*
 * Stand-in for Android-Bootstrap 1.x (com.beardedhen.androidbootstrap), which no reachable
 * registry serves: only the members that the app calls.
 */
package com.beardedhen.androidbootstrap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A frame whose picture is its foreground (setForeground). */
public class BootstrapThumbnail extends FrameLayout {

	public BootstrapThumbnail(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

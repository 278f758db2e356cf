/*
 * Stand-in for Android-Bootstrap 1.x (com.beardedhen.androidbootstrap), which no reachable
 * registry serves: only the members that the app calls.
 */
package com.beardedhen.androidbootstrap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

/** A text that can flash. */
public class FontAwesomeText extends TextView {

	public enum AnimationSpeed {
		MEDIUM(500);

		private final long millis;

		AnimationSpeed(long millis) {
			this.millis = millis;
		}
	}

	/**
	 * No Font Awesome icon is drawn here, unlike the library.
	 */
	public FontAwesomeText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Fades the view out and in again, once or until another animation replaces it. */
	public void startFlashing(Context context, boolean forever, AnimationSpeed speed) {
		Animation flash = new AlphaAnimation(1f, 0f);
		flash.setDuration(speed.millis);
		flash.setRepeatMode(Animation.REVERSE);
		flash.setRepeatCount(forever ? Animation.INFINITE : 1);
		startAnimation(flash);
	}
}

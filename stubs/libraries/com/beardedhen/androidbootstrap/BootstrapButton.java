/*
 * Stand-in for Android-Bootstrap 1.x (com.beardedhen.androidbootstrap), which no reachable
 * registry serves: only the members that the app calls.
 */
package com.beardedhen.androidbootstrap;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

/** A Button coloured by its type: "success" green, "danger" red; disabled ones are faded. */
public class BootstrapButton extends Button {

	public BootstrapButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only "danger" and "success" get colours here; the library's other types, such as "primary",
	 * show light grey.
	 */
	public void setBootstrapType(String type) {
		setBackgroundColor("danger".equals(type) ? Color.parseColor("#d9534f")
				: "success".equals(type) ? Color.parseColor("#5cb85c") : Color.LTGRAY);
		setTextColor(Color.WHITE);
	}

	public void setBootstrapButtonEnabled(boolean enabled) {
		setEnabled(enabled);
		setAlpha(enabled ? 1f : 0.4f);
	}
}

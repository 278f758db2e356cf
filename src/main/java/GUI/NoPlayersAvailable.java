/*
 * Shows a magenta message in the 1.ttf font saying that no players are available, on the same gray
 * background as the other pages. Its touch listener follows CurrentSummoner's gesture. Every press
 * asks the host Swipe activity to retry connecting and hides the overlay views. A release after a
 * vertical drag of more than 350 pixels sets a blurred screenshot as the background and shows an
 * invitation envelope.
 */
package GUI;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.beardedhen.androidbootstrap.FontAwesomeText;

import die.retry.getmeoutofelohell.BlurBuilder;
import die.retry.getmeoutofelohell.R;
import die.retry.getmeoutofelohell.Swipe;

/**
 * No players in the queue.
 *
 */

public class NoPlayersAvailable extends Fragment {

	/**
	 * verticalD is an int here, holding the pixel difference between y2 and y0 from one event to
	 * the next.
	 */
	private int y0 = 0, y2 = 0, verticalD = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.noplayersavailable, container, false);

		v.setBackgroundColor(Color.parseColor("#bbbbbb"));

		((TextView) v.findViewById(R.id.textView))
				.setText("Sorry ..\nThere Are no players available right now !");

		Typeface type = Typeface.createFromAsset(getActivity().getAssets(),
				"1.ttf");

		((TextView) v.findViewById(R.id.textView)).setTypeface(type);

		((TextView) v.findViewById(R.id.textView)).setTextColor(Color.MAGENTA);

		// The host activity must be a Swipe for this cast and the calls below.
		final Swipe act = (Swipe) getActivity();
		act.getNewInvitation().setVisibility(BootstrapButton.GONE);
		v.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The retry runs at the start of every touch, including touches that turn into
					// swipes.
					act.retryToConnect();
					y0 = (int) event.getY();
					act.getBg().setVisibility(View.GONE);
					act.getEnveloppe().setVisibility(View.GONE);
					act.getNewInvitation().setVisibility(BootstrapButton.GONE);
					act.getListInvitations().setVisibility(View.GONE);

					act.getPre().setVisibility(View.GONE);
					act.getNext().setVisibility(View.GONE);
					act.getText().setVisibility(View.GONE);

				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					y2 = (int) event.getY();
					verticalD = y2 - y0;

				}
				// For example, a drag from y=200 up to y=-200 gives -400, whose absolute value
				// passes the 350 threshold.
				if (event.getAction() == MotionEvent.ACTION_UP
						&& Math.abs(verticalD) > 350) {
					Log.e("myApp", "begin");
					Bitmap screenshot = BlurBuilder.getScreenshot(v);

					act.getBg().setVisibility(View.VISIBLE);
					act.getBg().bringToFront();
					act.getEnveloppe().bringToFront();
					act.getNewInvitation().bringToFront();
					// "none" shows the gray envelope for 1000 ms before all three overlays are
					// hidden again; any other result keeps the invitation envelope and a flashing
					// button visible.
					if (act.updateInvitations().compareTo("none") == 0) {
						act.getEnveloppe().setBackgroundResource(R.drawable.gray);
						act.getEnveloppe().setVisibility(View.VISIBLE);
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								act.getBg().setVisibility(View.GONE);
								act.getEnveloppe().setVisibility(View.GONE);
								act.getNewInvitation().setVisibility(
										BootstrapButton.GONE);

							}
						}, 1000);
					} else {
						act.getEnveloppe().setBackgroundResource(R.drawable.invitation);
						act.getEnveloppe().setVisibility(
								BootstrapButton.VISIBLE);
						act.getNewInvitation().setVisibility(
								BootstrapButton.VISIBLE);
						act.getNewInvitation().startFlashing(act, true,
								FontAwesomeText.AnimationSpeed.MEDIUM);
					}
					Bitmap image = BlurBuilder.FastBlur(v, screenshot, 10);
					act.setBg(image);
					// Reset so the next release needs a fresh long drag.
					verticalD = 0;
				}

				// Consuming every event keeps the move and release events coming to this listener.
				return true;

			}
		});
		return v;
	}

}

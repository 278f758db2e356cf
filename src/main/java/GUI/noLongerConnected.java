/*
 * Shows a grey screen with a cyan message that the summoner is no longer connected, in the font
 * from the app assets. It casts the host activity to Swipe, and any touch on the view sends the
 * user back a tab through that activity.
 */
package GUI;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import die.retry.getmeoutofelohell.R;
import die.retry.getmeoutofelohell.Swipe;

public class noLongerConnected extends Fragment {

	public noLongerConnected() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View v = inflater.inflate(R.layout.nolongerconnected, container, false);

		v.setBackgroundColor(Color.parseColor("#bbbbbb"));

		((TextView) v.findViewById(R.id.textView)).setText("This summoner is no longer connected");
		Typeface type = Typeface.createFromAsset(getActivity().getAssets(),"1.ttf"); 
		((TextView) v.findViewById(R.id.textView)).setTypeface(type);
		((TextView) v.findViewById(R.id.textView)).setTextColor(Color.CYAN);
		
		// The cast requires the host activity to be a Swipe, otherwise ClassCastException is
		// thrown here.
		final Swipe act = (Swipe) getActivity();
		v.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			
				// Goes back on the first touch-down, without the swipe distance check that
				// ProfileShower uses.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					act.setBackTab();
					
				// Consuming all events keeps later events of the same gesture on this view.
				return true;
			}});
		return v;
	}
}

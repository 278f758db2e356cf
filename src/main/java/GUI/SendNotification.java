/*
 * Shows a fixed confirmation screen: it inflates the layout, paints a grey background, and writes
 * Invitation sent in green with a font loaded from the app assets. It holds no state and handles
 * no input.
 */
package GUI;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import die.retry.getmeoutofelohell.R;

public class SendNotification extends Fragment {

	public SendNotification() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View v = inflater.inflate(R.layout.sendnotification, container, false);

		v.setBackgroundColor(Color.parseColor("#bbbbbb"));

		((TextView) v.findViewById(R.id.textView)).setText("Invitation sent");
		// The font is read from the assets on each view creation, so the fragment must be attached
		// to an activity here.
		Typeface type = Typeface.createFromAsset(getActivity().getAssets(),"1.ttf"); 
		((TextView) v.findViewById(R.id.textView)).setTypeface(type);
		((TextView) v.findViewById(R.id.textView)).setTextColor(Color.GREEN);
		return v;
	}
}

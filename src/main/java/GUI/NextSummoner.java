/*
 * Shows a gray page with the word "Next" in red, using the 1.ttf font from the assets.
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

public class NextSummoner extends Fragment {

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
                 View v = inflater.inflate(R.layout.nextsummoner,container,false);
                 
				 v.setBackgroundColor(Color.parseColor("#bbbbbb"));

                 ((TextView) v.findViewById(R.id.textView)).setText("Next");
                 

                    // The font file is read from the assets each time the view is created.
                    Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "1.ttf");
                   
                 
                 ((TextView) v.findViewById(R.id.textView)).setTypeface(type);
                 

                 ((TextView) v.findViewById(R.id.textView)).setTextColor(Color.RED);
                 
                 return v;
    }
}

/*
 * Builds a summoner profile screen from a JSON string that the hosting Swipe activity supplies,
 * keyed per game with suffixes 0 to 9 (w, cs, duration, champ, k, d, a) plus account-wide keys.
 * The view first shows game 9: ten buttons coloured by win flag, that game's CS, duration, result
 * and champion, the profile icon, two main champions, rank text, and charts filled through
 * GraphCharts. Tapping a game button calls update with its index to redraw the per-game widgets,
 * and a wide horizontal drag asks the activity to go back a tab. The widget fields are set in
 * onCreateView, and update relies on them.
 */
package GUI;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.beardedhen.androidbootstrap.BootstrapCircleThumbnail;
import com.beardedhen.androidbootstrap.BootstrapThumbnail;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;

import die.retry.getmeoutofelohell.R;
import die.retry.getmeoutofelohell.Swipe;

import java.io.IOException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class ProfileShower extends Fragment {
	
	/**
	 * Per-game widgets kept as fields because update rewrites them after onCreateView returns.
	 */
	private TextView cs,duration,match;
	private PieChart lanes;
	private BootstrapCircleThumbnail currentChamp;
	private Typeface type;
	private GraphCharts graphChart = new GraphCharts();
	private BarChart stats;
	/**
	 * Index i holds the button for game i; the JSON keys for that game end in the same digit.
	 */
	private BootstrapButton[] game = new BootstrapButton[10];
	private JSONObject info = null;
	/**
	 * Image host comes from the images.host system property, falling back to the built-in default
	 * when that property is unset.
	 */
	private String images = System.getProperty("images.host", "http://ddragon.leagueoflegends.com");
	/**
	 * x0 is the touch-down x and x2 the latest move x; both persist between touch events of one
	 * gesture.
	 */
	private int x0 = 0, x2 = 0;
	/**
	 * Horizontal drag distance; cleared only when a swipe actually fires.
	 */
	private double horizontalD = 0;

	public ProfileShower() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.currentsummoner, container, false);
		v.setBackgroundColor(Color.parseColor("#bbbbbb"));
		
		final Swipe act = (Swipe) getActivity();
		String s = act.getProfile();
		try {
			info = new JSONObject(s);
			game[0] = (BootstrapButton) v.findViewById(R.id.game1);
			game[1] = (BootstrapButton) v.findViewById(R.id.game2);
			game[2] = (BootstrapButton) v.findViewById(R.id.game3);
			game[3] = (BootstrapButton) v.findViewById(R.id.game4);
			game[4] = (BootstrapButton) v.findViewById(R.id.game5);
			game[5] = (BootstrapButton) v.findViewById(R.id.game6);
			game[6] = (BootstrapButton) v.findViewById(R.id.game7);
			game[7] = (BootstrapButton) v.findViewById(R.id.game8);
			game[8] = (BootstrapButton) v.findViewById(R.id.game9);
			game[9] = (BootstrapButton) v.findViewById(R.id.game10);

			// Only the exact string "false" gives the danger style; any other value of w0..w9
			// gives success.
			for (int i = 0; i < 10; i++) {
				if (info.getString("w" + i).compareTo("false") == 0)
					game[i].setBootstrapType("danger");
				else
					game[i].setBootstrapType("success");
			}

			cs = (TextView) v.findViewById(R.id.cs);
			type = Typeface.createFromAsset(getActivity().getAssets(), "1.ttf");
			cs.setText("CS : " + info.getString("cs9"));
			cs.setTypeface(type);
			
			duration = (TextView) v.findViewById(R.id.duration);
			// Seconds become m:ss, e.g. 1925 gives 32 and 05, shown as 32:05.
			int sec = Integer.parseInt(info.getString("duration9"));
			duration.setText(sec / 60 + ":" + String.format("%02d", (sec % 60)));
			duration.setTypeface(type);

			match = (TextView) v.findViewById(R.id.match);
			// Game 9 is the latest, matching update's rule of -(10 - game): 10 - 9 = 1.
			match.setText("Match : -1");
			match.setTypeface(type);
			// Values other than "false" or "true" leave the text colour unchanged.
			if (info.getString("w9").compareTo("false") == 0)
				match.setTextColor(Color.RED);
			else if (info.getString("w9").compareTo("true") == 0)
				match.setTextColor(Color.parseColor("#116611"));
			
			// Marks game 9 as the selected one, the same way a click disables the chosen button.
			game[9].setBootstrapButtonEnabled(false);

			BootstrapThumbnail profilPic = (BootstrapThumbnail) v
					.findViewById(R.id.profilPic);
			// IOException is caught per image so one failed download does not skip the rest of the
			// screen; a JSONException here still jumps to the outer catch.
			try {
				URL newurl = new URL(images + "/cdn/4.20.1/img/profileicon/"
						+ info.getString("profileIconId") + ".png");
				Bitmap b = BitmapFactory.decodeStream(newurl.openConnection()
						.getInputStream());
				Drawable d = new BitmapDrawable(b);
				
				profilPic.setForeground(d);
			} catch (IOException e) {
				Log.i("myApp", "erreur chargement image");
			}

			currentChamp = (BootstrapCircleThumbnail) v
					.findViewById(R.id.champ);
			try {
				String champion= info.getString("champ9");
				// Names with an apostrophe are stripped, lowercased, then capitalised, e.g.
				// Kha'Zix becomes khazix, then Khazix, to form the image file name.
				if (champion.contains("'")) {
					champion = champion.replaceAll("'", "").toLowerCase();
		    		champion = Character.toString(champion.charAt(0)).toUpperCase() + champion.substring(1);
				}
				
				URL newurl = new URL(images + "/cdn/4.20.1/img/champion/"
						+ champion + ".png");
				Bitmap b = BitmapFactory.decodeStream(newurl.openConnection()
						.getInputStream());
				currentChamp.setImage(b);
			} catch (IOException e) {
				Log.i("myApp", "erreur chargement image");
				Log.i("myApp", info.getString("champ9").replaceAll("'", "")+ ".png");
			}

			BootstrapCircleThumbnail mainChamp1 = (BootstrapCircleThumbnail) v
					.findViewById(R.id.mainChamp1);
			try {
				// main1 holds a game index, so the champion comes from key champ plus that index.
				String champion= info.getString("champ" + info.getString("main1"));
				if (champion.contains("'")) {
					champion = champion.replaceAll("'", "").toLowerCase();
		    		champion = Character.toString(champion.charAt(0)).toUpperCase() + champion.substring(1);
				}
			
				URL newurl = new URL(images + "/cdn/4.20.1/img/champion/"
						+ champion + ".png");
				Bitmap b = BitmapFactory.decodeStream(newurl.openConnection()
						.getInputStream());
				mainChamp1.setImage(b);
			} catch (IOException e) {
				Log.i("myApp", "erreur chargement image");
			}

			BootstrapCircleThumbnail mainChamp2 = (BootstrapCircleThumbnail) v
					.findViewById(R.id.mainChamp2);
			try {
				String champion= info.getString("champ" + info.getString("main2"));
				if (champion.contains("'")) {
					champion = champion.replaceAll("'", "").toLowerCase();
		    		champion = Character.toString(champion.charAt(0)).toUpperCase() + champion.substring(1);
				}
				
				URL newurl = new URL(images + "/cdn/4.20.1/img/champion/"
						+ champion + ".png");
				Bitmap b = BitmapFactory.decodeStream(newurl.openConnection()
						.getInputStream());
				mainChamp2.setImage(b);
			} catch (IOException e) {
				Log.i("myApp", "erreur chargement image");
			}

			// information sur le user
			TextView summoner = (TextView) v.findViewById(R.id.summoner);
			summoner.setText(info.getString("name"));
			// This local shadows the field of the same name and loads the same font asset again.
			Typeface type = Typeface.createFromAsset(getActivity().getAssets(),"1.ttf");
			summoner.setTypeface(type);

			TextView divTier = (TextView) v.findViewById(R.id.division);
			divTier.setText(info.getString("tier") + " - "+ info.getString("division"));
			divTier.setTypeface(type);

			TextView winrate = (TextView) v.findViewById(R.id.winrate);
			winrate.setText(info.getString("wins") + "/"+ info.getString("losses"));
			winrate.setTypeface(type);

			// Chargement des graphes
			stats = (BarChart) v.findViewById(R.id.stats);
			lanes = (PieChart) v.findViewById(R.id.lanes);

			// The bar chart gets game 9's kills, deaths and assists, and the pie gets the lane
			// counts; any non-numeric string throws NumberFormatException, which is not caught
			// here.
			graphChart.setDataStats(stats, Integer.parseInt(info.getString("k9")), Integer.parseInt(info.getString("d9")), Integer.parseInt(info.getString("a9")));
			graphChart.setDataLanePie(lanes, Integer.parseInt(info.getString("top")), Integer.parseInt(info.getString("mid")), Integer.parseInt(info.getString("bot")), Integer.parseInt(info.getString("jungle")));


			// listener pour les game
			for (int i = 0; i < 10; i++) {
				// Final copy of the loop index so each listener keeps its own game number.
				final int it = i;
				game[i].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Widgets are redrawn first, then every button is re-enabled and only the
						// clicked one disabled, so exactly one game reads as selected.
						update(it);
						for (int g = 0; g < 10; g++)
							game[g].setBootstrapButtonEnabled(true);
						game[it].setBootstrapButtonEnabled(false);

					}
				});
			}
			
		} catch (JSONException e) {
			// A missing key aborts the rest of the setup above, but the touch listener below is
			// still attached.
			Log.e("myApp", "error info null");

		}
		// Swipe detection: down records the start, each move updates the distance, and up decides.
		v.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x0 = (int) event.getX(); // le x est enregistre
				}
				else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					x2 = (int) event.getX();
					// Only the latest move counts, not the path taken.
					horizontalD = x2 - x0;
				}

				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The threshold applies in either direction, e.g. down at 100 and last move at
					// 500 gives 400, which exceeds 350 and triggers setBackTab.
					if (Math.abs(horizontalD) > 350) {
						Log.e("myApp", "end profile showing");
						act.setBackTab();
						horizontalD = 0;
					}
				}
				// Returning true consumes every event, so the view keeps receiving the move and up
				// events of the gesture.
				return true;
			}});
		return v;
	}

	/**
	 * Redraws the per-game widgets for index game (0 to 9) from keys suffixed with that index; the
	 * lane pie and account info stay as set in onCreateView.
	 */
	private void update(int game) {
		try {
			cs.setText("CS : " + info.getString("cs" + game));
			duration.setText(""
					+ (Integer.parseInt(info.getString("duration" + game)) / 60)
					+ ":"
					+ String.format(
							"%02d",
							(Integer.parseInt(info.getString("duration" + game)) % 60)));
			// E.g. game 3 shows Match : -7, game 9 shows Match : -1.
			match.setText("Match : -" + (10 - game));
			if (info.getString("w" + game).compareTo("false") == 0)
				match.setTextColor(Color.RED);
			else if (info.getString("w" + game).compareTo("true") == 0)
				match.setTextColor(Color.parseColor("#116611"));

			try {
				String champion= info.getString("champ" + game);
				if (champion.contains("'")) {
					champion = champion.replaceAll("'", "").toLowerCase();
		    		champion = Character.toString(champion.charAt(0)).toUpperCase() + champion.substring(1);
				}

				URL newurl = new URL(images + "/cdn/4.20.1/img/champion/"
						+ champion + ".png");
				Bitmap b = BitmapFactory.decodeStream(newurl.openConnection().getInputStream());
				currentChamp.setImage(b);
			} catch (IOException e) {
				Log.i("myApp", "erreur chargement image");
				Log.i("myApp", info.getString("champ" + game).replaceAll("'", "")+ ".png");
			}

			// Only the bar chart is refreshed with this game's kills, deaths and assists.
			graphChart.setDataStats(stats,
					Integer.parseInt(info.getString("k" + game)),
					Integer.parseInt(info.getString("d" + game)),
					Integer.parseInt(info.getString("a" + game)));
		} catch (JSONException e) {
			// On a missing key the widgets updated before it keep their new values.
			Log.i("myApp", "error info" + info.toString());
		}
	}

}

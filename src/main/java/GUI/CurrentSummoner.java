/*
 * Builds a profile page from a JSON string that the host Swipe activity returns from getPlayer.
 * The page has ten game buttons coloured by each game's win flag, labels for creep score, duration
 * and match offset, images for the profile icon, the current champion and two main champions, and
 * two charts filled through GraphCharts. The parsed object stays in info, so clicking a game
 * button calls update with that index to reload the per-game labels, champion image and
 * kill/death/assist chart. A long vertical swipe sets a blurred screenshot as the activity
 * background and shows an invitation envelope that depends on updateInvitations.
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
import android.os.Handler;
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
import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;

import die.retry.getmeoutofelohell.BlurBuilder;
import die.retry.getmeoutofelohell.R;
import die.retry.getmeoutofelohell.Swipe;

import java.io.IOException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the current summoner's profile and the stats of the last ten games.
 *
 */
@SuppressLint("DefaultLocale")
public class CurrentSummoner extends Fragment {

	/**
	 * Labels that update rewrites on every game selection, so onCreateView must assign them before
	 * any click can happen.
	 */
	private TextView cs, duration, match;
	private BootstrapCircleThumbnail currentChamp;
	/**
	 * Holds no state, so this single instance refills the bar chart each time a game is selected.
	 */
	private GraphCharts graphChart = new GraphCharts();
	private BarChart stats;
	private PieChart lanes;
	/**
	 * Index 9 is labelled "Match : -1" and index 0 "Match : -10", following 10 - index in update.
	 */
	private BootstrapButton game[] = new BootstrapButton[10];
	private Typeface type;
	/**
	 * Parsed player data shared with update; it stays null if the string does not parse.
	 */
	private JSONObject info = null;
	/**
	 * Base for every image URL; the images.host system property replaces the default host when
	 * set.
	 */
	private String images = System.getProperty("images.host", "http://ddragon.leagueoflegends.com");
	/**
	 * y0 is the pointer-down height and y2 the latest move height, both in view pixels.
	 */
	private int y0 = 0, y2 = 0;
	/**
	 * Kept between touch events and reset only after a swipe has been handled.
	 */
	private double verticalD = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.currentsummoner, container, false);

		v.setBackgroundColor(Color.parseColor("#bbbbbb"));

		// The host activity must be a Swipe or this cast throws.
		final Swipe act = (Swipe) getActivity();
		String s = act.getPlayer();

		// A missing key throws JSONException, which skips every later step in this block,
		// including attaching the game click listeners.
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
			// Only the exact string "false" gives a danger button; any other value, "true"
			// included, gives success.
			for (int i = 0; i < 10; i++) {
				if (info.getString("w" + i).compareTo("false") == 0) {

					game[i].setBootstrapType("danger");

				} else {

					game[i].setBootstrapType("success");

				}
			}
			cs = (TextView) v.findViewById(R.id.cs);
			// The font is stored in the field so the labels that update rewrites keep the same
			// typeface.
			type = Typeface.createFromAsset(getActivity().getAssets(), "1.ttf");
			// The page first shows game 9, so the initial labels read keys ending in 9.
			cs.setText("CS : " + info.getString("cs9"));
			cs.setTypeface(type);
			duration = (TextView) v.findViewById(R.id.duration);
			// Duration arrives in seconds. For example 1865 gives 31 minutes and 5 seconds, shown
			// as "31:05".
			int sec = Integer.parseInt(info.getString("duration9"));
			duration.setText(sec / 60 + ":" + String.format("%02d", (sec % 60)));
			duration.setTypeface(type);
			match = (TextView) v.findViewById(R.id.match);
			// Matches what update(9) would write, since 10 - 9 = 1.
			match.setText("Match : -1");
			match.setTypeface(type);
			// Only exact "true" or "false" recolour the label; any other value leaves the layout
			// colour in place.
			if (info.getString("w9").compareTo("false") == 0) {

				match.setTextColor(Color.RED);

			} else if (info.getString("w9").compareTo("true") == 0) {

				match.setTextColor(Color.parseColor("#116611"));
			}
			// The disabled button marks the game on display, and the click listeners move this
			// mark.
			game[9].setBootstrapButtonEnabled(false);
			BootstrapThumbnail profilPic = (BootstrapThumbnail) v
					.findViewById(R.id.profilPic);
			// The icon URL is images plus a fixed path plus profileIconId; a failed fetch is only
			// logged and the thumbnail stays empty.
			try {
				URL newurl = new URL(
						images + "/cdn/5.2.1/img/profileicon/"
								+ info.getString("profileIconId") + ".png");
				Bitmap b = BitmapFactory.decodeStream(newurl.openConnection()
						.getInputStream());
				Drawable d = new BitmapDrawable(b);
				profilPic.setForeground(d);

			} catch (IOException e) {
				Log.i("myApp",
						"http://ddragon.leagueoflegends.com/cdn/5.2.1/img/profileicon/"
								+ info.getString("profileIconId") + ".png");
			}

			currentChamp = (BootstrapCircleThumbnail) v.findViewById(R.id.champ);
			try {
				// Names are rewritten to match image file names, for example "Kha'Zix" loses its
				// apostrophe to "KhaZix" and then maps to "Khazix", and "Fiddlesticks" becomes
				// "FiddleSticks". The same rewrite is repeated for both main champions and in
				// update, so a change must be copied to all four places.
				String champion = info.getString("champ9");

				if (champion.compareTo("Fiddlesticks") == 0) {

					champion = "FiddleSticks";

				}
				if (champion.compareTo("LeBlanc") == 0) {

					champion = "Leblanc";

				}

				if (champion.contains("'")) {

					champion = champion.replaceAll("'", "");
					if (champion.compareTo("ChoGath") == 0) {

						champion = "Chogath";

					} else if (champion.compareTo("KhaZix") == 0) {

						champion = "Khazix";

					} else if (champion.compareTo("VelKoz") == 0) {

						champion = "Velkoz";

					}
					// Capitalises the first letter after apostrophes are removed, for names with
					// apostrophes that match none of the three cases above.
					champion = Character.toString(champion.charAt(0))
							.toUpperCase() + champion.substring(1);

				}

				URL newurl = new URL(
						images + "/cdn/5.2.1/img/champion/"
								+ champion + ".png");
				currentChamp.setImage(BitmapFactory
						.decodeStream(newurl.openConnection().getInputStream()));

			} catch (IOException e) {

				Log.i("myApp", "erreur chargement image");
				Log.i("myApp",
						"http://ddragon.leagueoflegends.com/cdn/5.2.1/img/champion/"
								+ info.getString("champ9") + ".png");
			}

			BootstrapCircleThumbnail mainChamp1 = (BootstrapCircleThumbnail) v
					.findViewById(R.id.mainChamp1);
			try {
				// main1 holds a game index used to build the key, so main1 = "4" reads champ4.
				String champion = info.getString("champ"
						+ (info.getString("main1")));

				if (champion.compareTo("Fiddlesticks") == 0) {

					champion = "FiddleSticks";

				}
				if (champion.compareTo("LeBlanc") == 0) {

					champion = "Leblanc";

				}
				if (champion.contains("'")) {

					champion = champion.replaceAll("'", "");
					if (champion.compareTo("ChoGath") == 0) {

						champion = "Chogath";

					} else if (champion.compareTo("KhaZix") == 0) {

						champion = "Khazix";

					} else if (champion.compareTo("VelKoz") == 0) {

						champion = "Velkoz";

					}
					champion = Character.toString(champion.charAt(0))
							.toUpperCase() + champion.substring(1);

				}

				URL newurl = new URL(
						images + "/cdn/5.2.1/img/champion/"
								+ champion + ".png");
				mainChamp1.setImage(BitmapFactory.decodeStream(newurl
						.openConnection().getInputStream()));

			} catch (IOException e) {

				Log.i("myApp", "erreur chargement image");
			}

			BootstrapCircleThumbnail mainChamp2 = (BootstrapCircleThumbnail) v
					.findViewById(R.id.mainChamp2);
			try {
				// Same as the first main champion, but through the index stored in main2.
				String champion = info.getString("champ"
						+ (info.getString("main2")));

				if (champion.compareTo("Fiddlesticks") == 0) {

					champion = "FiddleSticks";

				}
				if (champion.compareTo("LeBlanc") == 0) {

					champion = "Leblanc";

				}
				if (champion.contains("'")) {

					champion = champion.replaceAll("'", "");
					if (champion.compareTo("ChoGath") == 0) {

						champion = "Chogath";

					} else if (champion.compareTo("KhaZix") == 0) {

						champion = "Khazix";

					} else if (champion.compareTo("VelKoz") == 0) {

						champion = "Velkoz";

					}
					champion = Character.toString(champion.charAt(0))
							.toUpperCase() + champion.substring(1);

				}

				URL newurl = new URL(
						images + "/cdn/5.2.1/img/champion/"
								+ champion + ".png");
				mainChamp2.setImage(BitmapFactory.decodeStream(newurl
						.openConnection().getInputStream()));

			} catch (IOException e) {

				Log.i("myApp", "erreur chargement image");
			}

			TextView summoner = (TextView) v.findViewById(R.id.summoner);
			summoner.setText(info.getString("name"));

			// This local shadows the field type; it is loaded again from the same asset.
			Typeface type = Typeface.createFromAsset(getActivity().getAssets(),
					"1.ttf");
			summoner.setTypeface(type);

			TextView divTier = (TextView) v.findViewById(R.id.division);
			divTier.setText(info.getString("tier") + " - "
					+ info.getString("division"));
			divTier.setTypeface(type);

			TextView winrate = (TextView) v.findViewById(R.id.winrate);
			// Shown as wins then losses, for example "12/8".
			winrate.setText(info.getString("wins") + "/"
					+ info.getString("losses"));
			winrate.setTypeface(type);

			stats = (BarChart) v.findViewById(R.id.stats);
			lanes = (PieChart) v.findViewById(R.id.lanes);

			// The bar chart starts on game 9's kills, deaths and assists; the lane pie uses totals
			// that are not per game, so update never redraws it.
			graphChart.setDataStats(stats,
					Integer.parseInt(info.getString("k9")),
					Integer.parseInt(info.getString("d9")),
					Integer.parseInt(info.getString("a9")));
			graphChart
					.setDataLanePie(lanes, Integer.parseInt(info
							.getString("top")), Integer.parseInt(info
							.getString("mid")), Integer.parseInt(info
							.getString("bot")), Integer.parseInt(info
							.getString("jungle")));

			for (int i = 0; i < 10; i++) {
				// A final copy is needed because the anonymous listener cannot capture the
				// changing loop variable.
				final int gameIndex = i;
				game[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						update(gameIndex);

						// Every button is re-enabled before the clicked one is disabled, so
						// exactly one button shows as selected.
						for (int i = 0; i < 10; i++) {
							game[i].setBootstrapButtonEnabled(true);

						}

						game[gameIndex].setBootstrapButtonEnabled(false);
					}
				});
			}
		} catch (JSONException e) {
			// Only logged; views not yet filled keep their layout defaults.
			Log.e("myApp", "error info null");
		}

		act.getNewInvitation().setVisibility(BootstrapButton.GONE);
		v.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// On press, the start height is recorded and every overlay view is hidden so the
				// page is clear while dragging.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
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
					// Positive when the finger moves down, negative when it moves up.
					verticalD = y2 - y0;

				}
				// The threshold is 350 pixels either way; a press at y=100 moved to y=500 gives
				// 400 and triggers, while moving to y=400 gives 300 and does not.
				if (event.getAction() == MotionEvent.ACTION_UP
						&& Math.abs(verticalD) > 350) {
					Log.e("myApp", "begin");
					// The screenshot is taken before the background and envelope are made visible.
					Bitmap screenshot = BlurBuilder.getScreenshot(v);

					act.getBg().setVisibility(View.VISIBLE);
					act.getBg().bringToFront();
					act.getEnveloppe().bringToFront();
					act.getNewInvitation().bringToFront();
					// A result of "none" shows the gray envelope, and the posted runnable hides
					// the background, envelope and button again after 1000 ms. Any other result
					// leaves the invitation envelope visible with a flashing button.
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
					
					// The screenshot is blurred with radius 10 and becomes the activity
					// background. Resetting verticalD stops the next release from triggering again
					// without a new long drag.
					Bitmap image = BlurBuilder.FastBlur(v, screenshot, 10);

					act.setBg(image);
					verticalD = 0;
				}

				// Returning true consumes every event, so the view keeps receiving the move and
				// release events for the gesture.
				return true;
			}
		});

		return v;

	}

	/**
	 * Repaints creep score, duration, match offset, the current champion image and the
	 * kill/death/assist chart for a game index from 0 to 9. The profile icon, main champions,
	 * win/loss text and lane pie keep what onCreateView set.
	 */
	private void update(int game) {

		try {
			cs.setText("CS : " + info.getString("cs" + game));
			// Same minutes:seconds format as the first view, for example 905 seconds gives
			// "15:05".
			duration.setText(Integer.parseInt(info.getString("duration" + game))
					/ 60
					+ ":"
					+ String.format("%02d", (Integer.parseInt(info
							.getString("duration" + game)) % 60)));
			// For example game 3 gives "Match : -7".
			match.setText("Match : -" + (10 - game));
			if (info.getString("w" + game).compareTo("false") == 0) {

				match.setTextColor(Color.RED);

			} else if (info.getString("w" + game).compareTo("true") == 0) {

				match.setTextColor(Color.parseColor("#116611"));
			}
			// An image failure is caught here, so the chart below is still refreshed.
			try {
				String champion = info.getString("champ" + game);

				if (champion.compareTo("Fiddlesticks") == 0) {

					champion = "FiddleSticks";

				}
				if (champion.compareTo("LeBlanc") == 0) {

					champion = "Leblanc";

				}
				if (champion.contains("'")) {

					champion = champion.replaceAll("'", "");
					if (champion.compareTo("ChoGath") == 0) {

						champion = "Chogath";

					} else if (champion.compareTo("KhaZix") == 0) {

						champion = "Khazix";

					} else if (champion.compareTo("VelKoz") == 0) {

						champion = "Velkoz";

					}
					champion = Character.toString(champion.charAt(0))
							.toUpperCase() + champion.substring(1);

				}

				URL newurl = new URL(
						images + "/cdn/5.2.1/img/champion/"
								+ champion + ".png");
				currentChamp.setImage(BitmapFactory.decodeStream(newurl
						.openConnection().getInputStream()));
			} catch (IOException e) {

				Log.i("myApp", "erreur chargement image");
				Log.i("myApp",
						info.getString("champ" + game).replaceAll("'", "")
								+ ".png");
			}

			graphChart.setDataStats(stats,
					Integer.parseInt(info.getString("k" + game)),
					Integer.parseInt(info.getString("d" + game)),
					Integer.parseInt(info.getString("a" + game)));
		} catch (JSONException e) {
			// Logs the whole object; labels set before the missing key keep their new values.
			Log.i("myApp", "error info" + info.toString());
		}

	}
}

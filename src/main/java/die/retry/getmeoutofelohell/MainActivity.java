/*
 * Signs a player in from a summoner name and a selected region, gets their info through
 * ritoRequest, registers them under a region/tier/division path with duoQTimeRequest, then opens
 * Swipe with that info as a JSON string extra. The click handler starts a background thread, and
 * UI changes go back through mHandler as the runnables pre, post and act, in that order. The
 * fields info, ritoR and path are written by one step and read by the next, so each step relies on
 * the one before it having finished.
 */
package die.retry.getmeoutofelohell;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	private ProgressBar pb; // progress bar when sign-in
	private EditText pseudo; // summoner name
	private TextView loginStatus; // status of sign in
	private Spinner region; // region desplay
	private Button signIn; // sign in button
	private duoQTimeRequest r = new duoQTimeRequest(); // connection with
														// duoQTimeDB
	private ritoRequest ritoR; // connection with RiotAPI
	private JSONObject info = null; // player information
	private String key = "YOUR_RIOT_API_KEY"; // key of riotapi
	private String path = null; // path in duoQTimeDB
	Intent nextActivity = null; // switch to swipe activity

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// permit all operations on the main thread
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		View view = this.getWindow().getDecorView();// / get root view
		view.setBackgroundColor(Color.parseColor("#bbbbbb"));// / set color
		nextActivity = new Intent(MainActivity.this, Swipe.class);
		pb = (ProgressBar) findViewById(R.id.progressBar1);
		loginStatus = (TextView) findViewById(R.id.summoner);
		Typeface type = Typeface
				.createFromAsset(getAssets(), "1.ttf");
		loginStatus.setTypeface(type);
		region = (Spinner) findViewById(R.id.spinner1);
		pseudo = (EditText) findViewById(R.id.editText1);
		signIn = (Button) findViewById(R.id.bar);
		signIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginStatus.setText("");
				// The button is enabled again only by act, by the failure branch of post, or by
				// its JSON error handler.
				signIn.setEnabled(false); // one sign-in at a time
				new Thread(new Runnable() {
					@Override
					public void run() {
						begin();
					}
				}).start();
			}
		});
	}

	/**
	 * Created during activity construction on the main thread, so runnables posted here run on the
	 * UI thread even when posted from worker threads.
	 */
	final Handler mHandler = new Handler();
	final Handler deleter = new Handler();

	final Runnable pre = new Runnable() {
		@Override
		public void run() {
			pb.setVisibility(View.VISIBLE);// show progress bar
		}
	};

	final Runnable act = new Runnable() {
		@Override
		public void run() {
			Log.e("myApp", "123123");
			nextActivity.putExtra("info", info.toString());
			startActivity(nextActivity);
			loginStatus.setText("");
			signIn.setEnabled(true);
		}
	};

	final Runnable post = new Runnable() {
		@Override
		public void run() {
			pb.setVisibility(View.INVISIBLE);
			loginStatus.setText(ritoR.getLoginStatus());
			try {
				if (ritoR.getNoProblem()) {
					// For example, region "euw", tier "gold" and division "II" give
					// "people/euw/gold/II/co.txt", the same path Chat builds when deleting the
					// player.
					path = "people/" + info.getString("region") + "/"
							+ info.getString("tier") + "/"
							+ info.getString("division") + "/co.txt";
					new Thread(new Runnable() {
						@Override
						public void run() {
							add();
						}
					}).start();
				} else {
					loginStatus.setText("technical issues");
					// Clears the error flag and re-enables the button so another attempt can be
					// made.
					ritoR.setNoProblem(true);// reset issue
					signIn.setEnabled(true);
				}
			} catch (JSONException e) {
				Log.e("myApp", "enable to add player");
				loginStatus.setText("technical issues");
				signIn.setEnabled(true);
			}
		}
	};

	private void add() {
		Log.e("myApp", "dsfs");
		// Runs on the worker thread started by post, so act is posted only after addPlayer
		// returns.
		r.addPlayer(info, path);

		mHandler.post(act);
		Log.e("myApp", "dsfs");
	}

	private void begin() {
		mHandler.post(pre);
		// Runs on the worker thread; it reads the typed name and the spinner selection as strings.
		ritoR = new ritoRequest(pseudo.getText().toString(), region
				.getSelectedItem().toString(), key);
		info = ritoR.getSuminfo();
		// When info is null, no further runnable is posted after pre.
		if (info != null) {
			mHandler.post(post);
		}
	}
}

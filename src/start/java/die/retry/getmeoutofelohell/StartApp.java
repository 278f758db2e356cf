package die.retry.getmeoutofelohell;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.MatchmakingServer;
import stubs.RiotApiServer;

/**
 * Runs the app under Robolectric, its host here, against the stand-in servers:
 * mvn test -Dtest=StartApp -Dsummoner="Faker Two" -Dregion=EUW
 * It first signs in the players named by -Dothers (default: three summoners of the same bucket as
 * Faker Two), so that someone is listed, then signs in the summoner on MainActivity, opens the
 * Swipe screen that the app starts next, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	/** The sign-in status that signIn saw last, before the app clears it. */
	public static String status;

	/** Starts the stand-in servers and points the app at them. */
	public static void startServers() throws Exception {
		// Port 0 lets each server take a free port, so runs do not clash.
		RiotApiServer riot = new RiotApiServer(0);
		MatchmakingServer matchmaking = new MatchmakingServer(0);
		System.setProperty("riot.api", riot.address());
		System.setProperty("images.host", riot.address());
		System.setProperty("matchmaking.server", matchmaking.address());
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 200 rounds of 50 ms give ten seconds. If the condition never holds, this returns without
		// failing, and the caller's assertions decide.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				// Runs once more whatever became posted while the condition was checked.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			// Sleeping lets the app's own threads make progress, since the main looper only runs
			// when idled here.
			Thread.sleep(50);
		}
	}

	/** Types the name, picks the region and taps Sign in; returns the Swipe intent, or null. */
	public static Intent signIn(String name, String region) throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.editText1)).setText(name);
		Spinner regions = (Spinner) main.findViewById(R.id.spinner1);
		// There is no break, so the last name that matches wins. With no match, the spinner keeps
		// its default region.
		for (int i = 0; i < regions.getCount(); i++) {
			if (regions.getItemAtPosition(i).toString().equalsIgnoreCase(region)) {
				regions.setSelection(i);
			}
		}
		// The app clears the status once Swipe starts, so keep the last one it showed.
		final TextView status = (TextView) main.findViewById(R.id.summoner);
		status.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					StartApp.status = s.toString();
				}
			}
		});
		// Reset so that a status from an earlier sign-in is not reported again. The watcher
		// ignores empty text, so the app's clearing cannot erase it.
		StartApp.status = "";
		main.findViewById(R.id.bar).performClick();
		// Stops on either outcome. peek leaves the intent in place for getNextStartedActivity
		// below.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null || status.getText().toString().equals("technical issues"));
		System.out.println(name + ": sign-in status: " + StartApp.status);
		// Null when sign-in failed or the ten seconds ran out.
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * Creates Swipe, lets its two threads (search and pager adapter) finish before the main looper
	 * runs what they post, then shows it. A looper that ran first could show the search result
	 * before the pager has its adapter.
	 */
	public static ActivityController<Swipe> openSwipe(Intent intent) throws Exception {
		ActivityController<Swipe> controller = Robolectric.buildActivity(Swipe.class, intent).create();
		Swipe swipe = controller.get();
		CustomViewPager pager = (CustomViewPager) swipe.findViewById(R.id.customViewPager1);
		// Only sleeps here, never idles the looper, for at most ten seconds. It waits until the
		// adapter is set, a player is found and no Swipe inner-class thread is still running.
		for (int i = 0; i < 200 && (pager.getAdapter() == null || "".equals(swipe.getPlayer()) || appThreadRunning(Swipe.class)); i++) {
			Thread.sleep(50);
		}
		controller.start().resume().visible();
		// An always-true condition just idles the looper twice, running everything the threads
		// posted.
		waitFor(() -> true);
		return controller;
	}

	/** Whether a thread runs code of an inner class of the given app class. */
	static boolean appThreadRunning(Class<?> of) {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				// The "$" matches inner and anonymous classes of the app class, on any thread.
				if (frame.getClassName().startsWith(of.getName() + "$")) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void start() throws Exception {
		startServers();
		String region = System.getProperty("region", "EUW");
		for (String other : System.getProperty("others", "Sleepy Lux,Jinxed,Top Diff").split(",")) {
			signIn(other, region);
		}
		Intent next = signIn(System.getProperty("summoner", "Faker Two"), region);
		if (next == null) {
			// A failed sign-in ends the run with only its status printed.
			return;
		}
		Swipe swipe = openSwipe(next).get();
		final CustomViewPager pager = (CustomViewPager) swipe.findViewById(R.id.customViewPager1);
		waitFor(() -> pager.getCurrentItem() == 2);
		System.out.println("Swipe page reached: " + pager.getCurrentItem());
		// Page 2 holds the player's fields. Every other page shows only a message in textView.
		if (pager.getCurrentItem() == 2) {
			for (int id : new int[] { R.id.summoner, R.id.division, R.id.winrate, R.id.cs, R.id.duration, R.id.match }) {
				System.out.println("Page 2 shows: " + ((TextView) pager.findViewById(id)).getText());
			}
		} else {
			System.out.println("Page " + pager.getCurrentItem() + " shows: "
					+ ((TextView) pager.findViewById(R.id.textView)).getText());
		}
	}
}

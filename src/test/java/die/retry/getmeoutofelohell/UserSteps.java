package die.retry.getmeoutofelohell;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Fresh stand-in servers for each test, and the steps a user takes. */
@RunWith(RobolectricTestRunner.class)
public abstract class UserSteps {
	/**
	 * Paths on the matchmaking server: every test player signs in as EUW GOLD II.
	 */
	static final String BUCKET = "people/euw/GOLD/II/co.txt", INVITATIONS = "invitations/fromTo.txt";
	duoQTimeRequest server;
	ActivityController<Swipe> controller;

	@Before
	public void startServers() throws Exception {
		StartApp.startServers();
		server = new duoQTimeRequest();
	}

	static Intent signIn(String name) throws Exception {
		return StartApp.signIn(name, "EUW");
	}

	/** Signs the others in, then opens Swipe for me with the Intent that sign-in made. */
	Swipe open(String me, String... others) throws Exception {
		for (String other : others) {
			signIn(other);
		}
		controller = StartApp.openSwipe(signIn(me));
		return controller.get();
	}

	static CustomViewPager pager(Swipe swipe) {
		return (CustomViewPager) swipe.findViewById(R.id.customViewPager1);
	}

	/** The page of the pager whose name or message starts with this text. */
	static View page(CustomViewPager pager, String text) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// Message pages have textView and player pages have summoner. The first page that
			// matches is returned.
			TextView shown = (TextView) page.findViewById(page.findViewById(R.id.textView) != null ? R.id.textView : R.id.summoner);
			if (shown.getText().toString().startsWith(text)) {
				return page;
			}
		}
		throw new AssertionError("no page shows " + text);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void idle(long millis) throws Exception {
		// idleFor moves the looper clock forward and runs delayed posts. waitFor then runs what
		// the app's threads posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		StartApp.waitFor(() -> true);
	}

	/** Presses at the first point, moves to the second in steps, and lets go. */
	static void drag(View v, float x0, float y0, float x1, float y1) {
		long down = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// Ten even steps: going from 300 to 20 moves 28 px per step, so the first move already
		// passes the 20 px swipe threshold.
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		// The lift comes 110 ms after the press, 10 ms after the last move.
		v.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	String listed(String name) {
		// The profile, or "no such player exists" when the name is not on the list.
		server.lookForPlayerByName(name, BUCKET);
		return server.getProfile();
	}

	String invitationsFor(String name) {
		server.lookForInvitations(name, INVITATIONS);
		return server.getInvitations();
	}
}

/*
 * Drives Swipe as a user would: UserSteps.open signs the other players in, then opens Swipe with
 * the Intent from the user's own sign-in, and the tests read the pager page by index in
 * TabPagerAdapter order, where 0 is nobody available, 2 the shown player, 3 sending an invitation,
 * 4 a profile and 5 a player no longer connected. Invitations are written straight to the server
 * with invite, bypassing the app. Looper time is advanced with idle so that delayed posts, such as
 * page changes or the undo timeout, run inside the test.
 */
package die.retry.getmeoutofelohell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class SwipeTest extends UserSteps {

	/**
	 * The cast assumes a plain colour background; any other drawable throws ClassCastException.
	 */
	static int background(View v) {
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	@Test
	public void findShowsAnotherPlayerOfTheSameBucket() throws Exception {
		// Of the two others signed in first, only Sleepy Lux is expected on page 2.
		Swipe swipe = open("Faker Two", "Silver Surfer", "Sleepy Lux");
		CustomViewPager pager = pager(swipe);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("Sleepy Lux", text(pager, R.id.summoner));
		assertEquals("GOLD - II", text(pager, R.id.division));
		assertEquals("75/80", text(pager, R.id.winrate));
		assertEquals("CS : 181", text(pager, R.id.cs));
		assertEquals("27:05", text(pager, R.id.duration));
		assertEquals("Match : -1", text(pager, R.id.match));
		assertTrue(((ImageView) pager.findViewById(R.id.champ)).getDrawable() instanceof BitmapDrawable);
		// The button of the game on show is disabled, as aGameButtonShowsThatGame checks for each
		// button, so the tenth game is the one shown first.
		assertFalse(pager.findViewById(R.id.game10).isEnabled());
		// Sleepy Lux never played jungle: the pie has no slice for it.
		assertEquals(Arrays.asList("top", "mid", "bot"),
				((PieChart) pager.findViewById(R.id.lanes)).getData().getXVals());
	}

	@Test
	public void withNobodyPage0ShowsAndATapRetries() throws Exception {
		Swipe swipe = open("Faker Two", "Silver Surfer");
		CustomViewPager pager = pager(swipe);
		assertEquals(0, pager.getCurrentItem());
		assertEquals("Sorry ..\nThere Are no players available right now !", text(pager, R.id.textView));
		// Paging is off on page 0: a drag does not move the pager.
		drag(pager, 300, 200, 20, 200);
		idle(0);
		assertEquals(0, pager.getCurrentItem());

		signIn("Jinxed");
		// Equal start and end points make this a tap; Jinxed is now signed in, so the retry finds
		// someone.
		drag(page(pager, "Sorry"), 100, 100, 100, 100);
		StartApp.waitFor(() -> pager.getCurrentItem() == 2);
		assertEquals("Jinxed", text(pager, R.id.summoner));
		// Paging is on again: a drag now moves the pager.
		drag(pager, 300, 200, 20, 200);
		idle(0);
		// The same leftward drag, starting from page 2, now lands on page 3; with no idle time,
		// the page does not get a chance to move on.
		assertEquals(3, pager.getCurrentItem());
	}

	@Test
	public void aGameButtonShowsThatGame() throws Exception {
		CustomViewPager pager = pager(open("Jinxed", "Faker Two"));
		assertEquals(Color.parseColor("#116611"), ((TextView) pager.findViewById(R.id.match)).getCurrentTextColor());
		// Entries pair with game1 to game10 by index and name the asserts; the loop below never
		// clicks the games left empty.
		String[] games = { "Kha'Zix", "Kha'Zix", "", "", "LeBlanc", "", "Cho'Gath", "", "", "Fiddlesticks" };
		int[] ids = { R.id.game1, R.id.game2, R.id.game3, R.id.game4, R.id.game5, R.id.game6, R.id.game7,
				R.id.game8, R.id.game9, R.id.game10 };
		// Faker Two's newest game and two mains: Fiddlesticks, Kha'Zix and Fiddlesticks.
		for (int id : new int[] { R.id.champ, R.id.mainChamp1, R.id.mainChamp2 }) {
			assertTrue(((ImageView) pager.findViewById(id)).getDrawable() instanceof BitmapDrawable);
		}
		ImageView champ = (ImageView) pager.findViewById(R.id.champ);
		// The picture is cleared before each click, so a BitmapDrawable afterwards shows that the
		// click loaded it.
		for (int game : new int[] { 1, 0, 4, 6, 9 }) {
			champ.setImageDrawable(null);
			pager.findViewById(ids[game]).performClick();
			// The picture of each champion, apostrophe or not, is found on the picture host.
			assertTrue(games[game], champ.getDrawable() instanceof BitmapDrawable);
			for (int other = 0; other < 10; other++) {
				// After each click exactly one button is disabled, the one just clicked.
				assertEquals(other != game, pager.findViewById(ids[other]).isEnabled());
			}
		}
		// The loop ended on index 9, the game10 button, so these are that game's figures.
		assertEquals("CS : 187", text(pager, R.id.cs));
		assertEquals("31:05", text(pager, R.id.duration));
		assertEquals("Match : -1", text(pager, R.id.match));
		// game2 is a lost game, so the text and that button turn red while the won game1 stays
		// green.
		pager.findViewById(R.id.game2).performClick();
		assertEquals("CS : 140", text(pager, R.id.cs));
		assertEquals("35:05", text(pager, R.id.duration));
		assertEquals("Match : -9", text(pager, R.id.match));
		// A lost game is red, a won one green, on the buttons and on the text.
		assertEquals(Color.RED, ((TextView) pager.findViewById(R.id.match)).getCurrentTextColor());
		assertEquals(Color.parseColor("#d9534f"), background(pager.findViewById(R.id.game2)));
		assertEquals(Color.parseColor("#5cb85c"), background(pager.findViewById(R.id.game1)));
	}

	@Test
	public void page1ShowsSomebodyNotShownBeforeAndThenNobody() throws Exception {
		Swipe swipe = open("Faker Two", "Sleepy Lux", "Jinxed");
		CustomViewPager pager = pager(swipe);
		String first = text(pager, R.id.summoner);
		// Page 1 is expected to move back to page 2 with a different player once 2200 ms of looper
		// time have run.
		pager.setCurrentItem(1);
		idle(2200);
		assertEquals(2, pager.getCurrentItem());
		String second = text(pager, R.id.summoner);
		assertNotEquals(first, second);
		assertTrue(Arrays.asList("Sleepy Lux", "Jinxed").containsAll(Arrays.asList(first, second)));
		// With both others already shown, turning to page 1 again leads to page 0.
		pager.setCurrentItem(1);
		idle(2200);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void page3InvitesTheShownPlayer() throws Exception {
		CustomViewPager pager = pager(open("Faker Two", "Sleepy Lux"));
		// Turning to page 3 sends an invitation to the shown player, and after the delay the pager
		// is back on page 2.
		pager.setCurrentItem(3);
		idle(2200);
		assertEquals(2, pager.getCurrentItem());
		JSONObject invitation = new JSONArray(invitationsFor("Sleepy Lux")).getJSONObject(0);
		assertEquals("Faker Two", invitation.getString("from"));
		assertEquals("GOLD", invitation.getString("tier"));
	}

	/**
	 * Writes the invitation directly through the server in the same fields that sign-in data
	 * carries, without Swipe being involved.
	 */
	void invite(String from, String to) throws Exception {
		server.sendInvitation(new JSONObject().put("from", from).put("to", to).put("region", "euw")
				.put("tier", "GOLD").put("division", "II"), INVITATIONS);
	}

	/** Swipes page 2 up and taps the envelope; returns the invitation list. */
	static ListView showInvitations(Swipe swipe, String shown) throws Exception {
		// An upward drag on page 2 brings out the envelope, and a tap on it opens the list.
		drag(page(pager(swipe), shown), 100, 400, 100, 20);
		idle(0);
		swipe.getEnveloppe().performClick();
		idle(0);
		return swipe.getListInvitations();
	}

	@Test
	public void aVerticalSwipeShowsTheEnvelopeAndTheInvitations() throws Exception {
		Swipe swipe = open("Faker Two", "Sleepy Lux");
		View page2 = page(pager(swipe), "Sleepy Lux");
		// With no invitation waiting, the upward drag shows the gray envelope without the
		// new-invitation mark, and it hides again within 1000 ms.
		drag(page2, 100, 400, 100, 20);
		idle(0);
		assertEquals(View.VISIBLE, swipe.getEnveloppe().getVisibility());
		assertEquals(R.drawable.gray, shadowOf(swipe.getEnveloppe().getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, swipe.getNewInvitation().getVisibility());
		idle(1000);
		assertEquals(View.GONE, swipe.getEnveloppe().getVisibility());

		invite("Sleepy Lux", "Faker Two");
		// Once an invitation is waiting, a downward drag shows a bitmap background, the invitation
		// envelope and an animated mark.
		drag(page2, 100, 20, 100, 400);
		idle(0);
		assertEquals(View.VISIBLE, swipe.getBg().getVisibility());
		assertTrue(swipe.getBg().getDrawable() instanceof BitmapDrawable);
		assertEquals(R.drawable.invitation, shadowOf(swipe.getEnveloppe().getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, swipe.getNewInvitation().getVisibility());
		assertTrue(swipe.getNewInvitation().getAnimation() != null);
		swipe.getEnveloppe().performClick();
		ListView list = swipe.getListInvitations();
		assertEquals(View.VISIBLE, list.getVisibility());
		// A row reads as a two-digit clock time in brackets, two spaces and the sender's name.
		assertTrue(list.getAdapter().getItem(0).toString().matches("\\[\\d\\d:\\d\\d\\]  Sleepy Lux"));
	}

	@Test
	public void aTappedRowShowsTheSenderOrThatTheyLeft() throws Exception {
		Swipe swipe = open("Faker Two", "Sleepy Lux", "Jinxed");
		invite("Jinxed", "Faker Two");
		// Ghost never signed in, so its row leads to the no-longer-connected page.
		invite("Ghost", "Faker Two");
		ListView list = showInvitations(swipe, "Sleepy Lux");
		CustomViewPager pager = pager(swipe);
		// Rows follow the order of the invitations: row 0 is Jinxed, opening the profile on page
		// 4.
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle(0);
		assertEquals(4, pager.getCurrentItem());
		assertEquals("60/61", text(page(pager, "Jinxed"), R.id.winrate));
		// A leftward drag on the profile page brings the pager back to page 2.
		drag(page(pager, "Jinxed"), 300, 400, -100, 400);
		idle(0);
		assertEquals(2, pager.getCurrentItem());
		list.performItemClick(list.getChildAt(1), 1, 1);
		idle(0);
		assertEquals(5, pager.getCurrentItem());
		// A tap on page 5 also returns to page 2.
		drag(page(pager, "This summoner is no longer connected"), 100, 100, 100, 100);
		idle(0);
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void aRowSwipedLeftIsRefusedUnlessUndone() throws Exception {
		Swipe swipe = open("Faker Two", "Sleepy Lux");
		invite("Sleepy Lux", "Faker Two");
		ListView list = showInvitations(swipe, "Sleepy Lux");
		// A 280 px leftward drag on the list passes the dismissal threshold, and the callback
		// removes the row at once.
		drag(list, 300, 20, 20, 20);
		assertEquals(0, list.getAdapter().getCount());
		// Child 1 of the undo bar is its Undo button, added after the title text.
		ViewGroup undoBar = (ViewGroup) shadowOf(swipe.getApplication()).getLatestPopupWindow().getContentView();
		undoBar.getChildAt(1).performClick();
		assertEquals(1, list.getAdapter().getCount());
		// 6000 ms is past the 5000 ms undo delay; after Undo the timeout was removed, so the
		// invitation is still on the server.
		idle(6000);
		assertTrue(invitationsFor("Faker Two").contains("Sleepy Lux"));
		// Without Undo, the timeout discards the row and the refusal takes effect on the server.
		drag(list, 300, 20, 20, 20);
		idle(6000);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("none", invitationsFor("Faker Two"));
		// Refused: nothing is sent back.
		assertEquals("none", invitationsFor("Sleepy Lux"));
	}

	@Test
	public void aRowSwipedRightAcceptsAndOpensTheChat() throws Exception {
		Swipe swipe = open("Faker Two", "Sleepy Lux");
		invite("Sleepy Lux", "Faker Two");
		ListView list = showInvitations(swipe, "Sleepy Lux");
		// A rightward drag accepts; idling past the undo delay lets the acceptance complete and
		// start Chat.
		drag(list, 20, 20, 300, 20);
		idle(6000);
		Intent chat = shadowOf((Activity) swipe).getNextStartedActivity();
		assertEquals(Chat.class.getName(), chat.getComponent().getClassName());
		JSONObject info = new JSONObject(chat.getStringExtra("info"));
		assertEquals("Faker Two", info.getString("id"));
		assertEquals("Sleepy Lux", info.getString("to"));
		assertEquals("none", invitationsFor("Faker Two"));
		assertEquals("Faker Two", new JSONArray(invitationsFor("Sleepy Lux")).getJSONObject(0).getString("from"));
		assertEquals("no such player exists", listed("Faker Two"));
	}

	@Test
	public void leavingSwipeTakesThePlayerOffTheList() throws Exception {
		open("Faker Two");
		assertTrue(listed("Faker Two").startsWith("{"));
		// Destroying Swipe takes the player off the list on the server.
		controller.pause().stop().destroy();
		assertEquals("no such player exists", listed("Faker Two"));
	}

	@Test
	public void theBlurIsAChangedPictureOfTheSameSize() {
		Bitmap stripes = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 30; y++) {
				// Columns repeat four black, then four white, across the whole height.
				stripes.setPixel(x, y, x % 8 < 4 ? Color.BLACK : Color.WHITE);
			}
		}
		// The view argument is passed as null; FastBlur reads only the bitmap.
		Bitmap blurred = BlurBuilder.FastBlur(null, stripes, 10);
		assertEquals(40, blurred.getWidth());
		assertEquals(30, blurred.getHeight());
		// A black pixel between white stripes turns opaque gray.
		int gray = blurred.getPixel(3, 10);
		assertEquals(255, Color.alpha(gray));
		assertTrue(Color.red(gray) > 60 && Color.red(gray) < 200);
	}
}

/*
 * Checks sign-in end to end through UserSteps.signIn, which drives MainActivity against fresh
 * servers for each test: the status text kept by StartApp, the Swipe Intent and its info extra,
 * and the server's listing of the player. The last two tests call ritoRequest directly, one
 * editing the match history as it arrives and one pointing the game address at a port with nothing
 * behind it.
 */
package die.retry.getmeoutofelohell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.net.ServerSocket;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class SignInTest extends UserSteps {

	@Test
	public void signInListsThePlayerAndOpensSwipeWithTheirStats() throws Exception {
		Intent next = signIn("Faker Two");
		assertEquals("Finding teammate in progress", StartApp.status);
		assertEquals(Swipe.class.getName(), next.getComponent().getClassName());
		JSONObject info = new JSONObject(next.getStringExtra("info"));
		assertEquals("Faker Two", info.getString("name"));
		assertEquals("GOLD", info.getString("tier"));
		assertEquals("Fiddlesticks", info.getString("champ9"));
		assertEquals("1001", new JSONObject(listed("Faker Two")).getString("sumId"));
	}

	@Test
	public void anUnknownOrEmptyNameEndsInTechnicalIssues() throws Exception {
		// A character that a web address can't hold is sent encoded, and so not found either.
		for (String name : new String[] { "Nobody Here", "", "Faker|Two" }) {
			// No activity is started for these names, so signIn returns null and the last status
			// shown is the error.
			assertNull(signIn(name));
			assertEquals("technical issues", StartApp.status);
		}
	}

	@Test
	public void lanesAreCountedAndTheTwoMainsDiffer() throws Exception {
		JSONObject faker = new JSONObject(signIn("Faker Two").getStringExtra("info"));
		// Lane counts are joined in top/mid/bot/jungle order and compared as one string.
		assertEquals("2/3/2/3", faker.getString("top") + "/" + faker.getString("mid") + "/"
				+ faker.getString("bot") + "/" + faker.getString("jungle"));
		// Kha'Zix, the most played, is game 0; the second main is another champion.
		assertEquals("0", faker.getString("main1"));
		assertEquals("9", faker.getString("main2"));
		JSONObject jinxed = new JSONObject(signIn("Jinxed").getStringExtra("info"));
		assertEquals("10", jinxed.getString("bot"));
		assertEquals("1", jinxed.getString("main2"));
		JSONObject top = new JSONObject(signIn("Top Diff").getStringExtra("info"));
		assertEquals("1", top.getString("main1"));
		assertEquals("0", top.getString("main2"));
	}

	@Test
	public void aSkippedMatchIsLeftOutOfTheLanes() throws Exception {
		// The anonymous subclass lets the real request run and then alters only the match-history
		// answer before the app reads it.
		ritoRequest request = new ritoRequest("Faker Two", "EUW", "key") {
			@Override
			protected JSONObject httpRequest(String url) {
				JSONObject json = super.httpRequest(url);
				try {
					// Game 3, played in the middle, lists two participants, which the app skips.
					if (url.contains("/matchhistory/")) {
						json.getJSONArray("matches").getJSONObject(3).getJSONArray("participants").put(new JSONObject());
					}
				} catch (JSONException e) {
					throw new AssertionError(e);
				}
				return json;
			}
		};
		JSONObject info = request.getSuminfo();
		// Compared with the same player's unaltered answer, only mid drops from 3 to 2, the lane
		// of the altered game.
		assertEquals("2/2/2/3", info.getString("top") + "/" + info.getString("mid") + "/"
				+ info.getString("bot") + "/" + info.getString("jungle"));
	}

	@Test
	public void noAnswerFromTheGameApiIsAProblem() throws Exception {
		// The socket is bound to a free port and closed at the end of the try, so requests sent
		// there find that port freed.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("riot.api", "http://127.0.0.1:" + closed.getLocalPort());
		}
		ritoRequest request = new ritoRequest("Faker Two", "EUW", "key");
		request.getSuminfo();
		// getSuminfo returns normally here; the failure is reported only through getNoProblem.
		assertFalse(request.getNoProblem());
	}
}

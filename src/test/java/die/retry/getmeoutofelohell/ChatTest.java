package die.retry.getmeoutofelohell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ChatTest extends UserSteps {

	/** The room's text as the server holds it, once it holds this. */
	String room(String path, String expected) throws Exception {
		// Each round fetches the room again, since one fetch may come before the server has the
		// text.
		StartApp.waitFor(() -> {
			server.updateChat(path);
			return server.getChatLog() != null && server.getChatLog().contains(expected);
		});
		// After a timeout this may lack the expected text; the assertion that follows then fails.
		return server.getChatLog();
	}

	@Test
	public void chatSendsAndShowsTheRoomThenLeaves() throws Exception {
		signIn("Faker Two");
		// The info extra as Swipe makes it when Faker Two accepts Sleepy Lux's invitation.
		JSONObject info = new JSONObject().put("id", "Faker Two").put("to", "Sleepy Lux").put("region", "euw")
				.put("tier", "GOLD").put("division", "II").put("sumId", "1001");
		ActivityController<Chat> controller = Robolectric
				.buildActivity(Chat.class, new Intent().putExtra("info", info.toString())).setup();
		Chat chat = controller.get();
		EditText message = (EditText) chat.findViewById(R.id.message);
		// The user types into the field, which so has the window's focus.
		message.requestFocus();
		shadowOf(chat).setCurrentFocus(message);
		message.setText("gl hf");
		chat.findViewById(R.id.send).performClick();
		assertEquals("", message.getText().toString());
		TextView log = (TextView) chat.findViewById(R.id.chatLog);
		StartApp.waitFor(() -> {
			// The log is tapped every round until the line appears, not just once.
			log.performClick();
			return log.getText().toString().contains("Faker Two : gl hf");
		});
		assertEquals("Faker Two : gl hf\n", log.getText().toString());
		// The room file is both names, lowercased and without spaces, id first: "Faker Two" and
		// "Sleepy Lux" give fakertwosleepylux.txt.
		assertEquals("Faker Two : gl hf\n", room("chat/fakertwosleepylux.txt", "gl hf"));

		// Closing the chat writes the leave line to the room and takes the player off the list.
		controller.pause().stop().destroy();
		assertTrue(room("chat/fakertwosleepylux.txt", "leave").endsWith("\nTap again to leave !"));
		assertEquals("no such player exists", listed("Faker Two"));
		// Each chat request's thread ends once it has its answer.
		StartApp.waitFor(() -> !StartApp.appThreadRunning(duoQTimeRequest.class));
		// waitFor does not fail on its own, so the outcome is asserted here.
		assertFalse(StartApp.appThreadRunning(duoQTimeRequest.class));
	}
}

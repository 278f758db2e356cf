package die.retry.getmeoutofelohell;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Chat extends Activity {
	private String info = "";// player info as string
	private String path = ""; // file path of the chat room between the two
								// players
	private String chat = ""; // current chat in this path(between them)
	private duoQTimeRequest r = new duoQTimeRequest();
	private TextView chatLog; // text chat
	private EditText message;// message to send
	private Button send; // send message

	final Handler mHandler = new Handler();
	final Runnable update = new Runnable() {
		@Override
		public void run() {
			chatLog.setText(chat);
		}
	};

	@Override
	@SuppressLint("DefaultLocale")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
		// get info (come from previous activity via Intent)
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			info = extras.getString("info");
		}
		Log.e("myApp", "info:" + info);
		// set text of chat
		chatLog = (TextView) findViewById(R.id.chatLog); // id of text chat
		chatLog.setText("Tap'n'Chat");
		message = (EditText) findViewById(R.id.message); // id of edit text to
															// get a message
		send = (Button) findViewById(R.id.send); // id of send button
		// send a message
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// hide the keyboard
				InputMethodManager inputManager = (InputMethodManager) Chat.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager
						.hideSoftInputFromWindow(
								Chat.this.getCurrentFocus()
										.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				// get id of current player to know who is sending the message
				JSONObject obj;
				try {
					obj = new JSONObject(info);
					Log.e("myApp", "msg:" + message.getText().toString());
					r.sendMessage(obj.getString("id"), message.getText()
							.toString(), path);
					message.setText("");
				} catch (JSONException e) {
					Log.e("myApp", "error format extra");
				}
				Log.e("myApp", "send message");
			}
		});
		// update chat
		chatLog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				r.updateChat(path);
				Chat.this.chat = r.getChatLog();
				if (Chat.this.chat == null) {
					Log.e("myApp", "no response");
				} else if (Chat.this.chat.compareTo("wrong path or chat room no longer exists") == 0) {
					Log.e("myApp", "forever alone");
				}
				// the other player left the chat
				else if (Chat.this.chat.contains("\nTap again to leave !")) {
					Log.e("myApp", "forever alone");
				} else
					mHandler.post(update);
			}
		});
		// be sure these 3 item are in front
		chatLog.bringToFront();
		message.bringToFront();
		send.bringToFront();
		try {
			JSONObject obj = new JSONObject(info); // convert to JASONObject to
													// extract easily elements
			List<String> namesList = new ArrayList<String>(); // allow us to
																// order
																// alphabetically
																// my players to
																// deduce the
																// name of the
																// chatroom
			namesList.add((String) obj.get("id"));
			namesList.add(obj.getString("to"));
			Collections.sort(namesList);
			// path of chat room
			String s1 = namesList.get(0).replaceAll("\\s+", "").toLowerCase();
			String s2 = namesList.get(1).replaceAll("\\s+", "").toLowerCase();
			path = "chat/" + s1 + s2 + ".txt";
			Log.e("myApp", "p:" + path);
			r.createChatRoom(obj.getString("id"), path);
		} catch (JSONException e1) {
			Log.e("myApp", "error format extra");
		}
	}

	// leave the chat room and remove the player from the player list
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			JSONObject obj = new JSONObject(info);
			r.leaveChat(obj.getString("id"), path);
		} catch (JSONException e) {
			Log.e("myApp", "error format extra");
		}
		try {
			JSONObject obj = new JSONObject(info);
			r.deletePlayer(obj,
					"people/" + obj.getString("region") + "/"
							+ obj.getString("tier") + "/"
							+ obj.getString("division") + "/co.txt");
		} catch (JSONException e) {
			Log.e("myApp", "failed to delete player");
		}
	}
}

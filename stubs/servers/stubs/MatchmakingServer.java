/*
 * Stand-in for the matchmaking server (requests/request.php and requests/chat.php) that
 * duoQTimeRequest posts to: a small working replacement that keeps players, invitations and chat
 * rooms in memory. Run on its own: MatchmakingServer [port], then point the app at it with
 * -Dmatchmaking.server=http://127.0.0.1:<port>.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchmakingServer {
	private final Map<String, List<JSONObject>> lists = new HashMap<String, List<JSONObject>>();
	private final Map<String, StringBuilder> rooms = new HashMap<String, StringBuilder>();
	private final HttpServer server;

	public MatchmakingServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/requests/request.php", exchange -> answer(exchange, true));
		server.createContext("/requests/chat.php", exchange -> answer(exchange, false));
		server.start();
	}

	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange, boolean request) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String text;
		try {
			synchronized (this) {
				text = request ? request(form) : chat(form);
			}
		} catch (JSONException e) {
			text = "bad request: " + e.getMessage();
		}
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private List<JSONObject> list(String path) {
		List<JSONObject> list = lists.get(path);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			lists.put(path, list);
		}
		return list;
	}

	private String request(Map<String, String> form) throws JSONException {
		String path = form.get("path");
		if (form.containsKey("add")) {
			JSONObject player = new JSONObject(form.get("add"));
			remove(path, "sumId", player.getString("sumId"));
			list(path).add(player);
			return "player added";
		}
		if (form.containsKey("delete")) {
			return remove(path, "sumId", form.get("delete")) ? "player deleted" : "no such player";
		}
		if (form.containsKey("search")) {
			JSONArray blacklist = new JSONArray(form.get("search"));
			JSONObject searcher = new JSONObject(form.get("id"));
			String own = "people/" + searcher.getString("region") + "/" + searcher.getString("tier")
					+ "/" + searcher.getString("division") + "/co.txt";
			for (JSONObject player : list(own)) {
				String sumId = player.getString("sumId");
				boolean skipped = sumId.equals(searcher.optString("sumId"));
				for (int i = 0; i < blacklist.length(); i++) {
					skipped |= sumId.equals(blacklist.getString(i));
				}
				if (!skipped) {
					return player.toString();
				}
			}
			return "no player available";
		}
		if (form.containsKey("invite")) {
			JSONObject invitation = new JSONObject(form.get("invite"));
			invitation.put("date", new SimpleDateFormat("HH:mm").format(new Date()));
			list(path).add(invitation);
			return "invitation sent";
		}
		if (form.containsKey("search_invit")) {
			JSONArray found = new JSONArray();
			for (JSONObject invitation : list(path)) {
				if (invitation.getString("to").equals(form.get("search_invit"))) {
					found.put(invitation);
				}
			}
			return found.length() == 0 ? "none" : found.toString();
		}
		if (form.containsKey("delete_invite")) {
			JSONObject which = new JSONObject(form.get("delete_invite"));
			for (JSONObject invitation : new ArrayList<JSONObject>(list(path))) {
				if (invitation.getString("from").equals(which.getString("from"))
						&& invitation.getString("to").equals(which.getString("to"))) {
					list(path).remove(invitation);
				}
			}
			return "invitation deleted";
		}
		if (form.containsKey("search_by_name")) {
			for (JSONObject player : list(path)) {
				if (player.getString("name").equals(form.get("search_by_name"))) {
					return player.toString();
				}
			}
			return "no such player exists";
		}
		return "unknown request";
	}

	private boolean remove(String path, String key, String value) throws JSONException {
		for (JSONObject player : list(path)) {
			if (player.getString(key).equals(value)) {
				return list(path).remove(player);
			}
		}
		return false;
	}

	private String chat(Map<String, String> form) {
		if (form.containsKey("create")) {
			if (!rooms.containsKey(form.get("create"))) {
				rooms.put(form.get("create"), new StringBuilder());
			}
			return "chat room ready";
		}
		String path = form.containsKey("update") ? form.get("update")
				: form.containsKey("leave") ? form.get("leave") : form.get("path");
		StringBuilder room = rooms.get(path);
		if (room == null) {
			return "wrong path or chat room no longer exists";
		}
		if (form.containsKey("send")) {
			room.append(form.get("id")).append(" : ").append(form.get("send")).append("\n");
			return "message sent";
		}
		if (form.containsKey("leave")) {
			room.append(form.get("id")).append(" left the chat room\nTap again to leave !");
			return "left";
		}
		return room.toString();
	}

	public static void main(String[] args) throws IOException {
		MatchmakingServer server = new MatchmakingServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("matchmaking stand-in at " + server.address());
	}
}

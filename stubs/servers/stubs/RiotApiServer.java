/*
 * Stand-in for the game's web API and its picture host, as ritoRequest, CurrentSummoner and
 * ProfileShower call them: it answers the four calls of ritoRequest and the champion and profile
 * pictures from the summoners and champions of riot-data.json beside this file, and 404 for
 * anything else. Every picture is the same placeholder, picture.png. Run on its own:
 * RiotApiServer [port], then point the app at it with -Driot.api=http://127.0.0.1:<port> and
 * -Dimages.host=http://127.0.0.1:<port>.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RiotApiServer {
	private static final String DIR = "stubs/servers/stubs/";
	private static final Pattern SUMMONER = Pattern.compile("/api/lol/(\\w+)/v1\\.4/summoner/by-name/([^/]*)");
	private static final Pattern HISTORY = Pattern.compile("/api/lol/(\\w+)/v2\\.2/matchhistory/(\\d+)");
	private static final Pattern LEAGUE = Pattern.compile("/api/lol/(\\w+)/v2\\.5/league/by-summoner/(\\d+)/entry");
	private static final Pattern CHAMPION = Pattern.compile("/api/lol/static-data/\\w+/v1\\.2/champion/(\\d+)");
	private static final Pattern PICTURE = Pattern.compile("/cdn/[\\d.]+/img/(champion|profileicon)/(.+)\\.png");

	private final JSONObject champions;
	private final JSONArray summoners;
	private final byte[] picture;
	private final HttpServer server;

	public RiotApiServer(int port) throws IOException, JSONException {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(DIR + "riot-data.json")),
				StandardCharsets.UTF_8));
		champions = data.getJSONObject("champions");
		summoners = data.getJSONArray("summoners");
		picture = Files.readAllBytes(Paths.get(DIR + "picture.png"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		byte[] body;
		try {
			// Only the path is read, so any query string is ignored, including an API key; the
			// real API refuses calls without a valid key.
			body = answer(exchange.getRequestURI().getPath());
		} catch (JSONException e) {
			body = null;
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	private byte[] answer(String path) throws JSONException {
		Matcher m;
		Object json = null;
		if ((m = SUMMONER.matcher(path)).matches()) {
			for (int i = 0; i < summoners.length(); i++) {
				JSONObject s = summoners.getJSONObject(i);
				String key = s.getString("name").replaceAll("\\s+", "").toLowerCase();
				if (s.getString("region").equals(m.group(1)) && key.equals(m.group(2))) {
					// The real summoner call also returns revisionDate; this stub leaves it out.
					json = new JSONObject().put(key, new JSONObject().put("id", s.getLong("id"))
							.put("profileIconId", s.getInt("profileIconId"))
							.put("summonerLevel", s.getInt("summonerLevel")).put("name", s.getString("name")));
				}
			}
		} else if ((m = HISTORY.matcher(path)).matches()) {
			JSONObject s = summoner(m.group(1), m.group(2));
			JSONArray matches = new JSONArray();
			for (int i = 0; s != null && i < 10; i++) {
				JSONArray g = s.getJSONArray("games").getJSONArray(i);
				JSONObject stats = new JSONObject().put("winner", g.getBoolean(1)).put("kills", g.getInt(2))
						.put("deaths", g.getInt(3)).put("assists", g.getInt(4)).put("minionsKilled", g.getInt(5));
				JSONObject player = new JSONObject().put("championId", g.getInt(0)).put("stats", stats)
						.put("timeline", new JSONObject().put("lane", g.getString(6)));
				matches.put(new JSONObject().put("matchDuration", g.getInt(7))
						.put("participants", new JSONArray().put(player)));
			}
			json = s == null ? null : new JSONObject().put("matches", matches);
		} else if ((m = LEAGUE.matcher(path)).matches()) {
			JSONObject s = summoner(m.group(1), m.group(2));
			if (s != null) {
				// The team-queue entry is fixed at bronze V with one win and one loss, whereas the
				// real league endpoint reports the summoner's own team standing.
				JSONObject team = new JSONObject().put("queue", "RANKED_TEAM_5x5").put("tier", "BRONZE")
						.put("entries", new JSONArray().put(new JSONObject().put("division", "V")
								.put("wins", 1).put("losses", 1)));
				JSONObject solo = new JSONObject().put("queue", "RANKED_SOLO_5x5").put("tier", s.getString("tier"))
						.put("entries", new JSONArray().put(new JSONObject().put("division", s.getString("division"))
								.put("wins", s.getInt("wins")).put("losses", s.getInt("losses"))));
				json = new JSONObject().put(m.group(2), new JSONArray().put(team).put(solo));
			}
		} else if ((m = CHAMPION.matcher(path)).matches()) {
			JSONObject c = champions.optJSONObject(m.group(1));
			// This stub gives only id and name; the real static-data champion call also carries
			// the champion's key and title.
			json = c == null ? null : new JSONObject().put("id", Integer.parseInt(m.group(1))).put("name", c.getString("name"));
		} else if ((m = PICTURE.matcher(path)).matches()) {
			return hasPicture(m.group(1), m.group(2)) ? picture : null;
		}
		return json == null ? null : json.toString().getBytes(StandardCharsets.UTF_8);
	}

	private JSONObject summoner(String region, String id) throws JSONException {
		for (int i = 0; i < summoners.length(); i++) {
			JSONObject s = summoners.getJSONObject(i);
			if (s.getString("region").equals(region) && String.valueOf(s.getLong("id")).equals(id)) {
				return s;
			}
		}
		return null;
	}

	private boolean hasPicture(String kind, String name) throws JSONException {
		if (kind.equals("profileicon")) {
			for (int i = 0; i < summoners.length(); i++) {
				if (String.valueOf(summoners.getJSONObject(i).getInt("profileIconId")).equals(name)) {
					return true;
				}
			}
			return false;
		}
		JSONArray ids = champions.names();
		for (int i = 0; i < ids.length(); i++) {
			if (champions.getJSONObject(ids.getString(i)).getString("image").equals(name)) {
				return true;
			}
		}
		return false;
	}

	public static void main(String[] args) throws Exception {
		RiotApiServer server = new RiotApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
		System.out.println("game API and picture stand-in at " + server.address());
	}
}

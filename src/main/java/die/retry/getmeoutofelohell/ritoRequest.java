/*
 * Collects a player's profile, last ten ranked solo games, ranked standing and champion names from
 * a web API through blocking GET requests, then condenses them into one JSON object. getSuminfo
 * drives the sequence: getSumId fills sumMap, whose id slot the history and rank URLs need, then
 * getMatchHistory fills the ten per-match arrays and getRank fills rank. After that, getChampNames
 * swaps champion ids for names, and getLanesMains counts lanes and picks the two most played
 * champions from those names. Every request goes through httpRequest, which returns null on
 * failure and clears noProblem; the flag stays false until setNoProblem resets it.
 */
package die.retry.getmeoutofelohell;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ritoRequest {
    private String pseudo;
    private String region;
    private String loginStatus;
    private String key;
    /**
     * Five slots filled by getSumId: normalized pseudo, summoner id, profile icon id, level and
     * display name; it is allocated before the request, so it is non-null after any getSumId call
     * even when the slots stayed null.
     */
    private String[] sumMap = null;
    /**
     * One entry per match of the last ten, indexed like the other per-match arrays; holds champion
     * ids after getMatchHistory and names after getChampNames.
     */
    private String[] champ = new String[10];
    /**
     * w, k, d, a and cs receive the winner, kills, deaths, assists and minionsKilled stats of each
     * match, all kept as strings.
     */
    private String[] w = new String[10];
    private String[] k = new String[10];
    private String[] d = new String[10];
    private String[] a = new String[10];
    private String[] cs = new String[10];
    private String[] lane = new String[10];
    private String[] duration = new String[10];
    /**
     * Tier, division, wins and losses, in that order, filled by getRank.
     */
    private String[] rank = new String[4];
    /**
     * Number of the ten matches played in each lane, recomputed by getLanesMains.
     */
    private int top;
    private int mid;
    private int bot;
    private int jungle;
    /**
     * Slot indexes in 0..9 of the two most played champions; a champion's slot is the match where
     * it first appears, so champ[main1] gives its name.
     */
    private int main1;
    private int main2;
    /**
     * Cleared by any failed request in httpRequest and never set back inside this class; callers
     * reset it through setNoProblem.
     */
    private boolean noProblem = true;
    private String api = System.getProperty("riot.api", "https://%s.api.pvp.net"); // %s: region or global

    /**
     * Normalizes the inputs, so pseudo "Foo Bar" becomes "foobar" and region "EUW" becomes "euw";
     * getSumId later reads the reply under this normalized pseudo, and a null pseudo or region
     * throws here.
     */
    @SuppressLint("DefaultLocale")
    public ritoRequest(String pseudo, String region, String key){
        this.pseudo=pseudo;
        this.pseudo= this.pseudo.replaceAll("\\s+", ""); //Removing whitespace
        this.pseudo=this.pseudo.toLowerCase(); //Always lower case for API call
        this.region=region;
        this.region=this.region.toLowerCase(); //Always lower case for API call
        this.key=key;
    }

    public String getLoginStatus(){
        return loginStatus;
    }

    /**
     * Blocking GET that returns the parsed JSON object, or null when the status is not 200, the
     * connection fails or the body is not a JSON object.
     */
    @SuppressLint("NewApi")
    protected JSONObject httpRequest(String url) {
        JSONObject json = null;
        // permitAll lifts StrictMode checks on the calling thread, so the network call below is
        // not rejected when it is made from the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        StringBuilder builder = new StringBuilder();
        HttpClient client = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        try{
            HttpResponse response = client.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if(statusCode == 200){
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                // Lines are appended without their breaks; JSON needs none between tokens and
                // allows none inside strings, so the joined text parses the same.
                while((line = reader.readLine()) != null){
                    builder.append(line);
                }
                // A 200 reply that is not a JSON object yields null but leaves noProblem true.
                try {
                    json = new JSONObject(builder.toString());
                } catch(JSONException e){}//Do nothing
                // Set on any 200 reply, even one whose body failed to parse.
                loginStatus="Finding teammate in progress";
            } else{
                noProblem = false;
                Log.e("myApp","error" + statusCode);
            }
        } catch(ClientProtocolException e){
            noProblem = false;
        } catch(IOException e){
            noProblem = false; //No answer is a problem too
        }
        // Reached after success and after either catch, so the client's connections are released
        // in those cases.
        client.getConnectionManager().shutdown();
        return json;
    }

    protected void getSumId() {
        sumMap = new String[5]; //pseudo,sumId,icon,level,pseudoName

        // Uri.encode percent-escapes the pseudo so that characters outside the unreserved set
        // survive in the URL path.
        String url = String.format(api, region) + "/api/lol/" + region + "/v1.4/summoner/by-name/" + Uri.encode(pseudo) + "?api_key=" + key;
        JSONObject json = httpRequest(url);

        if (json != null) {
            try {
                // The reply is keyed by the normalized pseudo; a missing key throws and leaves all
                // five slots null.
                JSONObject idObj = json.getJSONObject(pseudo);
                String sumId = idObj.getString("id");
                String profileIconId = idObj.getString("profileIconId");
                String summonerLevel = idObj.getString("summonerLevel");
                String name = idObj.getString("name");
                sumMap[0] = pseudo;
                sumMap[1] = sumId;
                sumMap[2] = profileIconId;
                sumMap[3] = summonerLevel;
                sumMap[4] = name;
            } catch (JSONException e) {
                
            }
        }
    }

    @SuppressLint("NewApi")
    protected void getMatchHistory() {
        // This guard only detects that getSumId has not run at all, since that method allocates
        // sumMap before its request.
        if (sumMap != null) {
            // Asks for entries 0 to 10 of the ranked solo queue, matching the ten slots of the
            // per-match arrays.
            String url = String.format(api, region) + "/api/lol/" + region + "/v2.2/matchhistory/" + sumMap[1] + "?rankedQueues=RANKED_SOLO_5x5&beginIndex=0&endIndex=10&api_key=" + key;
            JSONObject json = httpRequest(url);
            if(json!=null) {
                try {
                    JSONArray matchList = json.getJSONArray("matches");
                    // All or nothing: a list of any length other than 10 leaves every per-match
                    // slot as it was, null at first.
                    if (matchList.length() == 10) {
                        for (int i = 0; i < matchList.length(); i++) {
                            JSONObject match = matchList.getJSONObject(i);
                            String t = match.getString("matchDuration");
                            JSONArray players = match.getJSONArray("participants");
                            // Each match must list exactly one participant; otherwise its slot i
                            // stays null and getLanesMains skips it.
                            if (players.length() == 1) {
                                JSONObject player = players.getJSONObject(0);
                                String championId = player.getString("championId");
                                JSONObject stats = player.getJSONObject("stats");
                                // getString turns non-string values into text, so a boolean winner
                                // becomes "true" or "false" and numbers stay readable for the JSON
                                // built in getSuminfo.
                                String winner = stats.getString("winner");
                                String kills = stats.getString("kills");
                                String deaths = stats.getString("deaths");
                                String assists = stats.getString("assists");
                                String minionsKilled = stats.getString("minionsKilled");
                                JSONObject timeline = player.getJSONObject("timeline");
                                String l = timeline.getString("lane");
                                champ[i] = championId;
                                w[i] = winner;
                                k[i] = kills;
                                d[i] = deaths;
                                a[i] = assists;
                                cs[i] = minionsKilled;
                                lane[i] = l;
                                duration[i] = t;
                            } else {
                                Log.i("myApp", "error7");
                            }
                        }
                    } else {
                        Log.i("myApp", "error8"); //Problem: Not 10 games of ranked solo in recent history
                    }
                } catch (JSONException e) {
                    Log.e("myApp", "error5");
                }
            }
        }
    }
        /**
         * Scans every queue entry for RANKED_SOLO_5x5; the last such entry and the last item of
         * its entries array supply the values.
         */
        @SuppressLint("NewApi")
        protected void getRank() {
            if (sumMap != null) {
                String url = String.format(api, region) + "/api/lol/" + region + "/v2.5/league/by-summoner/" + sumMap[1] + "/entry?api_key=" + key;
                JSONObject json = httpRequest(url);
                // With a readable reply but no solo queue entry, rank gets four empty strings;
                // with no reply, rank keeps its previous values, null at first.
                String tier = "";
                String division = "";
                String w = "";
                String l = "";
                if(json!=null) {
                    try {
                        // The reply is keyed by the summoner id text.
                        JSONArray tab = json.getJSONArray(sumMap[1]);
                        for (int i = 0; i < tab.length(); i++) {
                            JSONObject entry = tab.getJSONObject(i);
                            if (entry.getString("queue").equals("RANKED_SOLO_5x5")) {
                                tier = entry.getString("tier");
                                JSONArray eTab = entry.getJSONArray("entries");
                                for (int j = 0; j < eTab.length(); j++) {
                                    JSONObject eEntry = eTab.getJSONObject(j);
                                    division = eEntry.getString("division");
                                    w = eEntry.getString("wins");
                                    l = eEntry.getString("losses");
                                }
                            }
                        }
                        rank[0] = tier;
                        rank[1] = division;
                        rank[2] = w;
                        rank[3] = l;
                    } catch (JSONException e) {
                        Log.e("myApp", "error6");
                    }
                }
            }
        }

    /**
     * Makes ten requests to the global static-data host, one per match, and replaces each champion
     * id with its name; when a request or parse fails, that slot keeps the id, so getLanesMains
     * may compare ids with names.
     */
    protected void getChampNames(){
        for (int i=0;i<10;i++){
            String url=String.format(api, "global")+"/api/lol/static-data/"+region+"/v1.2/champion/" + champ[i] + "?api_key=" + key;
            JSONObject json = httpRequest(url);
            if(json!=null) {
                try {
                    champ[i] = json.getString("name");
                } catch (JSONException e) {
                    Log.e("myApp", "error10");
                }
            }
        }
    }

    protected void getLanesMains(){
        String[] mains = new String[10];
        int[] frequ = new int[10];
        // Lane counts restart at zero on each call; when lane[0] is null they stay zero and main1
        // and main2 keep their earlier values.
        bot=0; mid=0; top=0; jungle=0;
        if(lane[0]!=null) {
            int j;
            for (j = 0; j < mains.length; j++) {
                mains[j] = "";
                frequ[j] = 0;
            }
            for (int i = 0; i < 10; i++) {
                if (lane[i] == null) {
                    continue; //Match skipped or not read
                }
                // BOTTOM and BOT both count as bot, MID and MIDDLE both count as mid; any other
                // lane string is counted nowhere.
                if (lane[i].compareTo("BOTTOM") == 0 || lane[i].compareTo("BOT") == 0) {
                    bot++;
                } else if (lane[i].compareTo("MID") == 0 || lane[i].compareTo("MIDDLE") == 0) {
                    mid++;
                } else if (lane[i].compareTo("TOP") == 0) {
                    top++;
                } else if (lane[i].compareTo("JUNGLE") == 0) {
                    jungle++;
                }
                boolean ack = false;
                // Each distinct champion occupies the slot of the match where it first appeared:
                // slot i is still empty when match i is read, because earlier matches fill only
                // slots below i.
                for (j = 0; j < mains.length; j++) {
                    if (mains[j].compareTo(champ[i]) == 0) {
                        frequ[j]++;
                        ack = true;
                        break;
                    }
                }
                if (!ack) {
                    mains[i] = champ[i];
                    frequ[i]++;
                }
            }
            // Because of >=, ties go to the later slot: champions A, A, B, B, C fill slots 0, 2
            // and 4 with counts 2, 2 and 1, so max moves from 0 to 2 and B becomes main1.
            int max = 0;
            for (j = 0; j < 10; j++) {
                if (mains[j].compareTo("") != 0) {
                    if (frequ[j] >= frequ[max]) {
                        max = j;
                    }
                }
            }
            // max2 starts on a slot other than max, 0 in the example above, and keeps it on the
            // tie, so A becomes main2; with only one distinct champion the loop never moves max2,
            // and main2 stays 1, an empty slot.
            int max2 = (max == 0) ? 1 : 0;
            for (j = 0; j < 10; j++) {
                if (mains[j].compareTo("") != 0) {
                    if (j != max && frequ[j] >= frequ[max2]) {
                        max2 = j;
                    }
                }
            }
            main1 = max;
            main2 = max2;
        }
    }

    /**
     * The order is required: the summoner id feeds the history and rank URLs, and names must
     * replace ids before getLanesMains compares champions.
     */
    protected JSONObject getSuminfo(){
        getSumId();
        getMatchHistory();
        getRank();
        getChampNames();
        getLanesMains();
        JSONObject info = new JSONObject();
        try {
        // org.json's put with a null value removes the key, so slots that stayed null are absent
        // from info rather than present as null.
        info.put("pseudo", sumMap[0]);
        info.put("sumId", sumMap[1]);
        info.put("profileIconId", sumMap[2]);
        info.put("summonerLevel", sumMap[3]);
        info.put("name", sumMap[4]);
        // Keys carry the match index as a suffix, e.g. champ0 to champ9 and k0 to k9.
        for (int i=0;i<10;i++){
            info.put("champ"+i,champ[i]);
            info.put("w"+i,w[i]);
            info.put("k"+i,k[i]);
            info.put("d"+i,d[i]);
            info.put("a"+i,a[i]);
            info.put("cs"+i,cs[i]);
            info.put("lane"+i,lane[i]);
            info.put("duration"+i,duration[i]);
        }
        info.put("tier", rank[0]);
        info.put("division", rank[1]);
        info.put("wins", rank[2]);
        info.put("losses", rank[3]);
        info.putOpt("region",region);
        // Counts and main indexes go out as strings, e.g. top "3" and main1 "2".
        info.putOpt("top",""+top);
        info.putOpt("mid",""+mid);
        info.putOpt("bot",""+bot);
        info.putOpt("jungle",""+jungle);
        info.putOpt("main1",""+main1);
        info.putOpt("main2",""+main2);
        } catch (JSONException e){
            Log.e("myApp", "error11");
        }
        return info;
    }

    /**
     * False once any request since the last reset has failed.
     */
    public boolean getNoProblem(){
        return noProblem;
    }

    public void setNoProblem(boolean noProblem) {
        this.noProblem = noProblem;
    }
}

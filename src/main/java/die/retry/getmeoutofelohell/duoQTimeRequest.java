/*
 * Sends form-encoded POST requests to a matchmaking server, at request.php for players and
 * invitations and at chat.php for chat rooms. Each method builds a fresh HTTP client and posts its
 * name-value pairs to the address in server. It then logs the reply, or in four cases stores the
 * reply body in player, invitations, profile or updated for the getters to return. The methods
 * from addPlayer to lookForPlayerByName block the calling thread until the reply arrives. The four
 * chat methods run their request on a new thread and return at once, so a getter read right after
 * updateChat may still see the previous log. Every failure is caught and logged, and stored fields
 * keep their earlier values.
 */
package die.retry.getmeoutofelohell;

import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/*
 This class is used to communicate with the matchmaking server
 Every metod is connected to a corresponding php method.
 It works by POSTING information (Pseudo, playerId, ...) to it.
 */
public class duoQTimeRequest {
    /**
     * Reply body of the last lookForPlayer that got a response; null until then, and a failed call
     * leaves it unchanged.
     */
    private String player = null;
    /**
     * Reply body of the last lookForInvitations that got a response; null until then.
     */
    private String invitations = null;
    /**
     * Reply body of the last lookForPlayerByName that got a response; null until then.
     */
    private String profile = null;
    /**
     * Written from the background thread started by updateChat and returned by getChatLog, so it
     * holds the log of the latest update that finished, not necessarily the latest one started.
     */
    private String updated = null;
    /**
     * Read once per instance from the matchmaking.server system property, with a built-in default;
     * every request appends a path that begins with a slash, so a trailing slash here would be
     * doubled.
     */
    private String server = System.getProperty("matchmaking.server", "http://matchmaking-server.example");

    public String getPlayer() {
        return player;
    }

    public String getInvitations() {
        return invitations;
    }

    public String getProfile() {
        return profile;
    }

    /**
     * Returns the chat log text stored by updateChat, or null before any update has completed.
     */
    public String getChatLog() {
        return updated;
    }

    /**
     * Posts the player description as JSON text under add, along with the path value, and blocks
     * until the reply, which is only logged; no connection timeout is set here, unlike in
     * sendInvitation.
     */
    protected void addPlayer(JSONObject info, String path) {
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost httppost = new HttpPost(server + "/requests/request.php");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // Form encoding escapes the JSON: path p1 with info {"a":1} goes out as
            // path=p1&add=%7B%22a%22%3A1%7D.
            nameValuePairs.add(new BasicNameValuePair("path", path));
            nameValuePairs.add(new BasicNameValuePair("add", info.toString()));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httppost);
            if (response != null) {
                String temp = EntityUtils.toString(response.getEntity());
                Log.i("myApp", temp);
            }
        } catch (Exception e){
            Log.e("myApp", "Cannot Estabilish Connection");
        }
    }

    /**
     * Sends only the sumId string from the given object under delete; if that key is absent,
     * getString throws before the request is built and the catch just logs, so nothing is posted.
     */
    protected void deletePlayer(JSONObject id, String path) {
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost httppost = new HttpPost(server + "/requests/request.php");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("path",path));
            nameValuePairs.add(new BasicNameValuePair("delete",id.getString("sumId")));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httppost);
            if (response != null) {
                String temp = EntityUtils.toString(response.getEntity());
                Log.i("myApp", temp);
            }
        } catch (Exception e){
            Log.e("myApp", "Cannot Estabilish Connection");
        }
    }

    /**
     * Posts the blacklist and the requester's JSON with no path value, unlike the other
     * request.php calls, and keeps the reply in player for getPlayer.
     */
    protected void lookForPlayer(JSONObject id, JSONArray blacklist) {
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost httppost = new HttpPost(server + "/requests/request.php");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("search",blacklist.toString()));
            nameValuePairs.add(new BasicNameValuePair("id",id.toString()));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httppost);
            Log.i("myApp", "-bl :" + blacklist.toString());
            if (response != null) {
                String temp = EntityUtils.toString(response.getEntity());
                player = temp;
               Log.i("myApp", "response :" + temp);
            }
        } catch (Exception e){
            Log.e("myApp", "Cannot Estabilish Connection");
        }
    }

    /**
     * Same pattern as addPlayer, with the invitation JSON under invite and a 10000 ms connection
     * timeout, so a server that cannot be reached ends in the catch after about ten seconds.
     */
    protected void sendInvitation(JSONObject invite, String path) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000); //Timeout Limit
        try {
            HttpPost httppost = new HttpPost(server + "/requests/request.php");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("path",path));
            nameValuePairs.add(new BasicNameValuePair("invite", invite.toString()));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httppost);
            if (response != null) {
                String temp = EntityUtils.toString(response.getEntity());
                Log.i("myApp", temp);
            }
        } catch (Exception e){
            Log.e("myApp", "Cannot Estabilish Connection");
        }
    }

    /**
     * Public, unlike its neighbours; posts the raw id string under search_invit and stores the
     * reply in invitations for getInvitations.
     */
    public void lookForInvitations(String id, String path) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000); //Timeout Limit
        try {
            HttpPost httppost = new HttpPost(server + "/requests/request.php");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("path", path));
            nameValuePairs.add(new BasicNameValuePair("search_invit", id));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httppost);
            if (response != null) {
                String temp = EntityUtils.toString(response.getEntity());
                invitations = temp;
                Log.i("myApp", temp);
            }
        } catch (Exception e){
            Log.e("myApp", "Cannot Estabilish Connection");
        }
    }

    /**
     * Sends the text of the whole JSON object under delete_invite, whereas deletePlayer extracts
     * only its sumId.
     */
    protected void deleteInvitation(JSONObject id, String path) {
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost httppost = new HttpPost(server + "/requests/request.php");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("path", path));
            nameValuePairs.add(new BasicNameValuePair("delete_invite", id.toString()));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httppost);
            if (response != null) {
                String temp = EntityUtils.toString(response.getEntity());
                Log.i("myApp", temp);
            }
        } catch (Exception e){
            Log.e("myApp", "Cannot Estabilish Connection");
        }
    }

    /**
     * The name is form-encoded, so "Some Player" goes out as search_by_name=Some+Player; the reply
     * lands in profile for getProfile.
     */
    protected void lookForPlayerByName(String name, String path) {
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost httppost = new HttpPost(server + "/requests/request.php");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("path", path));
            nameValuePairs.add(new BasicNameValuePair("search_by_name", name));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httppost);
            Log.i("myApp", "lookfor :" + name);
            if (response != null) {
                String temp = EntityUtils.toString(response.getEntity());
                profile = temp;
                Log.i("myApp", temp);
            }
        } catch (Exception e){
            Log.e("myApp", "Cannot Estabilish Connection");
        }
    }

    /**
     * Starts a new thread and returns at once; the room id goes under id and the path value under
     * create, posted to chat.php like the other three chat methods below.
     */
    protected void createChatRoom(String id, String path) {
        Thread t= new Thread() {
            public void run()
            {
                Looper.prepare(); //For Preparing Message Pool for the child Thread
                HttpClient httpClient = new DefaultHttpClient();
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000); //Timeout Limit
                try {
                    HttpPost httppost = new HttpPost(server + "/requests/chat.php");
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("id",id));
                    nameValuePairs.add(new BasicNameValuePair("create", path));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(httppost);
                    if (response != null) {
                        String temp = EntityUtils.toString(response.getEntity());
                        Log.i("myApp", temp);
                    }
                } catch (Exception e){
                    Log.e("myApp", "Cannot Estabilish Connection");
                }

                Looper.myLooper().quit(); //Nothing is queued after the request
                Looper.loop(); //Loop in the message queue, which ends as the looper has quit
            }
        };

        // Nothing joins this thread, so the caller learns whether the room was created only
        // through later chat calls.
        t.start();
    }

    /**
     * Posts the path, the room id and the message text under send; each call starts its own
     * thread, so messages sent in quick succession may reach the server in any order.
     */
    protected void sendMessage(String id, String mess, String path) {
        Thread t= new Thread() {
            public void run()
            {
                Looper.prepare(); //For Preparing Message Pool for the child Thread
                HttpClient httpClient = new DefaultHttpClient();
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000); //Timeout Limit
                try {
                    HttpPost httppost = new HttpPost(server + "/requests/chat.php");
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("path",path));
                    nameValuePairs.add(new BasicNameValuePair("id", id));
                    nameValuePairs.add(new BasicNameValuePair("send", mess));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(httppost);
                    if (response != null) {
                        String temp = EntityUtils.toString(response.getEntity());
                        Log.i("myApp", temp);
                    }
                } catch (Exception e){
                    Log.e("myApp","Cannot Estabilish Connection");
                }
                Looper.myLooper().quit(); //Nothing is queued after the request
                Looper.loop(); //Loop in the message queue, which ends as the looper has quit
            }
        };

        t.start();
    }

    /**
     * Fetches the chat log for the path and stores the whole body in updated without logging it;
     * this returns before the reply arrives, so callers must read getChatLog later.
     */
    protected void updateChat(String path) {
        Thread t = new Thread() {
            public void run()
            {
                Looper.prepare(); //For Preparing Message Pool for the child Thread
                HttpClient httpClient = new DefaultHttpClient();
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000); //Timeout Limit
                try {
                    HttpPost httppost = new HttpPost(server + "/requests/chat.php");
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("update", path));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(httppost);
                    if (response != null) {
                        String temp = EntityUtils.toString(response.getEntity());
                        // Only a received reply replaces updated, so after a failure getChatLog
                        // keeps returning the previous log.
                        updated = temp;
                    }
                } catch (Exception e){
                    Log.e("myApp", "Cannot Estabilish Connection");
                }

                Looper.myLooper().quit(); //Nothing is queued after the request
                Looper.loop(); //Loop in the message queue, which ends as the looper has quit
            }
        };

        t.start();
    }

    /**
     * Posts the id with the path under leave on its own thread; as in createChatRoom, the reply is
     * only logged.
     */
    protected void leaveChat(String id, String path) {
        Thread t= new Thread() {
            public void run()
            {
                Looper.prepare(); //For Preparing Message Pool for the child Thread
                HttpClient httpClient = new DefaultHttpClient();
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000); //Timeout Limit
                try {
                    HttpPost httppost = new HttpPost(server + "/requests/chat.php");
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("id",id));
                    nameValuePairs.add(new BasicNameValuePair("leave", path));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(httppost);
                    if (response != null) {
                        String temp = EntityUtils.toString(response.getEntity());
                        Log.i("myApp", temp);
                    }
                } catch (Exception e){
                    Log.e("myApp", "Cannot Estabilish Connection");
                }
                Looper.myLooper().quit(); //Nothing is queued after the request
                Looper.loop(); //Loop in the message queue, which ends as the looper has quit
            }
        };

        t.start();
    }
}

/*
 * Runs a screen that pairs the user with another player through a paged view and shows received
 * invitations in an overlay list. The user's record arrives as a JSON string extra "info". Worker
 * threads ask the shared request helper r for a candidate outside blacklist, store it in player
 * and playerObj, and post to mHandler to show page 2. Selecting page 1 fetches the next candidate
 * and page 3 sends an invitation, both after a delay and both returning to page 2. Swiping an
 * invitation deletes it on the server, and the accepting swipe answers it and opens Chat.
 * onDestroy removes the user from the server's player list.
 */
package die.retry.getmeoutofelohell;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.FontAwesomeText;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Swipe extends FragmentActivity
{
	/**
	 * Paging is switched off while a lookup or an invitation is pending, or while a profile is
	 * shown, and switched on again when that work ends.
	 */
	private CustomViewPager Tab;
    private TabPagerAdapter TabAdapter;
    private ArrayAdapter<String> mAdapter;

	/**
	 * JSON of the current user, parsed again wherever its name, region, tier, division or sumId is
	 * needed; without extras it keeps this initial value.
	 */
	private String info="";
	private String player="";
	private String invitations="";
	/**
	 * sumIds of candidates already offered, passed to every lookForPlayer call; each successful
	 * lookup appends the found sumId so the next lookup skips that player.
	 */
	private JSONArray blacklist=new JSONArray();
	/**
	 * playerObj is the parsed form of player; invitation holds the last invitation built when page
	 * 3 is selected.
	 */
	private JSONObject playerObj=null, invitation=null;
    private TextView tv=null;
    private ImageView blurryBg=null, pre=null, next=null;
    private ImageButton enveloppe=null;
    private FontAwesomeText newInvitation=null;
    private LinearLayout ll=null;
	private ListView listInvitations=null;
	private SwipeDismissList swipeListInvitations=null;
	/**
	 * One request helper shared by the main thread and the worker threads; results are read back
	 * through its getters right after each look call, as lookForPlayer is followed by getPlayer.
	 */
	private duoQTimeRequest r=new duoQTimeRequest();
	/**
	 * Invitations as last loaded by fillAdapter; the swipe and click handlers index into it by
	 * list position.
	 */
	private JSONArray arrayInvitations=null;
    /**
     * Answer of the last lookForPlayerByName; the exact text "no such player exists" marks a
     * sender who is no longer listed.
     */
    private String profile="";

    /**
     * Built once in onCreate; its "info" extra is filled when an invitation is accepted.
     */
    private Intent nextActivity=null;

    public TextView getText(){return tv;}
    public ImageView getPre(){return pre;}
    public ImageView getNext(){return next;}
    public String getProfile(){return profile;}
    public FontAwesomeText getNewInvitation(){return newInvitation;}
    public ImageView getBg(){return blurryBg;}
    public void setBg(Bitmap image){blurryBg.setImageBitmap(image);}
    public ImageButton getEnveloppe(){return enveloppe;}
    public void setEnveloppe(Bitmap image){enveloppe.setImageBitmap(image);}
    public String getInfo(){return info;}
    public String getPlayer(){return player;}
    public String getInvitations(){return invitations;}
	public ListView getListInvitations(){return listInvitations;}
	
	/**
	 * Undoes what an invitation click hides: shows the background, list, bar and arrows again,
	 * turns paging back on, refreshes the pages and returns to page 2.
	 */
	public void setBackTab(){
        blurryBg.setVisibility(View.VISIBLE);
        listInvitations.setVisibility(View.VISIBLE);

        ll.setVisibility(View.VISIBLE);
        ll.bringToFront();

        pre.setVisibility(View.VISIBLE);
        pre.bringToFront();
        tv.setVisibility(View.VISIBLE);
        tv.bringToFront();
        next.setVisibility(View.VISIBLE);
        next.bringToFront();
        Tab.setPagingEnabled(true);
        TabAdapter.notifyDataSetChanged();
        Tab.setCurrentItem(2);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {

		// permit all operations on the main thread, as MainActivity does: this screen and its
		// pages fetch on it, and it may start on its own when the app comes back
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swipe);
		// Only the "info" extra is read.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
		    info = extras.getString("info");
		}
        Log.e("myApp",":"+info);
        nextActivity=new Intent(this, Chat.class);

        blurryBg=(ImageView) findViewById(R.id.blurryBg);
        pre=(ImageView) findViewById(R.id.imageView1);
        next=(ImageView) findViewById(R.id.imageView2);
        newInvitation=(FontAwesomeText) findViewById(R.id.newInvitation);
        ll=(LinearLayout) findViewById(R.id.ll);
        tv=(TextView) findViewById(R.id.textView1);
        Typeface type = Typeface.createFromAsset(this.getAssets(), "1.ttf");
        tv.setTypeface(type);
        // The overlay views start hidden; the envelope click and setBackTab make them visible.
        newInvitation.setVisibility(View.GONE);
        ll.setVisibility(View.GONE);
        tv.setVisibility(View.GONE);
        pre.setVisibility(View.GONE);
        next.setVisibility(View.GONE);
        enveloppe=(ImageButton) findViewById(R.id.enveloppe);
        enveloppe.setVisibility(View.GONE);
        enveloppe.setBackgroundResource(R.drawable.invitation);

        // Reloads invitations from the server before showing the list, so it is current, then
        // hides the envelope and badge and stacks the list, bar and arrows on top.
        enveloppe.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
                fillAdapter();
                newInvitation.setVisibility(View.GONE);
                enveloppe.setVisibility(View.GONE);
                listInvitations.bringToFront();
                listInvitations.setVisibility(View.VISIBLE);

                ll.setVisibility(View.VISIBLE);
                ll.bringToFront();

                pre.setVisibility(View.VISIBLE);
                pre.bringToFront();
                tv.setVisibility(View.VISIBLE);
                tv.bringToFront();
                next.setVisibility(View.VISIBLE);
                next.bringToFront();
            }
		});
		
		listInvitations=(ListView) findViewById(R.id.invitations);
        listInvitations.setVisibility(View.GONE);
        // Called on the main thread in onCreate, so the runnable runs at once, before the lookup
        // thread below starts.
        runOnUiThread(new Runnable() {
            @SuppressWarnings("deprecation")
			public void run() {
            	fillAdapter();

            	// SwipeDismissList calls this when a row is swiped; the row leaves mAdapter at
            	// once, and the returned Undoable either puts it back at the same position or, in
            	// discard, does the server work.
            	SwipeDismissList.OnDismissCallback callback = new SwipeDismissList.OnDismissCallback() {
            		  public SwipeDismissList.Undoable onDismiss(AbsListView listView, final int position) {
            		    final String deletedItem = mAdapter.getItem(position);
            		    mAdapter.remove(deletedItem);

            		    return new SwipeDismissList.Undoable() {
            		    	public void undo() {
            		    		mAdapter.insert(deletedItem, position);
            		    	}

            		    	@Override public String getTitle() {
            		    		return deletedItem + " deleted";
            		    	}

            		    	public void discard() {
            		    		try {
                		    		// The stored invitation is keyed by its sender as from and the
                		    		// user's own name as to, so both are rebuilt to delete it.
                		    		JSONObject obj=new JSONObject(info);
                		    		JSONObject inv= new JSONObject();
                                    inv.put("from", arrayInvitations.getJSONObject(position).getString("from"));
                    	            inv.put("to", obj.getString("name"));
            		    			r.deleteInvitation(inv, "invitations/fromTo.txt");
            		    		} catch (JSONException e) {
            		    			Log.e("myApp","cant delete invitation");
            		    		}

            		    		// getSwipe tells which way the row went; 1 only logs, since the
            		    		// deletion above already refuses the invitation, and 2 accepts it.
            		    		if(SwipeDismissList.getSwipe()==1){
            		    			Log.e("myApp","invitation refused");
            		    		}

            		    		if(SwipeDismissList.getSwipe()==2){
            		    			Log.e("myApp","invitation accepted -> chatTab");
            		    			try {
            		    				// The reply swaps from and to so it goes from the user
            		    				// back to the sender, copying the stored invitation's
            		    				// region, division and tier.
            		    				JSONObject inv= new JSONObject();
                                        inv.put("from", arrayInvitations.getJSONObject(position).getString("to"));
                                        inv.put("to", arrayInvitations.getJSONObject(position).getString("from"));
                                        inv.put("region", arrayInvitations.getJSONObject(position).getString("region"));
                                        inv.put("division", arrayInvitations.getJSONObject(position).getString("division"));
                                        inv.put("tier", arrayInvitations.getJSONObject(position).getString("tier"));
                                        r.sendInvitation(inv, "invitations/fromTo.txt");
                                        Log.e("myApp","sent");

                                        inv.put("from", arrayInvitations.getJSONObject(position).getString("to"));
                                        inv.put("to", arrayInvitations.getJSONObject(position).getString("from"));
                                        inv.put("region", arrayInvitations.getJSONObject(position).getString("region"));
                                        inv.put("division", arrayInvitations.getJSONObject(position).getString("division"));
                                        inv.put("tier", arrayInvitations.getJSONObject(position).getString("tier"));
            		    				JSONObject obj=new JSONObject(info);
            		    				// Extras for Chat: id is the user's own name, to is the
            		    				// sender, and the rank fields and sumId come from info.
            		    				JSONObject objChat=new JSONObject();

            		    				objChat.put("id", arrayInvitations.getJSONObject(position).getString("to"));
            		    				objChat.put("to", arrayInvitations.getJSONObject(position).getString("from"));
            		    				objChat.put("region", obj.getString("region"));
            		    				objChat.put("division", obj.getString("division"));
            		    				objChat.put("tier", obj.getString("tier"));
            		    				objChat.put("sumId", obj.getString("sumId")); // read by Chat to drop this user
            		    				Log.i("myApp", "hey"+objChat.toString());
                                        nextActivity.putExtra("info", objChat.toString());
                                        startActivity(nextActivity);

                                        try {
                		    				// Once the chat starts, the user leaves the player
                		    				// list; with region "euw", tier "gold" and division
                		    				// "2" the path is people/euw/gold/2/co.txt, the same
                		    				// path onDestroy builds.
                		    				r.deletePlayer(obj, "people/"+obj.getString("region")+"/"+obj.getString("tier")+"/"+obj.getString("division")+"/co.txt");
                		    			} catch (JSONException e){
                		    				Log.e("myApp","failed to delete player");
                		    			}
            		    			} catch (JSONException e) {
            		    				Log.e("myApp","can't send invitation wtf");
            		    			}
            		    		}
            		    	}
            		    };
            		  }
            		};
			new SwipeDismissList(
					listInvitations,
					callback,
				    SwipeDismissList.UndoMode.SINGLE_UNDO);

			// Tapping an invitation looks its sender up in the player file for the invitation's
			// region, tier and division; the answer lands in profile.
			listInvitations.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    try {
                        Log.e("myApp", "name"+arrayInvitations.getJSONObject(position).getString("from"));
                        r.lookForPlayerByName(arrayInvitations.getJSONObject(position).getString("from"),
                                "people/"+arrayInvitations.getJSONObject(position).getString("region")+"/"+
                                 arrayInvitations.getJSONObject(position).getString("tier")+"/"+
                                 arrayInvitations.getJSONObject(position).getString("division")+"/co.txt");
                        profile=r.getProfile();
                        Log.e("myApp", profile);
                    } catch (JSONException e) {
                        Log.e("myApp", "cant find players");
                    }

                    ll.setVisibility(View.GONE);
                    pre.setVisibility(View.GONE);
                    tv.setVisibility(View.GONE);
                    next.setVisibility(View.GONE);

                    // An exact match means the sender is gone, so page 5 is shown; otherwise page
                    // 4. Paging stays off either way until setBackTab turns it on again.
                    if(profile.compareTo("no such player exists")==0){
                        blurryBg.setVisibility(View.GONE);
                        listInvitations.setVisibility(View.GONE);
                        Tab.setPagingEnabled(false);
                        Tab.setCurrentItem(5);
                        Log.e("myApp", "clic : "+ position + " player not connected anymore");
                    }
                    else{
                        Tab.setPagingEnabled(false);
                        Tab.setCurrentItem(4);

                        blurryBg.setVisibility(View.GONE);
                        listInvitations.setVisibility(View.GONE);
                        Log.e("myApp", "clic : "+ position + " "+ id);
                    }
                }
            });

            }
        });

		// Seeded with a fixed entry before the first lookup uses the list.
		blacklist.put("#00000'");
		Log.e("myApp", "bl"+blacklist.toString());
		// The first lookup runs off the main thread; its outcome reaches the views only through
		// mHandler, either playerFoundInit or playerNotFoundInit. A JSONException from info or
		// from the returned player both count as no player.
		new Thread(new Runnable() {
            public void run() {
                try {
                	JSONObject obj=new JSONObject(info);
                	Log.e("myApp", obj.getString("name"));
					r.lookForPlayer(obj, blacklist);
					player=r.getPlayer();
					playerObj=new JSONObject(player);
					Log.i("myApp", "n"+playerObj.get("name"));
					blacklist.put(playerObj.get("sumId"));
					Log.e("myApp", "bl"+blacklist.toString());
                	mHandler.post(playerFoundInit);
                } catch (JSONException e) {
                	Log.e("myApp", "cant find players");
                	mHandler.post(playerNotFoundInit);
                }
            }
        }).start();
		Log.i("myApp","1");
		// Tab and TabAdapter are assigned after the worker starts, but the runnables it posts run
		// on the main thread only after onCreate returns, so both are set by then.
		TabAdapter = new TabPagerAdapter(getSupportFragmentManager());
        Tab=(CustomViewPager)findViewById(R.id.customViewPager1);
        new Thread(new Runnable() {
            public void run() {
        		Tab.setAdapter(TabAdapter);
            }
        }).start();


        // Page 0 means no candidate and keeps paging off, page 1 asks for the next candidate, page
        // 3 sends an invitation, and page 2 is where each of these returns.
        Tab.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
			public void onPageSelected(int position)
			{
				if(position==0){
				    Tab.setPagingEnabled(false);
                }
				if(position==1){
					Log.e("myApp", "bl");
					Tab.setPagingEnabled(false);
                    // Waits 2000 ms on the main thread before the lookup; on failure the pager
                    // falls back to page 0.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject obj=new JSONObject(info);
                                r.lookForPlayer(obj, blacklist);
                                player=r.getPlayer();
                                playerObj=new JSONObject(player);
                                Log.i("myApp", "n1"+playerObj.get("name"));
                                Tab.setPagingEnabled(true);
                                Tab.setCurrentItem(2);
                                // The pages are refreshed 100 ms after the switch to page 2 rather
                                // than in the same step.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        TabAdapter.notifyDataSetChanged();
                                    }
                                }, 100);
                                // Recorded after the page switch, so the next visit to page 1
                                // skips this candidate.
                                blacklist.put(playerObj.get("sumId"));
                                Log.e("myApp", "bl"+blacklist.toString());
                            } catch (JSONException e) {
                                Tab.setCurrentItem(0);
                                Log.e("myApp", "cant find players");
                            }
                        }
                    }, 2000);
				}
				else if(position==3){
				    Tab.setPagingEnabled(false);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject obj=new JSONObject(info);
                                // The invitation goes from the user's name to the current
                                // candidate, with the candidate's region, division and tier.
                                JSONObject objTo=new JSONObject(player);
                                invitation=new JSONObject();
                                invitation.put("from", obj.getString("name"));
                                invitation.put("to", objTo.getString("name"));
                                invitation.put("region", objTo.getString("region"));
                                invitation.put("division", objTo.getString("division"));
                                invitation.put("tier", objTo.getString("tier"));
                                Log.e("myApp", invitation.toString());
                                r.sendInvitation(invitation, "invitations/fromTo.txt");
                                Log.e("myApp", "inv"+invitation.toString());
                            } catch (JSONException e) {
                                Log.e("myApp", "can't send invitation");
                            }
                            // The pager returns to page 2 whether or not the invitation was sent.
                            Tab.setPagingEnabled(true);
                            Tab.setCurrentItem(2);
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    TabAdapter.notifyDataSetChanged();
                                }
                            }, 100);
                        }
                    }, 2000);
				}
			}
		});
        Log.i("myApp","2");
	}

	@Override
	public void onDestroy(){
	    super.onDestroy();

        try {
            JSONObject obj=new JSONObject(info);
            r.deletePlayer(obj, "people/"+obj.getString("region")+"/"+obj.getString("tier")+"/"+obj.getString("division")+"/co.txt");
        } catch (JSONException e){
            Log.e("myApp","failed to delete player");
        }
    }

    /**
     * Fetches invitations addressed to the user's name; if info cannot be read it returns the
     * previous value of invitations unchanged.
     */
    public String updateInvitations()
	{
		try {
			JSONObject obj=new JSONObject(info);
			r.lookForInvitations(obj.get("name").toString(), "invitations/fromTo.txt");
			invitations=r.getInvitations();
			Log.e("myApp", "inv"+invitations);
		} catch (JSONException e) {
			Log.e("myApp", "cant find invitations");
		}
		return invitations;
	}
	
	/**
	 * Rebuilds the list from a fresh server fetch, one row per invitation, such as "[12:30]  p1"
	 * for date "12:30" and sender "p1". On a JSONException the list keeps its previous adapter.
	 */
	private void fillAdapter() {
		try {
			Log.e("myApp", invitations);
			arrayInvitations = new JSONArray(updateInvitations());

            String[] items=new String[arrayInvitations.length()];
            int i=0;
            while(i<arrayInvitations.length()){
                JSONObject obj=arrayInvitations.getJSONObject(i);
                items[i]="["+obj.getString("date")+"]  "+obj.getString("from");
                i++;
            }
            // The items are copied into an ArrayList because the list from Arrays.asList has a
            // fixed size, and the swipe callback calls remove and insert on this adapter.
            mAdapter = new ArrayAdapter<String>(
                    this,
                    android.R.layout.simple_list_item_1,
                    android.R.id.text1,
                    new ArrayList<String>(Arrays.asList(items)));
            listInvitations.setAdapter(mAdapter);
		} catch (JSONException e) {
			Log.e("myApp", "failed to load list");
		}
    }

    /**
     * Repeats the first lookup on a worker thread but posts playerFound, which also turns paging
     * on; on failure it only logs, leaving the pager where it is.
     */
    public void retryToConnect(){
        new Thread(new Runnable() {
            public void run() {
                try {

                    JSONObject obj=new JSONObject(info);
                    r.lookForPlayer(obj, blacklist);
                    player=r.getPlayer();
                    playerObj=new JSONObject(player);
                    mHandler.post(playerFound);
                    blacklist.put(playerObj.get("sumId"));
                    Log.e("myApp", "bl"+blacklist.toString());
                } catch (JSONException e) {
                    Log.e("myApp","technical difficulties");
                }
            }
        }).start();
    }

    /**
     * Created with the activity on the main thread, so every runnable posted to it runs on the UI
     * thread and may touch views.
     */
    final Handler mHandler = new Handler();
    /**
     * Shows the first candidate: refreshes the pages, then moves to page 2.
     */
    final Runnable playerFoundInit = new Runnable() {
        public void run() {

            TabAdapter.notifyDataSetChanged();
            Tab.setCurrentItem(2);
            try {
				Log.e("myApp", "obj"+playerObj.getString("name"));
			} 
            catch (JSONException e) {}
        }
    };

    /**
     * No candidate at start: the pager stays on page 0 with paging off.
     */
    final Runnable playerNotFoundInit = new Runnable() {
        public void run() {

            Tab.setCurrentItem(0);
            Tab.setPagingEnabled(false);
        }
    };

    /**
     * Used after retryToConnect: turns paging on, refreshes the pages and moves to page 2.
     */
    final Runnable playerFound = new Runnable() {
        public void run() {
            Log.e("myApp", "why");
            Tab.setPagingEnabled(true);
            TabAdapter.notifyDataSetChanged();
            Tab.setCurrentItem(2);
        }
    };
}

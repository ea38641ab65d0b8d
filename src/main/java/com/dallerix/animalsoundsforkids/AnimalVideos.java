/*
 * Loads a list of videos for the saved app language and shows it as a three-column grid of
 * VideoItem entries. onCreate picks a web-script endpoint from the "selectedlang" preference and
 * calls loadVideos, which queues a GET on the shared Volley queue. A response that parses as a
 * JSON array appends to the static videos list and installs a new VideoListAdapter. A network
 * error, or a non-array body while the list is still empty, goes to loadVideosLater, which tries
 * again after 3000 ms for as long as the activity is alive. Back must be pressed twice within 3000
 * ms to return to the Dashboard.
 */
package com.dallerix.animalsoundsforkids;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.ui.VideoItem;
import app.ui.VideoListAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnimalVideos extends Activity {
	private RecyclerView recyclerView;
	/**
	 * Static, so it outlives one instance, but onCreate replaces it with an empty list, so each
	 * new screen starts from nothing; every successful response adds to it without clearing it
	 * first.
	 */
	private static ArrayList<VideoItem> videos;

	private RecyclerView.LayoutManager layoutManager;

	VideoListAdapter adapter;
	ProgressBar progressBar;

	long startTime = System.nanoTime();

	String url;

	/**
	 * Set by the first back press and cleared by a delayed task 3000 ms later; a second press
	 * while it is still true leaves the screen.
	 */
	boolean backPressed = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.animalvideos);

		videos = new ArrayList<>();

		progressBar = findViewById(R.id.progressBar);

		recyclerView = findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		layoutManager = new GridLayoutManager(getApplicationContext(), 3);
		recyclerView.setLayoutManager(layoutManager);
		SharedPreferences preferences = getSharedPreferences("languageSettingPrefName", Context.MODE_PRIVATE);
		// Falls back to "en" when no language has been saved yet.
		String languageCode = preferences.getString("selectedlang", "en");
		// English is the default. Any saved code other than fr, ru, pt, es, ar and in also ends up
		// on the English endpoint.
		url= "https://script.google.com/macros/s/SCRIPT_ID_EN/exec";
		if(!languageCode.equals("en")){
			if(languageCode.equals("fr")){
				url="https://script.google.com/macros/s/SCRIPT_ID_FR/exec";
			}
			else if(languageCode.equals("ru")){
				url="https://script.google.com/macros/s/SCRIPT_ID_RU/exec";
			}
			else if(languageCode.equals("pt")){
				url="https://script.google.com/macros/s/SCRIPT_ID_PT/exec";
			}
			else if(languageCode.equals("es")){
				url="https://script.google.com/macros/s/SCRIPT_ID_ES/exec";
			}
			else if(languageCode.equals("ar")){
				url="https://script.google.com/macros/s/SCRIPT_ID_AR/exec";
			}
			else if(languageCode.equals("in")){
				url="https://script.google.com/macros/s/SCRIPT_ID_ID/exec";
			}
			else{
				url="https://script.google.com/macros/s/SCRIPT_ID_EN/exec";
			}
		}
		loadVideos(url);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Runtime.getRuntime().gc();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Second press within the window opens the Dashboard and closes this screen; returning
			// true consumes the key so the default back handling does not also run.
			if (backPressed) {
				try {
					Intent i = new Intent(AnimalVideos.this,
							Dashboard.class);
					startActivity(i);
					finish();
				} catch (ActivityNotFoundException ex) {

				} catch (NullPointerException n) {
					n.printStackTrace();
				}
				return true;
			}
			this.backPressed = true;
			Toast.makeText(AnimalVideos.this,
					"Please click BACK again to exit", Toast.LENGTH_SHORT)
					.show();
			// The no-argument Handler binds to the UI thread that delivers key events, so the
			// reset runs there about 3000 ms after the first press.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					backPressed = false;
				}
			}, 3000);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The listeners run later, after this try block has ended, so the OutOfMemoryError catch
	 * covers only building and queueing the request.
	 */
	private void loadVideos(final String url){

		try{
			progressBar.setVisibility(View.VISIBLE);
			StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse (String response){
							try {
								JSONArray array = new JSONArray(response);
								// Starts at index 1, so the array's first element never becomes a
								// video: a 5-element array yields at most 4 items. An element
								// missing "name", "thumburl" or "videourl" is skipped by the inner
								// catch while later ones are still read, but an element that is
								// not an object ends the whole parse in the outer catch.
								for (int i = 1; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									VideoItem video = new VideoItem();
									try {
										Log.i ("Marlo", object.getString("name")+" "+object.getString("thumburl") + object.getString("videourl"));
										video.setTitle (object.getString("name"));
										video.setThumbnailUrl (object.getString("thumburl"));
										video.setChannelId (object.getString("videourl"));
										videos.add (video);
									}
									catch (JSONException e){
										e.printStackTrace();
									}
								}

								// The spinner is hidden only after the body parsed as a JSON
								// array. A body that fails to parse leaves it visible until a later
								// answer does.
								progressBar.setVisibility(View.GONE);

								// A fresh adapter is built on every successful response and given
								// the whole list, so the grid shows everything collected so far.
								adapter = new VideoListAdapter(getApplicationContext(), videos);
								recyclerView.setAdapter(adapter);

								// No views of type 0 are kept for reuse, so each bound cell is
								// inflated anew.
								recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);

								Log.d("Marloo", videos.toString());

							} catch (NullPointerException | JSONException e) {
								e.printStackTrace();
								// A body that is not the JSON array reads no video: it is sent for
								// again, as a failed request is.
								if (videos.isEmpty()) {
									loadVideosLater(url);
								}
							}

						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse (VolleyError error){
							// Any Volley error is retried with no attempt limit; only the check in
							// loadVideosLater stops the chain.
							loadVideosLater(url);
						}
					});
			// Every call uses the one request queue held by MyApplication.
			MyApplication.getInstance().getRequestQueue().add(stringRequest);
		}
		catch (OutOfMemoryError oom){
			oom.printStackTrace();
		}

	}

	/** Sends the request again 3000 ms later, while this screen is still open. */
	private void loadVideosLater(final String url){
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Once the activity is finishing or destroyed, no further request is sent and the
				// retry chain ends.
				if (!isFinishing() && !isDestroyed()) {
					loadVideos (url);
				}
			}
		}, 3000);
	}

}

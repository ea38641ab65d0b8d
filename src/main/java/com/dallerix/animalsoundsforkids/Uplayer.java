/*
 * Plays one YouTube video in an embedded player and, unless the "inapppurchased" flag is set,
 * shows an interstitial ad on back. The "channelid" extra serves as the video id for loadVideo and
 * for the youtu.be link. Back either shows a loaded interstitial, whose dismissal or failure to
 * show returns to AnimalVideos, or starts AnimalVideos at once. Both routes finish this screen.
 */
package com.dallerix.animalsoundsforkids;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class Uplayer extends AppCompatActivity {
	private YouTubePlayerView youTubePlayerView;

	private String channelId;

	private String videoTitle;

	Button subscribeButton,fullscreenButton,watchOnYoutubeButton;

	TextView header;

	boolean inAppPurchased = false;

	private InterstitialAd interstitialAd;

	@Override
	protected void onCreate (Bundle bundle){
		super.onCreate (bundle);
		setContentView (R.layout.uplayer);

		// getStringExtra returns null when the starting intent carries no such extra.
		channelId = getIntent ().getStringExtra("channelid");
		videoTitle = getIntent ().getStringExtra("title");

		getSupportActionBar().setTitle(R.string.animalvideos);

		header = findViewById(R.id.header);
		fullscreenButton = findViewById(R.id.fullscreen);
		watchOnYoutubeButton = findViewById(R.id.watchonyoutube);
		youTubePlayerView = findViewById(R.id.activity_main_youtubePlayerView);
		subscribeButton  = findViewById (R.id.subscribebutton);

		// The player view observes this activity's lifecycle, so the library receives its pause
		// and destroy events.
		getLifecycle().addObserver(youTubePlayerView);

		// The screen opens already toggled once, and each fullscreen-button press flips the state
		// again.
		youTubePlayerView.toggleFullScreen();

		subscribeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					startActivity (new Intent (Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/YOUR_CHANNEL_ID")));
				}catch (ActivityNotFoundException e){
					Toast.makeText (Uplayer.this, "Please install Youtube app to see this video", Toast.LENGTH_LONG).show ();
				}
			}
		});

		fullscreenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				youTubePlayerView.toggleFullScreen();
			}
		});

		watchOnYoutubeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try{
					String url = "https://youtu.be/"+channelId;
					startActivity (new Intent (Intent.ACTION_VIEW, Uri.parse(url)));
				}catch (ActivityNotFoundException e){
					Toast.makeText (Uplayer.this, "Please install Youtube app to see this video", Toast.LENGTH_LONG).show ();
				}
			}
		});


		youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() 
		{
			@Override
			public void onReady(YouTubePlayer youTubePlayer){
				try {
					// Starts from 0 seconds once the player reports ready; a RuntimeException here
					// is logged and playback does not start.
					youTubePlayer.loadVideo(channelId, 0.0f);
					youTubePlayer.play();
				}catch (RuntimeException e){
					e.printStackTrace();
				}

			}});


		SharedPreferences prefs = getSharedPreferences("Showmsg", MODE_PRIVATE);
		// Read once in onCreate, so a change while this screen is open applies only on its next
		// opening. When true, no ad is loaded and back goes straight to AnimalVideos.
		inAppPurchased= prefs.getBoolean("inapppurchased", false);
		if(inAppPurchased){
			Log.i("150AnimalSounds", "In App Purchased");
		}
		else {
			Log.i("150AnimalSounds", "No In App Purchased");
			// The ad loads in the background. If back is pressed before it arrives, interstitialAd
			// is still null and the screen closes without an ad.
			InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(), new
					InterstitialAdLoadCallback() {
						@Override
						public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
							// Handle the error
							interstitialAd = null;
						}

						@Override
						public void onAdLoaded(@NonNull InterstitialAd ad) {
							interstitialAd = ad;
							interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
								@Override
								public void onAdDismissedFullScreenContent() {
									// The only exit on the ad route: it starts AnimalVideos and
									// finishes this screen, and it also runs when the ad fails to
									// show.
									Intent i = new Intent(Uplayer.this,
											AnimalVideos.class);
									startActivity(i);
									finish();

								}

								@Override
								public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
									// Called when fullscreen content failed to show.
									Log.d("TAG", "The ad failed to show.");
									// Handled as a dismissal, so the user is not held on this screen.
									interstitialAd = null;
									onAdDismissedFullScreenContent();
								}

								@Override
								public void onAdShowedFullScreenContent() {
									// Called when fullscreen content is shown.
									// Drop the reference so it isn't shown a second time.
									interstitialAd = null;
									Log.d("TAG", "The ad was shown.");
								}
							});

						}
					});
		}



	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Runtime.getRuntime().gc();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				// A loaded ad is shown and the method returns before finish, leaving the close to
				// the ad callbacks; with no ad loaded, or with the flag set, AnimalVideos is
				// started and this screen finishes.
				if (!inAppPurchased){
					if (interstitialAd != null) {
						interstitialAd.show(Uplayer.this);
						return false;
					}
					else{
						Intent i = new Intent(Uplayer.this,
								AnimalVideos.class);
						startActivity(i);
					}
				}
				else{
					Intent i = new Intent(Uplayer.this, AnimalVideos.class);
					startActivity(i);
				}

				finish();
			} catch (ActivityNotFoundException | NullPointerException e) {
				e.printStackTrace();
			}

		}
		// Every key, back or not, returns false, and super.onKeyDown is never called.
		return false;
	}
}

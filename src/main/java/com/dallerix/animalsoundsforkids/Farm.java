/*
 * An Android activity that steps through farm animals one at a time. For each animal it shows a
 * picture and a localized name, speaks the name with TextToSpeech in the language saved in shared
 * preferences, and plays the matching sound from the assets 800 ms later. Two lists, one of names
 * and one of sound files, are shuffled with the same seed, so one index, currentIndex, selects the
 * same animal in both; buttons, D-pad keys and delayed runnables all read and move that index. One
 * MediaPlayer field holds the current sound and is released before each new one. Banner and
 * interstitial ads load in onCreate. The interstitial shows when the last animal is reached or
 * Back is pressed, and the lastReached flag decides whether dismissing it returns to the
 * Dashboard.
 */
package com.dallerix.animalsoundsforkids;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

import app.ui.ContextHolder;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import app.adview.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdError;

/**
 * Serves as the click listener for all five clickable views, and onClick sorts them by view id.
 * The AnimationListener callbacks are empty, and the zoom animations are started without a
 * listener.
 */
public class Farm extends Activity implements View.OnClickListener,
		Animation.AnimationListener {

	private AdView bannerAd;

	private FrameLayout adContainer;
	/**
	 * Taken once per activity instance, so each new screen gets a new animal order. The name list
	 * and the sound list must both be shuffled with new Random(seed) so that they get the same
	 * order.
	 */
	long seed = System.nanoTime();
	/**
	 * Set true when the last animal is reached and false when Back shows the ad. The dismissal
	 * callback returns to the Dashboard only while this is false, so an ad shown at the end of the
	 * list leaves the user on this screen.
	 */
	boolean lastReached = false;
	/**
	 * Index into both animalNames and soundFiles, starting at 0. Navigation changes it before
	 * calling showAnimal, and the delayed announce runnable reads it only when it runs.
	 */
	private int currentIndex = 0;
	/**
	 * Null until the load callback sets it. It is cleared on a load failure, when the ad is shown,
	 * and when it fails to show, so later checks fall back to plain navigation.
	 */
	private InterstitialAd interstitialAd;
	private TextView animalNameView;
	private TextView topAnimalNameView;
	private TextView categoryNameView;
	private ImageButton playButton;
	private ImageButton languageButton;
	private Button nextButton;
	private Button previousButton;
	private ImageView animalImage;
	/**
	 * Holds at most one player, and null means nothing is loaded. stopSound and releaseMediaPlayer
	 * both release the player and reset this to null.
	 */
	private MediaPlayer mediaPlayer;
	SharedPreferences languagePrefs;
	TextToSpeech tts;

	/**
	 * The text last given to setLanguageAndSpeak. The default-locale paths speak it again.
	 */
	String textToSpeak;
	/**
	 * Holds the last result of setLanguage or isLanguageAvailable. The starting -1 equals
	 * TextToSpeech.LANG_MISSING_DATA, so until a language is set, the fallback check in
	 * setLanguageAndSpeak treats the status as missing data.
	 */
	private int languageStatus = -1;

	ContextHolder helper;
	String currentAnimal;

	/**
	 * Asset file names of the sounds, matched to animalNames by position, not by name: "bees.mp3"
	 * pairs with "bee".
	 */
	ArrayList<String> soundFiles = new ArrayList<String>();
	/**
	 * Keys that name both a string resource (the shown name) and a drawable resource (the
	 * picture), and that are also shown as raw text in the top view.
	 */
	ArrayList<String> animalNames = new ArrayList<String>();
	boolean busy = false;

	/**
	 * Must run after setContentView, because it looks up views from the slideshow layout. The
	 * TextToSpeech engine starts asynchronously, and its onInit callback speaks the current name
	 * itself once the engine is ready.
	 */
	private void initViews() {
		helper = new ContextHolder(getApplicationContext());
		playButton = findViewById(R.id.play);
		animalImage = findViewById(R.id.animalImageView);
		animalNameView = findViewById(R.id.animalname);
		topAnimalNameView = findViewById(R.id.topanimalnames);
		categoryNameView = findViewById(R.id.categorynames);
		categoryNameView.setText(getResources().getString(R.string.farmanimals));
		languageButton = findViewById(R.id.languages);

		previousButton = findViewById(R.id.btnprevious);

		nextButton = findViewById(R.id.btnnext);

		languagePrefs = getSharedPreferences(
				"languageSettingPrefName", Context.MODE_PRIVATE);

		tts = new TextToSpeech(getApplicationContext(),
				new TextToSpeech.OnInitListener() {

					@Override
					public void onInit(int status) {
						// Any status other than ERROR counts as ready.
						if (status != TextToSpeech.ERROR) {
							int currentapiVersion = Build.VERSION.SDK_INT;
							// M is above LOLLIPOP, so every device in this branch takes
							// setLanguageAndSpeak.
							if (currentapiVersion >= Build.VERSION_CODES.M) {
								try {
									if (currentapiVersion > Build.VERSION_CODES.LOLLIPOP) {
										setLanguageAndSpeak();
									} else {
										// Only asks whether the default locale is available and
										// stores the answer. The engine's language is left as it
										// is, and the text is spoken with it.
										Locale locale = Locale.getDefault();
										languageStatus = tts
												.isLanguageAvailable(locale);
										tts.speak(textToSpeak,
												TextToSpeech.QUEUE_FLUSH, null);
									}

								} catch (NullPointerException e) {
									e.printStackTrace();
								}
							} else {
								// Below M, API 22 still goes to setLanguageAndSpeak, because it is
								// above LOLLIPOP; API 21 and older speak with the default-locale
								// path.
								try {
									try {
										if (currentapiVersion > Build.VERSION_CODES.LOLLIPOP) {
											setLanguageAndSpeak();
										} else {
											Locale locale = Locale.getDefault();
											languageStatus = tts
													.isLanguageAvailable(locale);
											tts.speak(textToSpeak,
													TextToSpeech.QUEUE_FLUSH, null);
										}

									} catch (NullPointerException e) {
										e.printStackTrace();
									}
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});

		// The slideshow opens at index 0, so Previous starts disabled and Next enabled.
		previousButton.setEnabled(false);
		previousButton.setOnClickListener(this);
		animalImage.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		nextButton.setEnabled(true);
		playButton.setOnClickListener(this);
		languageButton.setOnClickListener(this);
		// Runs before initAnimalLists, so the name spoken now is whatever text the layout gives
		// the name view. The delayed sound reads the lists 800 ms later, after onCreate has filled
		// them.
		announceAnimal();
	}

	/**
	 * Reads the name from animalNameView, so callers must set that view's text first, as
	 * showAnimal does before announceAnimal. Each branch sets a locale built from the stored code,
	 * keeps the status, and speaks with QUEUE_FLUSH, which drops any speech still queued.
	 */
	@SuppressWarnings("deprecation")
	private void setLanguageAndSpeak() {
		try {
			SharedPreferences languageSetting = getSharedPreferences(
					"languageSettingPrefName", Context.MODE_PRIVATE);
			String selectedLang = languageSetting.getString(
					"selectedlang", "en");
			// Kept in textToSpeak so the fallback below can speak the same words again.
			String text = animalNameView.getText().toString();
			textToSpeak = text;
			// getString falls back to "en", so the branches below handle every stored code. The
			// default-locale fallback further down runs after them when the last status is missing
			// or unsupported, so a code not listed here is spoken only by it.
			// Every name is spoken at the normal rate; only the Tamil branch below slows it.
			tts.setSpeechRate(1.0f);
			if (selectedLang != null) {
				if (selectedLang.equals("en")) {
					Locale local = new Locale("en");
					languageStatus = tts
							.setLanguage(new Locale(local.getLanguage(),
									local.getDisplayCountry(), "variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("af")) {
					Locale locale = new Locale("af");
					// afrikaans
					languageStatus = tts.setLanguage(new Locale("af", "NA",
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("ar")) {
					// arabic
					Locale local = new Locale("ar");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("bn")) {
					Locale local = new Locale("bn");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("be")) {
					// belarusian
					Locale local = new Locale("be");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("bg")) {
					// bulgarian
					Locale local = new Locale("bg");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("ca")) {
					// catalan
					Locale local = new Locale("ca");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("zh")) {
					// chinese
					Locale local = new Locale("zh");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("hr")) {
					// croatian
					Locale local = new Locale("hr");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("cs")) {
					// czech
					Locale local = new Locale("cs");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("da")) {
					// danish
					Locale local = new Locale("da");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("nl")) { // dutch
					Locale local = new Locale("nl");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("et")) { // estonian
					Locale local = new Locale("et");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("fi")) { // finnish
					Locale local = new Locale("fi");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("fil")) { // filipino
					Locale local = new Locale("fil");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("fr")) { // french
					Locale local = new Locale("fr");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("de")) { // german
					Locale local = new Locale("de");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("el")) { // greek
					Locale local = new Locale("el");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("gu")) { // gujarati
					Locale local = new Locale("gu");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("hi")) { // hindi
					Locale local = new Locale("hi");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("hu")) { // hungarian
					Locale local = new Locale("hu");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("iw")) { // hebrew
					Locale local = new Locale("iw");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("in")) { // indonesian
					// The stored code "in" is paired with a locale built from "id".
					Locale local = new Locale("id");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("it")) { // italian
					Locale local = new Locale("it");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("ja")) { // japanese
					Locale local = new Locale("ja");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("kn")) { // kannada
					Locale local = new Locale("kn");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("ko")) { // korean
					Locale local = new Locale("ko");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("lv")) { // latvian
					Locale local = new Locale("lv");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("ms")) { // malay
					Locale local = new Locale("ms");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("mr")) {
					Locale local = new Locale("mr");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("no")) { // norwegian
					Locale local = new Locale("no");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("fa")) { // persian
					Locale local = new Locale("fa");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("pl")) { // polish
					Locale local = new Locale("pl");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("pt")) { // portuguese
					Locale local = new Locale("pt");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("ro")) { // romanian
					Locale local = new Locale("ro");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("ru")) { // russian
					Locale local = new Locale("ru");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("sr")) { // serbian
					Locale local = new Locale("sr");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("sl")) { // slovenian
					Locale local = new Locale("sl");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("sk")) { // slovak
					Locale local = new Locale("sk");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("es")) { // spanish
					Locale local = new Locale("es");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("sv")) { // swedish
					Locale local = new Locale("sv");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("sw")) { // swahili
					Locale local = new Locale("sw");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("ta")) { // tamil
					Locale local = new Locale("ta");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.setSpeechRate(0.2f);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("te")) { // telugu
					Locale local = new Locale("te");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("th")) { // thai
					Locale local = new Locale("th");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("tr")) { // turkish
					Locale local = new Locale("tr");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("uk")) { // ukrainian
					Locale local = new Locale("uk");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("vi")) { // vietnamese
					Locale local = new Locale("vi");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (selectedLang.equals("zu")) { // zulu
					Locale local = new Locale("zu");
					languageStatus = tts.setLanguage(new Locale(local
							.getLanguage(), local.getDisplayCountry(),
							"variant"));
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				}
			}
			if ((languageStatus == TextToSpeech.LANG_MISSING_DATA)
					|| (languageStatus == TextToSpeech.LANG_NOT_SUPPORTED)) {
				Locale locale = Locale.getDefault();
				languageStatus = tts.isLanguageAvailable(locale);
				// Speaks again with QUEUE_FLUSH, which replaces the words a branch above has just
				// queued.
				tts.speak(textToSpeak, TextToSpeech.QUEUE_FLUSH, null);
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any NullPointerException or IllegalStateException is swallowed, so a failed animation leaves
	 * the rest of showAnimal running.
	 */
	private void playZoomAnimation() {
		try {
			// load the zoom in animation
			final Animation zoomInAnimation = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.zoomin);
			animalImage.startAnimation(zoomInAnimation);

			// load the zoom out animation
			final Animation zoomOutAnimation = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.zoomout);
			// The zoom-out starts once the zoom-in has run, so that both are seen.
			animalImage.postDelayed(new Runnable() {
				public void run() {
					animalImage.startAnimation(zoomOutAnimation);
				}
			}, zoomInAnimation.getDuration());
		} catch (NullPointerException e) {
		} catch (IllegalStateException e) {
		}
	}

	/**
	 * Release frees the player whether or not it is playing, and the null reset lets playSound and
	 * the null checks see that nothing is loaded.
	 */
	private void stopSound() {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (NullPointerException e) {
			Log.i("stopPlaying", e + "");
		} catch (IllegalStateException e) {
			Log.i("stopPlaying", e + "");
		}

	}

	/** Find the current banner size based on the screen resolution. */
	private AdSize getBannerAdSize() {

		@SuppressWarnings("deprecation")
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;
		// Converts the screen width to density-independent units; for example, 1080 px at density
		// 2.625 gives 411.4, truncated to 411.
		int adWidth = (int) (widthPixels / density);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	/**
	 * The banner view is built in code, given its unit id, and added to the container before it
	 * loads. One interstitial load is started per activity.
	 */
	private void loadAds() {

		// Create the adView.
		adContainer = findViewById(R.id.ad_view_container);
		bannerAd = new AdView(this);
		bannerAd.setAdUnitId(getResources().getString(
				R.string.banner_ad_unit_id));
		adContainer.addView(bannerAd);
		loadBannerAd();// set the ad size and load the ad

		// Begin loading the full screen ad.
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(this,
				getResources().getString(R.string.interstitital_ad_unit_id),
				adRequest, new InterstitialAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						// With no ad, Back goes straight to the Dashboard and the end of the list
						// shows nothing.
						interstitialAd = null;
					}

					@Override
					public void onAdLoaded(InterstitialAd ad) {
						interstitialAd = ad;
						interstitialAd
								.setFullScreenContentCallback(new FullScreenContentCallback() {
									// This callback also runs after a failed show. When
									// lastReached is false, it opens the Dashboard and finishes
									// this activity.
									@Override
									public void onAdDismissedFullScreenContent() {
										// Called when fullscreen content is
										// dismissed.
										if (!lastReached) {
											Log.d("TAG",
													"The ad was dismissed.");
											final Intent homeIntent = new Intent(
													getApplicationContext(),
													Dashboard.class);
											startActivity(homeIntent);
											finish();
										}
									}

									@Override
									public void onAdFailedToShowFullScreenContent(AdError adError) {
										// Called when fullscreen content
										// failed
										// to show.
										Log.d("TAG", "The ad failed to show.");
										// Handled as a dismissal, so the user is not held on this screen.
										interstitialAd = null;
										onAdDismissedFullScreenContent();
									}

									@Override
									public void onAdShowedFullScreenContent() {
										// Called when fullscreen content is
										// shown.
										// Make sure to set your reference to
										// null so you don't
										// show it a second time.
										interstitialAd = null;
										Log.d("TAG", "The ad was shown.");
									}
								});
					}
				});
	}

	/** Load the banner ad. */
	private void loadBannerAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		AdSize adSize = getBannerAdSize();
		// The size is set before loadAd is called.
		bannerAd.setAdSize(adSize);
		bannerAd.loadAd(adRequest);
	}

	/**
	 * Clearing first means a repeat call starts from the fixed lists instead of appending to them.
	 * Both lists hold 25 entries, and they must stay the same length and in matching order before
	 * the shuffle.
	 */
	private void initAnimalLists() {
		soundFiles.clear();
		soundFiles.add("buffalo.mp3");
		soundFiles.add("bees.mp3");
		soundFiles.add("bull.mp3");

		soundFiles.add("cow.mp3");
		soundFiles.add("donkey.mp3");
		soundFiles.add("dove.mp3");

		soundFiles.add("duck.mp3");
		soundFiles.add("emu.mp3");
		soundFiles.add("goat.mp3");

		soundFiles.add("geese.mp3");
		soundFiles.add("guineapig.mp3");
		soundFiles.add("horse.mp3");

		soundFiles.add("hamster.mp3");
		soundFiles.add("hen.mp3");
		soundFiles.add("lama.mp3");

		soundFiles.add("pig.mp3");
		soundFiles.add("quail.mp3");
		soundFiles.add("rabbit.mp3");

		soundFiles.add("rhea.mp3");
		soundFiles.add("rooster.mp3");
		soundFiles.add("sheep.mp3");

		soundFiles.add("swan.mp3");
		soundFiles.add("turkey.mp3");
		soundFiles.add("yak.mp3");
		soundFiles.add("zebu.mp3");

		animalNames.clear();
		// animal names and sound tracks must be kept in the same order; both
		// lists are shuffled with the same seed
		animalNames.add("buffalo");
		animalNames.add("bee");
		animalNames.add("bull");

		animalNames.add("cow");
		animalNames.add("donkey");
		animalNames.add("dove");

		animalNames.add("duck");
		animalNames.add("emu");
		animalNames.add("goat");

		animalNames.add("geese");
		animalNames.add("guineapig");
		animalNames.add("horse");

		animalNames.add("hamster");
		animalNames.add("hen");
		animalNames.add("lama");

		animalNames.add("pig");
		animalNames.add("quail");
		animalNames.add("rabbit");

		animalNames.add("rhea");
		animalNames.add("rooster");
		animalNames.add("sheep");

		animalNames.add("swan");
		animalNames.add("turkey");
		animalNames.add("yak");
		animalNames.add("zebu");

		// The two shuffles are equal because Collections.shuffle uses only the list size and the
		// random stream, and both Randoms share the seed. If one list gains an entry the other
		// lacks, every pairing after the shuffle can shift.
		Collections.shuffle(animalNames, new Random(seed));
		Collections.shuffle(soundFiles, new Random(seed));
	}

	/**
	 * Increments the index before showing, then updates the buttons. With 25 animals, going from
	 * 23 to 24 takes the last-index branch: Next is disabled, lastReached is set, and the ad is
	 * shown 800 ms later if it has loaded.
	 */
	private void showNextAnimal() {

		stopSound();// stop the current sound track

		// load the next Animal
		showAnimal(++currentIndex);
		if (currentIndex == 0) {
			previousButton.setEnabled(false);
		} else if (currentIndex == animalNames.size() - 1) {
			previousButton.setEnabled(true);
			nextButton.setEnabled(false);
			// Only Back resets lastReached, so dismissing an ad shown at the end keeps this
			// screen.
			lastReached = true;
			// The Handler is created on the UI thread, so the ad is shown on that thread after the
			// delay.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// show the interstitial
					if (interstitialAd != null) {
						interstitialAd.show(Farm.this);
					} else {
						Log.d("TAG", "The interstitial wasn't loaded yet.");
					}
				}
			}, 800);
			// Returns before the final line so that Next stays disabled at the end.
			return;// stop here. you are at the end
		} else {
			previousButton.setEnabled(true);
		}
		nextButton.setEnabled(true);
	}

	/**
	 * Decrements the index first; landing on 0 disables Previous. Any of the listed exceptions is
	 * swallowed, which leaves the buttons as they were.
	 */
	private void showPreviousAnimal() {
		stopSound(); // stop the current sound track
		// load the previous Animal

		showAnimal(--currentIndex);
		try {
			if (currentIndex == 0) {
				previousButton.setEnabled(false);

			} else if (currentIndex == animalNames.size() - 1) {
				previousButton.setEnabled(true);
				nextButton.setEnabled(false);
				return;
			} else {
				previousButton.setEnabled(true);
			}
			nextButton.setEnabled(true);
		} catch (ArrayIndexOutOfBoundsException e) {
		} catch (NullPointerException e) {
		} catch (IllegalStateException e) {
		}
	}

	/**
	 * Releases the old player, sets the picture and zoom, looks up the display name as a string
	 * resource named after the animal key, and then announces. The name view must be set before
	 * announceAnimal, because setLanguageAndSpeak reads it.
	 */
	private void showAnimal(int id) {
		try {
			// Taken together, this test lets through every id up to the last index. Ids past the
			// end are ignored here.
			if ((id == animalNames.size() - 1) || (id == 0) || (id < animalNames.size() - 1)) {
				releaseMediaPlayer();
				// set the small image display
				currentAnimal = animalNames.get(id);
				setAnimalImage(currentAnimal);

				playZoomAnimation();

				String pkg = getPackageName();
				// Returns 0 when no string with that name exists.
				int resId = getResources().getIdentifier(currentAnimal,
						"string", pkg);

				// With an id of 0, setText throws Resources.NotFoundException, caught below, so
				// the top name and the announcement are skipped.
				animalNameView.setText(resId);
				topAnimalNameView.setText(animalNames.get(id));// setup the
																// animal name
																// into the top
																// section
				announceAnimal();// announce the name of the animal. TTS
			}
		} catch (NullPointerException e) {
		} catch (IllegalStateException e) {
			Log.i("setupimage_ISE", "" + e);
		} catch (OutOfMemoryError e) {
		} catch (ArrayIndexOutOfBoundsException e) {
		} catch (Resources.NotFoundException e) {
			// Logged only, and the screen keeps whatever part of the update was done before the
			// throw.
			e.printStackTrace();
		}
	}

	/**
	 * Does the same as stopSound but without catching exceptions. showAnimal calls it so that no
	 * earlier sound keeps playing over the new animal.
	 */
	public void releaseMediaPlayer() {
		if (mediaPlayer != null) {// release the former instance
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Required by Animation.AnimationListener and left empty.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * Play, the picture, and the language button all stop the current sound first. Play then
	 * starts the current animal's sound again from the beginning.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.languages:
			stopSound();
			Intent i = new Intent(getApplicationContext(), Langsettings.class);
			startActivity(i);
			break;
		case R.id.play:
			stopSound();// stop the current sound track
			// The bound check below also covers an empty list, where size minus one is -1 and
			// nothing plays.
			if (soundFiles == null) {
				break;
			} else if (currentIndex <= (soundFiles.size() - 1)) {
				String soundToPlay = soundFiles.get(currentIndex);
				playSound(soundToPlay);
			}
			break;
		case R.id.btnprevious:
			showPreviousAnimal();
			break;
		// Tapping the picture repeats the spoken name and, 800 ms later, the sound.
		case R.id.animalImageView:
			stopSound();// stop playing the sound track of the image
			announceAnimal();// announce the animal name
			break;
		case R.id.btnnext:
			showNextAnimal();
			break;
		}
	}

	/**
	 * requestWindowFeature must come before setContentView, and initViews needs the layout. The
	 * lists must be filled before showAnimal(0) reads index 0.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slideshow);
		initViews();
		initAnimalLists();
		loadAds();

		// showAnimal(0) announces again, so the start of the screen queues more than one delayed
		// playback; each one stops the previous player before it plays.
		announceAnimal();
		showAnimal(0);
	}

	/**
	 * Destroys the banner, releases the player and shuts down the TTS engine. Delayed announce
	 * runnables still pending check isFinishing and isDestroyed before they play.
	 */
	@Override
	public void onDestroy() {
		if (bannerAd != null) {
			bannerAd.destroy();
		}
		stopSound();// stop the current sound track
		if (tts != null) {
			tts.shutdown();
		}
		super.onDestroy();
	}

	/**
	 * Escape is consumed. All other keys, handled or not, return false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {         // read the keys

		Log.d("debug", "we are here");

		switch (keyCode) {
		case KeyEvent.KEYCODE_ESCAPE:
			Log.d("OnKey", "key pressed!");

			// Do something and return true to say that we've handled the event.
			return true;

		// Up and down advance just as right does. Like the next button, these keys do nothing at
		// the last index.
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Without this guard, the increment would move past the last index.
			if (currentIndex == animalNames.size() - 1) break;
			stopSound();// stop the current sound track
			// load the next Animal
			showAnimal(++currentIndex);
			// For example, with 25 animals, right from 23 reaches 24: Previous and Next are set as
			// at the end of showNextAnimal, and showInterstitial runs 800 ms later.
			if (currentIndex == 0) {
				previousButton.setEnabled(false);
			} else if (currentIndex == animalNames.size() - 1) {
				previousButton.setEnabled(true);
				nextButton.setEnabled(false);
				lastReached = true;
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						showInterstitial();
					}
				}, 800);
				break;// stop here. you are at the end
			} else {
				previousButton.setEnabled(true);
			}
			nextButton.setEnabled(true);
			break;

		// Like the previous button, which is disabled at index 0, this key does nothing there.
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Matches the disabled Previous button at index 0, so the index never goes below 0
			// from this key.
			if (currentIndex == 0) break;
			stopSound();// stop the current sound track
			// load the  previous Animal
			showPreviousAnimal();
			break;

		// If an ad is loaded, it is shown with lastReached cleared, so its dismissal (or a failure
		// to show it) opens the Dashboard. Without an ad, the Dashboard opens at once.
		case KeyEvent.KEYCODE_BACK:
			stopSound();// stop the current sound track
			if (interstitialAd != null) {
				lastReached = false;
				interstitialAd.show(this);
			} else {
				try {
					final Intent homeIntent = new Intent(
							getApplicationContext(), Dashboard.class);
					startActivity(homeIntent);
					finish();
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
			break;
		}

		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// handle presses on the action bar items
		int id = item.getItemId();
		// The home item opens the Dashboard with CLEAR_TOP and NEW_TASK and finishes this screen.
		if (id == android.R.id.home) {
			stopSound();// stop the current sound track
			try {
				Intent intent = new Intent(getApplicationContext(),
						Dashboard.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			} catch (NullPointerException e) {
			} catch (ActivityNotFoundException e) {
			}
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Any sound is released when the screen pauses; nothing restarts it on resume until the user
	 * navigates or taps.
	 */
	@Override
	public void onPause() {
		if (bannerAd != null) {
			bannerAd.pause();
		}
		stopSound();// stop the current sound track
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (bannerAd != null) {
			bannerAd.resume();
		}
	}

	/**
	 * Does nothing if no ad has loaded or the ad has already been shown.
	 */
	public void showInterstitial() {
		// Show the ad if it's ready.
		if (interstitialAd != null) {
			interstitialAd.show(this);

		}

	}

	/**
	 * A player that is playing is stopped and released. Otherwise a new player is built from the
	 * asset, prepared synchronously, and started. Both callers here release the player first, so
	 * mediaPlayer is null, isPlaying throws, and the new-player path runs.
	 */
	public void playSound(String sound) {
		Boolean isPlaying = null;
		try {
			isPlaying = mediaPlayer.isPlaying();
		} catch (Exception e) {
			isPlaying = false;
		}
		if (isPlaying) {
			mediaPlayer.stop();
			mediaPlayer.release();
		} else {
			AssetFileDescriptor assetFileDescriptor = null;
			try {
				mediaPlayer = new MediaPlayer();
				// openFd works only on assets stored uncompressed. A failure here lands in the
				// catch below, where it is logged.
				assetFileDescriptor = this.getAssets().openFd(sound);
				// The descriptor refers to the whole package file, so the start offset and length
				// pick out this asset within it.
				mediaPlayer.setDataSource(
						assetFileDescriptor.getFileDescriptor(),
						assetFileDescriptor.getStartOffset(),
						assetFileDescriptor.getLength());
				mediaPlayer.prepare();
				mediaPlayer.start();

			} catch (Exception e) {
				Log.i("Error playing sound: ", e.toString());
			} finally {
				// MediaPlayer keeps its own handle after setDataSource, so closing the descriptor
				// here does not stop the sound.
				if (assetFileDescriptor != null) {
					try {
						assetFileDescriptor.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	/**
	 * Looks up a drawable named like the animal key. If none matches, the id is 0 and the view is
	 * left without an image.
	 */
	public void setAnimalImage(String image) {
		try {
			String pkg = getPackageName();
			// use this to get the image ID without the extension
			int imgResId = getResources().getIdentifier(image, "drawable", pkg);

			// Clearing first drops the previous picture before the new one is set.
			animalImage.setImageResource(0);
			animalImage.setImageResource(imgResId);
		} catch (NullPointerException e) {
			Log.i("setImageOf", "" + e);
			// A NullPointerException here moves the slideshow on to the next animal.
			showNextAnimal();
		}
	}

	/**
	 * Each call queues its own delayed playback. currentIndex is read when the Runnable runs, not
	 * when it is posted, so navigating within the 800 ms plays the sound of the newer animal. The
	 * playback restarts the sound rather than toggling it, and none starts once the screen is left.
	 */
	public void announceAnimal() {
		// The name is spoken at once; the sound follows after the delay below.
		setLanguageAndSpeak();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (soundFiles == null || isFinishing() || isDestroyed()) {
					return;
				} else if (currentIndex <= (soundFiles.size() - 1)) {
					// The player is stopped first, so playSound always builds a fresh player here.
					String soundToPlay = soundFiles.get(currentIndex);
					stopSound();
					playSound(soundToPlay);
				}
			}
		}, 800);

	}

}

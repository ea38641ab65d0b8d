/*
 * A slideshow screen that shows ten dinosaurs one at a time in a random order, with a picture, a
 * localised name spoken through TextToSpeech in the language stored in shared preferences, and
 * then the animal's sound played from the app's assets. The slide position is held in
 * currentIndex, one index into two parallel lists, and each move by button or D-pad changes it and
 * goes through showAnimal, which updates the views and then calls playCurrentAnimation to speak
 * the name and start the sound. An adaptive banner is loaded when the screen is created, and an
 * interstitial is loaded then as well. The interstitial is shown on reaching the last slide or on
 * Back, and finishedSlides decides whether closing it returns to the Dashboard. onPause and
 * onDestroy stop playback, and onDestroy also frees the banner and the speech engine.
 */
package com.dallerix.animalsoundsforkids;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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
 * The buttons and the image all share one onClick, which dispatches on the view ID.
 */
public class Dinosaurs extends Activity implements View.OnClickListener,
		Animation.AnimationListener {
	
	ContextHolder contextHelper;
	private ImageButton playButton;
	private ImageView animalImage;
	private TextView animalNameView;

	private TextView topAnimalNameView;
	private TextView categoryView;
	private Button previousButton;
	private Button nextButton;
	private MediaPlayer mediaPlayer;

	private ImageButton languagesButton;
	SharedPreferences languagePrefs;
	/**
	 * Written by each setLanguage or isLanguageAvailable call in this class, and read only by the
	 * fallback check at the end of speakAnimalName.
	 */
	private int ttsLanguageResult = TextToSpeech.LANG_MISSING_DATA;
	TextToSpeech textToSpeech;
	/**
	 * The last text handed to the speech engine. speakAnimalName sets it, and the fallback path
	 * and the older-SDK path of the engine's init listener speak it again.
	 */
	String pendingSpeech;
	private FrameLayout adContainer;
	private AdView bannerAdView;
	private InterstitialAd interstitialAd;
	/**
	 * One seed per activity instance, so both shuffles in populateLists produce the same order.
	 */
	long shuffleSeed = System.nanoTime();
	/**
	 * True once the last slide has been reached by moving forward. The Back key sets it to false
	 * before showing the interstitial. The ad's dismiss callback reads it to decide whether to
	 * leave the screen.
	 */
	boolean finishedSlides = false;
	/**
	 * The one index into both soundFiles and animalNames. The button enabling and the key guards
	 * keep it within 0..size-1, which is 0..9 for ten names.
	 */
	private int currentIndex = 0;
	
	/**
	 * Parallel to animalNames: after populateLists, the entry at each index is the sound for the
	 * name at that index.
	 */
	ArrayList<String> soundFiles = new ArrayList<String>();
	ArrayList<String> animalNames = new ArrayList<String>();
	
	String currentImageName;
	boolean ready = false;

	/**
	 * Creates the banner in code, places it in the layout container and loads it, then starts an
	 * asynchronous interstitial load. Both ad unit IDs come from string resources.
	 */
	private void initAds(){

		adContainer = findViewById(R.id.ad_view_container);
		bannerAdView = new AdView(this);
		bannerAdView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
		adContainer.addView(bannerAdView);
		loadBannerAd();

		AdRequest interstitialAdRequest = new AdRequest.Builder().build();
		// Until onAdLoaded runs, interstitialAd stays null, so the last-slide and Back triggers
		// take their not-loaded branches.
		InterstitialAd.load(this,getResources().getString(R.string.interstitital_ad_unit_id), interstitialAdRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd ad) {
						interstitialAd = ad;
						interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								// When the ad was triggered by reaching the last slide, closing it
								// leaves the user on that slide. After Back, closing it opens the
								// Dashboard and finishes this screen.
								if(!finishedSlides){
									Log.d("TAG", "The ad was dismissed.");
									Intent dashboardIntent = new Intent(getApplicationContext(), Dashboard.class);
									startActivity(dashboardIntent);
									finish();
								}
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								Log.d("TAG", "The ad failed to show.");
								// Handled as a dismissal, so the user is not held on this screen.
								interstitialAd = null;
								onAdDismissedFullScreenContent();
							}

							@Override
							public void onAdShowedFullScreenContent() {
								// Clearing the reference means the same ad is not shown twice;
								// later triggers take the not-loaded path unless interstitialAd is
								// set again.
								interstitialAd = null;
								Log.d("TAG", "The ad was shown.");
							}
						});
					}
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						// A failed load leaves the field null, so Back goes straight to the
						// Dashboard.
						interstitialAd = null;
					}
				});
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView installs the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slideshow);
		// Views are bound first. The lists are filled before showAnimal(0) reads animalNames, and
		// the ads come after setContentView because initAds looks up the container in the layout.
		initViews();
		populateLists();
		initAds();
		// initViews, this line and showAnimal(0) each call playCurrentAnimation, so up to three
		// 800 ms timers are posted at creation. Each timer stops the player before starting the
		// sound, so they do not layer. This call speaks whatever the name view holds before
		// showAnimal(0) sets the first name.
		playCurrentAnimation();
		showAnimal(0);
	}

	private void initViews() {
		 contextHelper = new ContextHolder(getApplicationContext());
		playButton = findViewById(R.id.play);
		animalImage = findViewById(R.id.animalImageView);

		animalNameView = findViewById(R.id.animalname);
		topAnimalNameView = findViewById(R.id.topanimalnames);
		categoryView = findViewById(R.id.categorynames);
		categoryView.setText(getResources().getString(R.string.dinosaur));
		languagesButton = findViewById(R.id.languages);
		previousButton = findViewById(R.id.btnprevious);
		nextButton = findViewById(R.id.btnnext);

		// speakAnimalName reads the same file by name on every call, so a language change takes
		// effect on the next spoken name.
		languagePrefs = getSharedPreferences("languageSettingPrefName", MODE_PRIVATE);
		// The listener runs once the engine has finished starting, so the name shown at that
		// moment is spoken. Calls to speak made before then come from speakAnimalName.
		textToSpeech = new TextToSpeech(getApplicationContext(), status -> {
			if (status != TextToSpeech.ERROR) {
				
				// Both branches perform the same steps. The outer else differs only in also
				// catching IllegalArgumentException.
				if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
					try {
						// Above LOLLIPOP the stored language is applied through speakAnimalName.
						// Otherwise the device locale's availability is recorded and pendingSpeech
						// is spoken.
						if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
							speakAnimalName();
						}
						else{
							Locale current = Locale.getDefault();
							  ttsLanguageResult = textToSpeech.isLanguageAvailable(current);
							textToSpeech.speak(pendingSpeech, TextToSpeech.QUEUE_FLUSH, null);						}
					} catch (NullPointerException nfe){
						nfe.printStackTrace();
					}
				}
				else{
					try {
						try			{
							if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
								speakAnimalName();
							}
							else{
								Locale current = Locale.getDefault();
								  ttsLanguageResult = textToSpeech.isLanguageAvailable(current);
								textToSpeech.speak(pendingSpeech, TextToSpeech.QUEUE_FLUSH, null);						}	
						
						}
						catch(NullPointerException npe){
							npe.printStackTrace();
							
						}
					} catch (IllegalArgumentException uer) {
						uer.printStackTrace();
					}
				}

        }
        });
		// The screen opens on index 0, so only forward movement is enabled. This matches the state
		// that the navigation methods set for index 0.
		previousButton.setEnabled(false);
		previousButton.setOnClickListener(this);
		animalImage.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		nextButton.setEnabled(true);
		playButton.setOnClickListener(this);
		languagesButton.setOnClickListener(this);
		playCurrentAnimation();

	}
	/**
	 * Zooms the picture in and then out. Any NullPointerException or IllegalStateException is
	 * swallowed, so a failed animation never blocks the slide change.
	 */
	private void playZoomAnimation(){
		try{
			Animation zoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
			animalImage.startAnimation(zoomIn);
			Animation zoomOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomout);
			// The zoom-out starts once the zoom-in has run, so that both are seen.
			animalImage.postDelayed(new Runnable() {
				public void run() {
					animalImage.startAnimation(zoomOut);
				}
			}, zoomIn.getDuration());

		}catch(NullPointerException | IllegalStateException e){
			
		}
	}
	/**
	 * Leaves mediaPlayer null. playSound relies on that: its isPlaying check then fails and it
	 * creates a fresh player.
	 */
	private void stopPlaying(){
		try{
			if(mediaPlayer!=null){
				mediaPlayer.release();
				mediaPlayer    = null;
			}
		}catch(NullPointerException | IllegalStateException e){
			Log.i("stopPlaying", e+"");
		}
	}
	/**
	 * Computes the banner width in density-independent pixels from the display width. For example,
	 * 1080 px at density 2.625 gives 411.43, which is truncated to 411 dp.
	 */
	private AdSize getAdSize() {

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		int adWidth = (int) (widthPixels / density);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	/**
	 * Sets the adaptive size on the banner and then requests an ad.
	 */
	private void loadBannerAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		AdSize adSize = getAdSize();
		bannerAdView.setAdSize(adSize);
		bannerAdView.loadAd(adRequest);
	}

	/**
	 * Clearing first means a repeat call rebuilds the lists rather than appending. Before
	 * shuffling, each index pairs a name with its own file; one sound is an .ogg, and the rest are
	 * .mp3.
	 */
	private void populateLists() {
		soundFiles.clear();
		soundFiles.add("abelisaurus.mp3");
		soundFiles.add("achelousaurus.mp3");
		soundFiles.add("albertosaurus.mp3");
		soundFiles.add("ankylosaurus.mp3");
		soundFiles.add("brachiosaurus.mp3");
		soundFiles.add("compsognathus.ogg");
		soundFiles.add("irritator.mp3");
		soundFiles.add("pterodactyl.mp3");
		soundFiles.add("spinosaurus.mp3");
		soundFiles.add("tyrannosaurus.mp3");
		
		animalNames.clear();
		animalNames.add("abelisaurus");
		animalNames.add("achelousaurus");
		animalNames.add("albertosaurus");
		animalNames.add("ankylosaurus");
		animalNames.add("brachiosaurus");
		animalNames.add("compsognathus");
		animalNames.add("irritator");
		animalNames.add("pterodactyl");
		animalNames.add("spinosaurus");
		animalNames.add("tyrannosaurus");

		// Both lists hold 10 entries, and each shuffle gets a new Random with the same seed, so
		// both see the same sequence of random draws and are permuted identically. If abelisaurus
		// lands at index 3, abelisaurus.mp3 lands at index 3 too. Sharing one Random, or lists of
		// different lengths, would break the pairing.
		Collections.shuffle(animalNames, new Random(shuffleSeed));
		Collections.shuffle(soundFiles, new Random(shuffleSeed));
	}

	/**
	 * The next button is disabled on the last slide, so this increment does not move past size-1
	 * through the button.
	 */
	private void showNextAnimal(){
		try{
			stopPlaying();
			currentIndex++;
			showAnimal(currentIndex);
			if (currentIndex == 0) {
				previousButton.setEnabled(false);
				nextButton.setEnabled(true);
			} else if (currentIndex == animalNames.size()-1) {
				previousButton.setEnabled(true);
				nextButton.setEnabled(false);
				finishedSlides=true;
				// The interstitial appears 800 ms after the last slide is shown. Since
				// finishedSlides is now true, closing it keeps the user here.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (interstitialAd != null) {
							interstitialAd.show(Dinosaurs.this);
						} else {
							Log.d("TAG", "The interstitial wasn't loaded yet.");
						}
					}
				}, 800);
			}
			else {
				previousButton.setEnabled(true);
				nextButton.setEnabled(true);
			}
		}catch(ArrayIndexOutOfBoundsException aob){
			aob.printStackTrace();
		}

	}
	/**
	 * The previous button is disabled at index 0, so this decrement does not go below 0 through
	 * the button. Exceptions from the update are swallowed.
	 */
	private void showPreviousAnimal(){
		try{

			stopPlaying();
			currentIndex--;
			showAnimal(currentIndex);
			if (currentIndex == 0) {
				previousButton.setEnabled(false);
				nextButton.setEnabled(true);
			} else if (currentIndex == animalNames.size()-1) {
				previousButton.setEnabled(true);
				nextButton.setEnabled(false);
			}
			else {
				previousButton.setEnabled(true);
				nextButton.setEnabled(true);
			}
		}catch(ArrayIndexOutOfBoundsException | NullPointerException | IllegalStateException e){
			
		}

	}
	/**
	 * Releases the old sound, then shows the picture, zoom animation, localised name and raw key
	 * for the given slide before speaking and playing it. A missing string resource is caught and
	 * printed.
	 */
	private void showAnimal(int index){
		try{
			// The test admits every index up to size-1. For 10 names, 0 through 9 pass, while 10
			// fails all three parts and nothing changes.
			if (index < animalNames.size()-1 || index == 0 || index == animalNames.size()-1) {
				releaseMediaPlayer();
				currentImageName = animalNames.get(index);
				showImage(currentImageName);
				playZoomAnimation();
				String name = getPackageName();
				// The localised name is a string resource named exactly like the list entry, for
				// example "tyrannosaurus". The picture is looked up the same way.
				int stringId = getResources().getIdentifier(currentImageName,
						"string", name);
				// This must come before playCurrentAnimation, because speakAnimalName reads the
				// text to speak from this view.
				animalNameView.setText(stringId);
				// The top label shows the raw list key, not the localised string.
				topAnimalNameView.setText(animalNames.get(index));
				playCurrentAnimation();
			}
		}catch(NullPointerException | ArrayIndexOutOfBoundsException
				| OutOfMemoryError onf){
			
		}catch (IllegalStateException ise){
			Log.i("setupimage_ISE", ""+ise);
		}catch (Resources.NotFoundException nf){
			nf.printStackTrace();

		}
	}
	/**
	 * Speaks the text now in the name view, which is the localised name, not the list key. Each
	 * branch sets the engine language for the stored code and speaks with QUEUE_FLUSH, so a new
	 * name cuts off any speech still queued.
	 */
	private void speakAnimalName() {
		try {
			SharedPreferences prefs = getSharedPreferences("languageSettingPrefName", MODE_PRIVATE);
			// With no stored choice this falls back to "en". A stored code that matches none of
			// the branches below is spoken only by the fallback after them, while the last result
			// is missing or unsupported.
			String lang = prefs.getString("selectedlang", "en");
			String text = animalNameView.getText().toString();
			pendingSpeech = text;
			// Every name is spoken at the normal rate; only the Tamil branch below slows it.
			textToSpeech.setSpeechRate(1.0f);
			if(lang!=null){
				if(lang.equals("en")){
					Locale language = new Locale("en");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("af")){
					Locale language = new Locale("af");
					// Unlike the other branches, Afrikaans passes a fixed country code instead of
					// getDisplayCountry of the bare language locale.
					ttsLanguageResult = textToSpeech.setLanguage(new Locale("af", "NA", "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}	
				else if(lang.equals("ar")){
					Locale language = new Locale("ar");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}

				else if(lang.equals("bn")){
					Locale language = new Locale("bn");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}			
				else if(lang.equals("be")){
					Locale language = new Locale("be");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("bg")){
					Locale language = new Locale("bg");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("ca")){
					Locale language = new Locale("ca");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("zh")){
					Locale language = new Locale("zh");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("hr")){
					Locale language = new Locale("hr");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("cs")){
					Locale language = new Locale("cs");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("da")){
					Locale language = new Locale("da");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}				
				else if(lang.equals("nl")){
					Locale language = new Locale("nl");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("et")){
					Locale language = new Locale("et");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("fi")){
					Locale language = new Locale("fi");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("fil")){
					Locale language = new Locale("fil");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}	
				else if(lang.equals("fr")){
					Locale language = new Locale("fr");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("de")){
					Locale language = new Locale("de");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("el")){
					Locale language = new Locale("el");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("gu")){
					Locale language = new Locale("gu");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("hi")){
					Locale language = new Locale("hi");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("hu")){
					Locale language = new Locale("hu");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("iw")){
					Locale language = new Locale("iw");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("in")){
					// The stored code "in" is turned into a locale built from "id".
					Locale language = new Locale("id");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("it")){
					Locale language = new Locale("it");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("ja")){
					Locale language = new Locale("ja");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("kn")){
					Locale language = new Locale("kn");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("ko")){
					Locale language = new Locale("ko");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("lv")){
					Locale language = new Locale("lv");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}				
				else if(lang.equals("ms")){
					Locale language = new Locale("ms");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("mr")){
					Locale language = new Locale("mr");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("no")){
					Locale language = new Locale("no");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("fa")){
					Locale language = new Locale("fa");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("pl")){
					Locale language = new Locale("pl");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("pt")){
					Locale language = new Locale("pt");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("ro")){
					Locale language = new Locale("ro");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("ru")){
					Locale language = new Locale("ru");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("sr")){
					Locale language = new Locale("sr");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("sl")){
					Locale language = new Locale("sl");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("sk")){
					Locale language = new Locale("sk");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("es")){
					Locale language = new Locale("es");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("sv")){
					Locale language = new Locale("sv");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}				
				else if(lang.equals("sw")){
					Locale language = new Locale("sw");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}	
				else if(lang.equals("ta")){
					Locale language = new Locale("ta");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					// Only Tamil changes the rate (1.0 is normal, 0.2 is much slower).
					textToSpeech.setSpeechRate(0.2f);
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}				
				else if(lang.equals("te")){
					Locale language = new Locale("te");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}	
				else if(lang.equals("th")){
					Locale language = new Locale("th");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("tr")){
					Locale language = new Locale("tr");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("uk")){
					Locale language = new Locale("uk");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}
				else if(lang.equals("vi")){
					Locale language = new Locale("vi");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}	
				else if(lang.equals("zu")){
					Locale language = new Locale("zu");
					ttsLanguageResult = textToSpeech.setLanguage(new Locale(language.getLanguage(), language.getDisplayCountry(), "variant"));
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);				}	
			}
			
			// Runs after the branches, so an unsupported language falls back to the device
			// locale. ttsLanguageResult starts as LANG_MISSING_DATA.
			if (ttsLanguageResult == TextToSpeech.LANG_MISSING_DATA || ttsLanguageResult == TextToSpeech.LANG_NOT_SUPPORTED) {
				Locale current = Locale.getDefault();
				  ttsLanguageResult = textToSpeech.isLanguageAvailable(current);
				// pendingSpeech was set to the same text above, and QUEUE_FLUSH replaces anything
				// the matched branch had started.
				textToSpeech.speak(pendingSpeech, TextToSpeech.QUEUE_FLUSH, null);
			}

		}catch(IllegalArgumentException iae){
			iae.printStackTrace();
		}
	
	}
	/**
	 * Does the same as stopPlaying, but without the exception guard. showAnimal uses it before
	 * switching slides.
	 */
	public void releaseMediaPlayer(){
		if(mediaPlayer!=null){
			mediaPlayer.release();
			mediaPlayer=null;
		}
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {


	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Stops the sound before opening the language screen. After returning, the next spoken
		// name uses whatever was chosen there.
		case R.id.languages:
			stopPlaying();
			Intent i = new Intent(getApplicationContext(), Langsettings.class);
			startActivity(i);
			break;
		// Tapping the picture replays both the name and the sound without changing the slide.
		case R.id.animalImageView:
			stopPlaying();
			playCurrentAnimation();

			break;
		case R.id.btnnext:
			showNextAnimal();
			break;
		case R.id.btnprevious:
			showPreviousAnimal();
			break;
		// The play button plays only the sound, with no speech. The bounds check keeps get within
		// the list.
		case R.id.play:
			stopPlaying();
			if(soundFiles!=null && currentIndex<=soundFiles.size()-1){
				playSound(soundFiles.get(currentIndex));
			}
			break;
		
		default:
			break;
		}

	}
	/**
	 * Frees the banner, the media player and the speech engine before the activity is torn down.
	 */
	@Override
	public void onDestroy() {
		if (bannerAdView != null) {
			bannerAdView.destroy();
		}
		stopPlaying();
		if (textToSpeech != null) {
			textToSpeech.shutdown();
		}
		super.onDestroy();
	}

	/**
	 * Returns true only for Escape. Every other key, including Back and the D-pad, returns false
	 * after being handled here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("debug", "we are here");
		switch (keyCode) {
		case KeyEvent.KEYCODE_ESCAPE:
			Log.d("OnKey", "key pressed!");
			return true;

		case KeyEvent.KEYCODE_BACK:
			stopPlaying();		
			// Setting finishedSlides to false makes closing the ad open the Dashboard. With no ad
			// loaded, the Dashboard opens directly.
			if (interstitialAd != null) {
				finishedSlides = false;
				interstitialAd.show(Dinosaurs.this);
			} else {
				try {
					Intent dashboardIntent = new Intent(getApplicationContext(), Dashboard.class);
					startActivity(dashboardIntent);
					finish();
				} catch (android.content.ActivityNotFoundException anfe) {
					anfe.printStackTrace();
				}
			}
			break;
			
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Like the disabled previous button, nothing happens on the first slide.
			if (currentIndex == 0) break;
			stopPlaying();
			currentIndex--;
			// This repeats the button-state logic of showPreviousAnimal inline instead of calling
			// it.
			showAnimal(currentIndex);
			try{
				if (currentIndex == 0) {
					previousButton.setEnabled(false);
					nextButton.setEnabled(true);
				} else if (currentIndex == animalNames.size()-1) {
					previousButton.setEnabled(true);
					nextButton.setEnabled(false);
				}
				else {
					previousButton.setEnabled(true);
					nextButton.setEnabled(true);
				}
			}catch(ArrayIndexOutOfBoundsException | NullPointerException | IllegalStateException e){
				
			}
			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			// Like the disabled next button, nothing happens on the last slide.
			if (currentIndex == animalNames.size()-1) break;
			stopPlaying();
			currentIndex++;
			showAnimal(currentIndex);
			if (currentIndex == 0) {
				previousButton.setEnabled(false);
			} else if (currentIndex == animalNames.size()-1) {
				previousButton.setEnabled(true);
				nextButton.setEnabled(false);
				// The same last-slide handling as showNextAnimal: finishedSlides is set and the
				// interstitial is shown after 800 ms.
				finishedSlides=true;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (interstitialAd != null) {
							interstitialAd.show(Dinosaurs.this);
						} else {
							Log.d("TAG", "The interstitial wasn't loaded yet.");
						}
					}
				}, 800);
				// Leaving the switch here skips the setEnabled(true) below, so next stays disabled
				// on the last slide.
				break;
			}
			else {
				previousButton.setEnabled(true);
			}
			// Any slide before the last keeps the next button enabled.
			nextButton.setEnabled(true);
			break;
		}

		return false;
	}
	/**
	 * The home item returns to the Dashboard and reports the item as handled. Any other item is
	 * passed to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
		case android.R.id.home:
			stopPlaying();
			try{
			Intent dashboardIntent = new Intent(getApplicationContext(), Dashboard.class);
			// CLEAR_TOP finishes any activities above an existing Dashboard in the task instead of
			// stacking a new copy on top of them.
			dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(dashboardIntent);
			finish();
			}catch(NullPointerException | ActivityNotFoundException npe){
				
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);

		}
		}

	/**
	 * Pausing stops the sound that is playing and pauses the banner. onResume resumes the banner
	 * but does not restart the sound.
	 */
	@Override
	public void onPause() {
		if (bannerAdView != null) {
			bannerAdView.pause();
		}
		stopPlaying();
		super.onPause();

	}
	@Override
	public void onResume() {
		super.onResume();
		if (bannerAdView != null) {
			bannerAdView.resume();
		}
	}


	/**
	 * Plays one asset file by name through a new MediaPlayer. Every caller in this class calls
	 * stopPlaying first, so mediaPlayer is null on entry and the new-player branch runs.
	 */
	public void playSound(String sound) {
		Boolean isPlaying;
		try {
			// A null player throws here, and that counts as not playing.
			isPlaying = mediaPlayer.isPlaying();
		} catch (Exception e) {
			isPlaying = false;
		}

		// If a player is still running, this call stops and releases it instead of starting
		// another, so a second call silences the sound.
		if (isPlaying) {
			mediaPlayer.stop();
			mediaPlayer.release();
		} else {
			AssetFileDescriptor descriptor = null;
			try {
				mediaPlayer = new MediaPlayer();
				descriptor = getAssets().openFd(sound);
				mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
						descriptor.getLength());
				// prepare is synchronous, so start runs only once the file is ready.
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (Exception e) {
				Log.i("Error playing sound: ", e.toString());
			} finally {
				// The player has its own reference once setDataSource returns, so the descriptor
				// can be closed here whether playback started or not.
				if (descriptor != null) {
					try {
						descriptor.close();
					} catch (IOException e) {
					}
				}
			}
		}

	}

	/**
	 * Clearing the image with 0 first makes sure the old picture is removed. If no drawable has
	 * that name, getIdentifier returns 0 and the view stays empty.
	 */
	public void showImage(String imageName){
		try{
		int resID = getResources().getIdentifier(imageName,"drawable", getPackageName());
		animalImage.setImageResource(0);
		animalImage.setImageResource(resID);
		}catch(NullPointerException nfe){
			Log.i("setImageOf", ""+nfe);
			// On a NullPointerException it moves on to the next slide instead of staying on an
			// empty one.
			showNextAnimal();
		}

	}
	/**
	 * Speaks the current name at once and schedules the matching sound, so each slide change and
	 * each picture tap give both.
	 */
	public void playCurrentAnimation(){
		speakAnimalName();
		// The 800 ms delay gives the spoken name a head start before the animal sound starts. The
		// index is read when the timer fires, not when it is posted. The sound is restarted rather
		// than toggled, and nothing plays once the screen is left.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if(!isFinishing() && !isDestroyed() && soundFiles!=null && currentIndex<=soundFiles.size()-1){
					stopPlaying();
					playSound(soundFiles.get(currentIndex));
				}

			}
		}, 800);

	}
}

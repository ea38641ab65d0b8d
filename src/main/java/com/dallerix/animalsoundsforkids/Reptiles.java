/*
 * Runs a slideshow of five animal entries under the reptiles category label, in shuffled order.
 * For each entry it shows a picture and a localized name, speaks the name with text-to-speech and
 * then plays a sound file from the app assets. onCreate builds the views and speech engine, fills
 * and shuffles the paired name and sound lists, sets up ads and shows the first item. The next and
 * previous buttons, the image, the play button and the D-pad keys then move currentIndex or replay
 * the current item through showItem and announceAndPlay. All of these paths share currentIndex,
 * the single MediaPlayer and the loaded interstitial. Reaching the last item schedules an
 * interstitial, and the back key shows one before returning to Dashboard.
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
 * Activity that is also its own click and animation listener; the animation callbacks are empty,
 * so only onClick does any work.
 */
public class Reptiles extends Activity implements Animation.AnimationListener,
	View.OnClickListener {
	
    ContextHolder appHelper;
    private Button previousButton;
    private Button nextButton;
    private ImageButton languageButton;
    private TextView animalNameView;
    private TextView topNamesView;
    private TextView categoryView;
    private ImageView animalImage;
    /**
     * Holds a loaded interstitial; it is null before loading finishes, after loading fails and
     * once the ad has been shown, so every show call checks it first.
     */
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    private FrameLayout adContainer;

    /**
     * The one player for item sounds; stopPlaying and releasePlayer release it and set it to null,
     * so the next isPlaying call in playSound falls into its catch branch.
     */
    private MediaPlayer mediaPlayer;
    private ImageButton playButton;
    SharedPreferences languagePrefs;
    TextToSpeech tts;
    
    /**
     * Seed fixed when the activity object is created; shuffleLists hands it to both shuffles so
     * the two lists end up in the same order.
     */
    long randomSeed = System.nanoTime();
    
    /**
     * Last text passed to the speech engine by speakCurrentName, reused by the fallback speak and
     * by the older-platform branch of the engine's init callback.
     */
    String speechText;
    boolean slideshowFinished = false;

    /**
     * Position shared by animalNames and soundFiles; the button enabling in showNext and
     * showPrevious keeps the button paths within 0 to size minus one.
     */
    private int currentIndex = 0;
    String currentAnimal;
    private int ttsLanguageResult = -1;

    /**
     * Asset file names, kept index-aligned with animalNames by shuffleLists.
     */
    ArrayList<String> soundFiles = new ArrayList<String>();

    /**
     * Keys used as drawable and string resource names, and shown unchanged in the top text view.
     */
    ArrayList<String> animalNames = new ArrayList<String>();

    boolean ready = false;

	/*
	 * speaks the displayed animal name in the language stored in the preferences
	 */
	
	@SuppressWarnings("deprecation")
	private void speakCurrentName() {
		// Only IllegalArgumentException is caught here; anything else thrown by the speech calls
		// reaches the caller.
		try {
			String languageSet;
			//get locale for language previously set
			SharedPreferences sharedPreferences = this.getSharedPreferences("languageSettingPrefName",
					Context.MODE_PRIVATE);

			// An unset preference reads as en, so a first run speaks English.
			languageSet = sharedPreferences.getString("selectedlang", "en");
			String text = animalNameView.getText().toString();
			// Saved so the fallback below and the init callback can speak the same text again.
			speechText = text;
			// Every name is spoken at the normal rate; only the Tamil branch below slows it.
			tts.setSpeechRate(1.0f);

			// Each branch builds a locale from the language code, the display country of a
			// country-less locale and the literal string variant, sets it on the engine, and
			// speaks with QUEUE_FLUSH, which drops any utterance still queued. A code that matches
			// no branch speaks nothing here.
			if (null != languageSet) {
				if (languageSet.equals("en")) {
					Locale langLocale = new Locale("en");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					// The setLanguage result is kept in ttsLanguageResult. Only the fallback
					// below reads it. It starts at -1.
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("af")) {
					new Locale("af");

					// This branch alone uses a fixed country, NA, in place of the derived display
					// country.
					Locale locale = new Locale("af", "NA", "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("ar")) {
					Locale langLocale = new Locale("ar");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);

					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("bn")) {
					Locale langLocale = new Locale("bn");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);

					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("be")) {
					Locale langLocale = new Locale("be");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("bg")) {
					Locale langLocale = new Locale("bg");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("ca")) {
					Locale langLocale = new Locale("ca");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("zh")) {
					Locale langLocale = new Locale("zh");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("hr")) {
					Locale langLocale = new Locale("hr");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("cs")) {
					Locale langLocale = new Locale("cs");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("da")) {
					Locale langLocale = new Locale("da");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("nl")) {
					Locale langLocale = new Locale("nl");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("et")) {
					Locale langLocale = new Locale("et");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("fi")) {
					Locale langLocale = new Locale("fi");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("fil")) {
					Locale langLocale = new Locale("fil");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("fr")) {
					Locale langLocale = new Locale("fr");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("de")) {
					Locale langLocale = new Locale("de");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);

					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("el")) {
					Locale langLocale = new Locale("el");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("gu")) {
					Locale langLocale = new Locale("gu");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("hi")) {
					Locale langLocale = new Locale("hi");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("hu")) {
					Locale langLocale = new Locale("hu");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("iw")) {
					Locale langLocale = new Locale("iw");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("in")) {
					// The stored code in is turned into id when the locale is built.
					Locale langLocale = new Locale("id");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("it")) {
					Locale langLocale = new Locale("it");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("ja")) {
					Locale langLocale = new Locale("ja");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("kn")) {
					Locale langLocale = new Locale("kn");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("ko")) {
					Locale langLocale = new Locale("ko");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("lv")) {
					Locale langLocale = new Locale("lv");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("ms")) {
					Locale langLocale = new Locale("ms");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("mr")) {
					Locale langLocale = new Locale("mr");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("no")) {
					Locale langLocale = new Locale("no");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("fa")) {
					Locale langLocale = new Locale("fa");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("pl")) {
					Locale langLocale = new Locale("pl");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("pt")) {
					Locale langLocale = new Locale("pt");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("ro")) {
					Locale langLocale = new Locale("ro");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("ru")) {
					Locale langLocale = new Locale("ru");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("sr")) {
					Locale langLocale = new Locale("sr");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("sl")) {
					Locale langLocale = new Locale("sl");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("sk")) {
					Locale langLocale = new Locale("sk");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("es")) {
					Locale langLocale = new Locale("es");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("sv")) {
					Locale langLocale = new Locale("sv");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("sw")) {
					Locale langLocale = new Locale("sw");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("ta")) {
					Locale langLocale = new Locale("ta");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					// Set after setLanguage and before speak, so only this utterance is slowed;
					// the next call resets the rate to 1.0 at the top of the method.
					tts.setSpeechRate(0.2f);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

				} else if (languageSet.equals("te")) {
					Locale langLocale = new Locale("te");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("th")) {
					Locale langLocale = new Locale("th");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("tr")) {
					Locale langLocale = new Locale("tr");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("uk")) {
					Locale langLocale = new Locale("uk");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("vi")) {
					Locale langLocale = new Locale("vi");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				} else if (languageSet.equals("zu")) {
					Locale langLocale = new Locale("zu");

					Locale locale = new Locale(langLocale.getLanguage(), langLocale.getDisplayCountry(), "variant");
					ttsLanguageResult = tts.setLanguage(locale);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				}
			}
			// LANG_MISSING_DATA is -1, the starting value of ttsLanguageResult, so a code that
			// matches no branch on the first call still takes this path. Later, an unmatched code
			// reuses the result of the previous call. This path only queries the default locale
			// and speaks speechText again with QUEUE_FLUSH, which cuts off the first attempt.
			if (ttsLanguageResult == TextToSpeech.LANG_MISSING_DATA||ttsLanguageResult == TextToSpeech.LANG_NOT_SUPPORTED) {
					// check the default language
					Locale locale = Locale.getDefault();
					ttsLanguageResult = tts.isLanguageAvailable(locale);
					tts.speak(speechText, TextToSpeech.QUEUE_FLUSH, null);
				}

			
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} 
		
	}
	
	/**
	 * Puts a banner sized to the screen width into the container and requests an interstitial. The
	 * interstitial field is filled only in the load callback, so show requests made before it
	 * arrives do nothing.
	 */
	private void loadAds() {
		adContainer = this.findViewById(R.id.ad_view_container);
		bannerAd = new AdView(this);
		bannerAd.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
		adContainer.addView(bannerAd);

		loadBannerAd();

		AdRequest adRequest = new AdRequest.Builder()
				.build();
		InterstitialAd.load(this,
				getResources().getString(R.string.interstitital_ad_unit_id), adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						// Leaves the field null, so the back key goes straight to Dashboard.
						interstitialAd = null;
					}

					@Override
					public void onAdLoaded(InterstitialAd ad) {
						interstitialAd = ad;

						interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

							@Override
							public void onAdDismissedFullScreenContent() {
								// slideshowFinished is set on reaching the last item, and the back
								// key clears it. While it is set, dismissing the ad keeps this
								// screen. An ad shown by the back key moves to Dashboard.
								if (!slideshowFinished) {
									Log.d("TAG", "The ad was dismissed.");
									Intent intent = new Intent(getApplicationContext(), Dashboard.class);
									startActivity(intent);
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

							// Clearing the field once the ad is up means each loaded interstitial
							// is shown at most once; a later back key navigates directly.
							@Override
							public void onAdShowedFullScreenContent() {
								// Called when ad is shown.
								interstitialAd = null;
								Log.d("TAG", "The ad was shown.");
							}

						});
					}
				});
	}

    /**
     * Binds the views, creates the speech engine, wires every clickable view to onClick and starts
     * a first announcement. It runs before shuffleLists, so the sound runnable posted by
     * announceAndPlay finds the lists filled only because that runnable runs 800 ms later.
     */
    private void initViews() {
		appHelper=new ContextHolder(getApplicationContext());

		playButton=findViewById(R.id.play);
		animalImage=findViewById(R.id.animalImageView);
		animalNameView=findViewById(R.id.animalname);
		topNamesView=findViewById(R.id.topanimalnames);
		categoryView=findViewById(R.id.categorynames);
		categoryView.setText(getResources().getString(R.string.reptiles));
		languageButton=findViewById(R.id.languages);

		previousButton=findViewById(R.id.btnprevious);
		nextButton=findViewById(R.id.btnnext);


		languagePrefs = this.getSharedPreferences("languageSettingPrefName",
				Context.MODE_PRIVATE);

		// The engine starts asynchronously, and onInit speaks the current name again once the
		// engine reports a status other than ERROR.
		tts = new TextToSpeech(Reptiles.this.getApplicationContext()
				, new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {
						if (status != TextToSpeech.ERROR) {
							// The two outer branches differ only in that the second also catches
							// IllegalArgumentException. Inside each, speakCurrentName is used
							// above LOLLIPOP; otherwise the default locale is queried and
							// speechText is spoken.
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
								try {
									if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
										speakCurrentName();

									} else {
										Locale locale = Locale.getDefault();
										ttsLanguageResult = tts.isLanguageAvailable(locale);
										tts.speak(speechText, TextToSpeech.QUEUE_FLUSH, null);
									}
								} catch (NullPointerException e) {
									e.printStackTrace();
								}
							} else {
								try {
									if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
										speakCurrentName();
									} else {
										Locale locale = Locale.getDefault();
										ttsLanguageResult = tts.isLanguageAvailable(locale);
										tts.speak(speechText, TextToSpeech.QUEUE_FLUSH, null);
									}
								} catch (NullPointerException e) {
									e.printStackTrace();
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});

		// The slideshow starts at index 0, so previous starts disabled and next enabled, matching
		// the rules in showNext and showPrevious.
		previousButton.setEnabled(false);

		previousButton.setOnClickListener(this);

		animalImage.setOnClickListener(this);

		nextButton.setOnClickListener(this);
		nextButton.setEnabled(true);

		playButton.setOnClickListener(this);
		languageButton.setOnClickListener(this);
		announceAndPlay();

		
	}

	/**
	 * animate and reanimate the images
	 */
	private void animateImage() {
		// getAnimation returns the zoom-in just started, so its duration sets the delay before the
		// zoom-out; if either step throws, the exception is swallowed and no zoom-out runs.
		try{
			animalImage.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.zoomin));
			// The zoom-out starts once the zoom-in has run, so that both are seen.
			animalImage.postDelayed(new Runnable() {
				public void run() {
					animalImage.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
							R.anim.zoomout));
				}
			}, animalImage.getAnimation().getDuration());
		}catch(NullPointerException | IllegalStateException  npe){
		}

	}

	/**
	 * release the media player, if any
	 */
	private void stopPlaying() {
		// Does nothing when no player exists, so it can be called before every change of item or
		// screen.
		try{
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}catch (NullPointerException | IllegalStateException se) {
			Log.i("stopPlaying", se + "");
			}
		}

		/**
		 * Converts the display width from pixels to density-independent units for the adaptive
		 * banner; for example, 1080 px at density 2.625 gives 411 after the int cast drops the
		 * fraction.
		 */
		private AdSize getBannerAdSize() {
			// Determine the screen width (less decorations) to use for the ad width.
			Display display = getWindowManager().getDefaultDisplay();
			DisplayMetrics outMetrics = new DisplayMetrics();
			display.getMetrics(outMetrics);

			float widthPixels = outMetrics.widthPixels;
			float density = outMetrics.density;

			int adWidth = (int) (widthPixels / density);

			return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
		}

		/**
		 * loadAds creates bannerAd and sets its unit id before calling this; the size is set
		 * before the request is sent.
		 */
		private void loadBannerAd() {
			// Request an ad
			AdRequest adRequest = new AdRequest.Builder()
					.build();

			AdSize adSize = getBannerAdSize();
			bannerAd.setAdSize(adSize);

			bannerAd.loadAd(adRequest);
		}

    /**
     * Refills both lists in the same order and shuffles each with a fresh Random built from the
     * same seed. Equal sizes and equal seeds give the same sequence of draws, so both lists get
     * the same permutation: if chameleon lands at index 3, chameleon.mp3 does too. Adding an entry
     * to only one list breaks this pairing.
     */
    private void shuffleLists(){
		soundFiles.clear();

		soundFiles.add("chameleon.mp3");
		soundFiles.add("crocodile.mp3");
		soundFiles.add("frog.mp3");
		soundFiles.add("snake.mp3");
		soundFiles.add("turtle.mp3");


			animalNames.clear();
			animalNames.add("chameleon");
			animalNames.add("crocodile");
			animalNames.add("frog");
			animalNames.add("snake");
			animalNames.add("turtle");

			Collections.shuffle(animalNames, new Random(randomSeed));
		Collections.shuffle(soundFiles,new Random(randomSeed));
	}

	/**
	 * Increments the index before showing the item. With five items, reaching index 4 disables
	 * next, marks the slideshow finished and, 800 ms later, shows any loaded interstitial, whose
	 * dismissal then keeps this screen.
	 */
	private void showNext(){
		try {
			stopPlaying();
			showItem(++currentIndex);
			if (currentIndex == 0) {
				previousButton.setEnabled(false);
				nextButton.setEnabled(true);

			} else if (currentIndex == animalNames.size() - 1) {
				previousButton.setEnabled(true);
				nextButton.setEnabled(false);
				slideshowFinished=true;
				Handler h=new Handler();
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						showInterstitialAd();
					}
				},800);

			}else{
				previousButton.setEnabled(true);
				nextButton.setEnabled(true);}
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirror of showNext without the ad; reaching index 0 disables previous again.
	 */
	private void showPrevious(){
		try {
			stopPlaying();
			showItem(--currentIndex);
			if (currentIndex == 0) {
				previousButton.setEnabled(false);
				nextButton.setEnabled(true);
			} else if (currentIndex == animalNames.size() - 1) {
				previousButton.setEnabled(true);
				nextButton.setEnabled(false);
			} else {
				previousButton.setEnabled(true);
				nextButton.setEnabled(true);
			}
		} catch (ArrayIndexOutOfBoundsException | NullPointerException | IllegalStateException ae) {
		}
	}

	/**
	 * The test is true for every index below the list size, so an index at or past the end does
	 * nothing. The name view is set before announceAndPlay because speakCurrentName reads the text
	 * to speak from that view. The name view shows the localized string resource keyed by the
	 * animal name, while the top view shows the raw key.
	 */
	private void showItem(int index) {
		try{
			if (index == animalNames.size() - 1||index==0||index < animalNames.size() - 1){
				releasePlayer();
		currentAnimal = animalNames.get(index);
		setAnimalImage(currentAnimal);
		animateImage();
		String packageName = this.getPackageName();
		// If no string resource has this name, getIdentifier returns 0 and setText throws
		// Resources.NotFoundException, caught below, so the rest of the update, including the
		// announcement, is skipped.
		int animalResId = getResources().getIdentifier(currentAnimal,
				"string", packageName);
		animalNameView.setText(animalResId);// current Name
		topNamesView.setText(animalNames.get(index));
				announceAndPlay();
			}

		}catch (NullPointerException npe) {
		}catch (OutOfMemoryError oome) {
		}catch (ArrayIndexOutOfBoundsException ar) {
		}catch(IllegalStateException e){
			Log.i("setupimage_ISE",e+"");

		}catch(Resources.NotFoundException res){
			res.printStackTrace();
		}
	}

	/**
	 * Same work as stopPlaying, without its exception handling.
	 */
	public void releasePlayer(){
		if(mediaPlayer!=null){
			mediaPlayer.release();
			mediaPlayer=null;
		}
	}

	@Override
	public void onAnimationEnd(Animation arg0) {

	}

	@Override
	public void onAnimationRepeat(Animation arg0) {

	}

	@Override
	public void onAnimationStart(Animation arg0) {

	}

	@Override
	public void onClick(View theView) {
		// Dispatches by view id. The play case releases the player first, so playSound finds no
		// player and starts the sound from the beginning instead of stopping it.
		switch (theView.getId()) {
		case R.id.languages:
			stopPlaying();
			Intent i = new Intent(getApplicationContext(), Langsettings.class);
			startActivity(i);
			break;
		case R.id.animalImageView:
			stopPlaying();
			announceAndPlay();
			break;
		case R.id.btnnext:
			showNext();
			break;
		case R.id.btnprevious:
			showPrevious();
			break;
		case R.id.play:
			stopPlaying();
			if (soundFiles != null) {
				// Keeps the index within the sound list before reading from it.
				if (currentIndex <= soundFiles.size() - 1)
					playSound(soundFiles.get(currentIndex));
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because the platform refuses window feature requests
		// once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slideshow);
		initViews();
		shuffleLists();
		loadAds();
		// initViews, this line and showItem(0) each call announceAndPlay, so three delayed sounds
		// are posted; each run stops the previous player first, so the sound restarts rather than
		// overlapping.
		announceAndPlay();
		showItem(0);

	}
	
	@Override
	public void onDestroy() {
		if (bannerAd != null) {
			bannerAd.destroy();
		}
		stopPlaying();
		if (tts != null) {
			tts.shutdown();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		 Log.d("debug", "we are here");  
	        switch (keyCode) {  
	        
	        case KeyEvent.KEYCODE_ESCAPE:  
	            Log.d("OnKey", "key pressed!");  
	            return true;  
	  
	        case KeyEvent.KEYCODE_BACK:
				stopPlaying();
				// A loaded interstitial is shown instead of leaving. Its dismiss callback then
				// does the navigation.
				if (interstitialAd != null) {
					slideshowFinished = false;
					interstitialAd.show(this);
				} else {
					try {
						Intent intent = new Intent(getApplicationContext(), Dashboard.class);
						startActivity(intent);
						finish();
					} catch (ActivityNotFoundException anfe) {
						anfe.printStackTrace();
					}

				}
				break;
				// Up and down fall through to the right-arrow handling, so all three advance like
				// the next button.
				case KeyEvent.KEYCODE_DPAD_UP:
	        case KeyEvent.KEYCODE_DPAD_DOWN:
	        case KeyEvent.KEYCODE_DPAD_RIGHT:
				// Like the disabled next button, nothing happens at the last item.
				if (currentIndex == animalNames.size() - 1) break;
				stopPlaying();
				showItem(++currentIndex);

				if (currentIndex == 0) {
					previousButton.setEnabled(false);
					nextButton.setEnabled(true);

				} else if (currentIndex == animalNames.size() - 1) {
					previousButton.setEnabled(true);
					nextButton.setEnabled(false);
					slideshowFinished=true;
					Handler h=new Handler();
					h.postDelayed(new Runnable() {
						@Override
						public void run() {
							showInterstitialAd();
						}
					},800);
				} else {
					previousButton.setEnabled(true);
					nextButton.setEnabled(true);
				}
	            break;  

	        case KeyEvent.KEYCODE_DPAD_LEFT:
				// Like the disabled previous button, nothing happens at the first item.
				if (currentIndex == 0) break;
				stopPlaying();
				showItem(--currentIndex);
				try {
					if (currentIndex == 0) {
						previousButton.setEnabled(false);
						nextButton.setEnabled(true);
					} else if (currentIndex == animalNames.size() - 1) {
						previousButton.setEnabled(true);
						nextButton.setEnabled(false);
					} else {
						previousButton.setEnabled(true);
						nextButton.setEnabled(true);
					}
				} catch (ArrayIndexOutOfBoundsException | NullPointerException | IllegalStateException ape) {
				}
				break;

	        default : return false;}
		return false;
	
}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		case android.R.id.home:
			
			stopPlaying();
			try {
				Intent intent = new Intent(getApplicationContext(), Dashboard.class);
				// CLEAR_TOP with NEW_TASK brings back a Dashboard already in the task by closing
				// the activities above it, instead of stacking a new copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} catch (NullPointerException | ActivityNotFoundException anfe) {
			}
			return true;
		
		default:
		return super.onOptionsItemSelected(item);
	}
	}

	@Override
	public void onPause() {
		if (bannerAd != null) {
			bannerAd.pause();
		}
		stopPlaying();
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
	 * Does nothing if no interstitial has loaded or the loaded one has already been shown.
	 */
	public void showInterstitialAd() {
		if (interstitialAd != null) {
			interstitialAd.show(this);
		}
	}

	/*
	 * playSound(String fileName)
	 * 
	 * stops the sound if one is playing, otherwise plays the given asset file
	 */
	public void playSound(String fileName) {
		// Acts as a toggle: a null player makes isPlaying throw, which counts as not playing. When
		// a sound is playing, it is stopped and released, but the field stays set. Otherwise the
		// named asset is opened, prepared synchronously and started; any failure is only logged.
		// The descriptor is closed in finally on both outcomes.
		Boolean isPlaying;
		try {

			isPlaying = mediaPlayer.isPlaying();
		} catch (Exception e) {
			isPlaying = false;
		}
		if (isPlaying) {
			mediaPlayer.stop();
			mediaPlayer.release();
		} else {
			AssetFileDescriptor afd = null;
			try {
				mediaPlayer = new MediaPlayer();
				// The name must match a file in the assets folder, as listed in shuffleLists.
				afd = getAssets().openFd(fileName);
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (Exception e) {
				Log.i("Error playing sound: ", e.toString());
			} finally {
				if (afd != null) {
					try {
						afd.close();
					} catch (IOException e) {
					}
				}
			}
		}

	}

	

	/**
	 * Looks up a drawable with the same name as the animal. Setting resource 0 first drops the old
	 * image before the new one is set. On a NullPointerException it moves on to the next item.
	 */
	public void setAnimalImage(String animalName) {

		try {
			int imageResId = getResources().getIdentifier(animalName,
					"drawable", getPackageName());
			animalImage.setImageResource(0);
			animalImage.setImageResource(imageResId);
		} catch (NullPointerException npe) {
			Log.i("setImageOf", npe + "");
			showNext();
		}

	}
	
	/**
	 * Speaks the name at once and plays the sound after 800 ms; initViews, onCreate, showItem and
	 * the image tap all call it.
	 */
	public void announceAndPlay(){
		speakCurrentName();

		Handler h=new Handler();
		// The runnable reads currentIndex when it runs, 800 ms later, not when it is posted. If
		// the user moves on within that time, the sound of the new item plays. The delay leaves
		// room for the spoken name first. The sound restarts rather than toggles, and nothing
		// plays once the screen is left.
		h.postDelayed(new Runnable(){
			public void run(){
				if (soundFiles != null && !isFinishing() && !isDestroyed()) {
					// Keeps the index within the sound list before reading from it.
					if (currentIndex <= soundFiles.size() - 1) {
						stopPlaying();
						playSound(soundFiles.get(currentIndex));
					}
				}
			}
		},800);
	}
}

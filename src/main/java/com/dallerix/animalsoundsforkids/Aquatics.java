/*
 * Runs a slideshow of six water animals: each slide shows a drawable and plays a zoom-in then
 * zoom-out animation. It then speaks the localized name with TextToSpeech in the language saved in
 * shared preferences, and about 800 ms later plays a matching mp3 from the assets. The name list
 * and sound list are shuffled in step, and currentIndex is the one position shared by showImage,
 * the click and key handlers and the delayed playback runnable. Next, previous and D-pad keys move
 * the index and set which buttons are enabled, and reaching the last slide tries to show a
 * preloaded interstitial ad. The back key shows that ad if it is still loaded; dismissing it
 * outside the last slide opens Dashboard and finishes this screen, while a banner sized to the
 * screen width sits in its own container.
 */
package com.dallerix.animalsoundsforkids;

import android.annotation.SuppressLint;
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

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import app.adview.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Acts as the click listener for all five controls wired in initViews, so onClick tells them apart
 * by view id.
 */
public class Aquatics extends Activity implements View.OnClickListener, Animation.AnimationListener {

	ContextHolder contextHelper;
	private ImageView animalImage;
	private ImageButton playButton;
	private Button previousButton, nextButton;
	private ImageButton languagesButton;
	private InterstitialAd interstitialAd;
	private AdView bannerAdView;
	private FrameLayout adContainer;
	/**
	 * Holds at most one player, and a non-null value may be a finished clip; it is released only
	 * when the next sound starts, the slide changes, or the screen pauses or is destroyed.
	 */
	private MediaPlayer mediaPlayer;

	private TextView animalNameText, topNameText, categoryText;
	/**
	 * Key of the animal on screen, set by showImage; the same key names its drawable and its
	 * string resource.
	 */
	String currentAnimal;
	SharedPreferences languagePrefs;
    /**
     * Last name passed to speakName; the fallback branch and the pre-Lollipop path in onInit speak
     * this value rather than reading the view again.
     */
    String speechText;
    /**
     * Result of the last setLanguage or isLanguageAvailable call. It starts as LANG_MISSING_DATA,
     * so on the first call a preference code with no branch still reaches the fallback speak.
     * Because it persists between calls, later fallbacks depend on the previous result.
     */
    private int ttsLanguageStatus = TextToSpeech.LANG_MISSING_DATA;
	TextToSpeech tts;
	/**
	 * One seed shared by both shuffles in setupAnimalLists, so the two lists get the same
	 * permutation.
	 */
	long randomSeed = System.nanoTime();
	/**
	 * Set when the last slide is reached and cleared only by the back key. The interstitial
	 * dismissal callback opens Dashboard only while this is false, so an ad shown on the last
	 * slide leaves the user on this screen.
	 */
	boolean atLastSlide = false;

	/**
	 * Position in both animalNames and soundFiles. The disabled buttons and the key guards keep it
	 * between 0 and the last index; nextSlide and previousSlide do not check bounds themselves.
	 */
	private int currentIndex = 0;
	// takes the file name
	ArrayList<String> soundFiles = new ArrayList<String>();
	// sets respective animal names to the images
	ArrayList<String> animalNames = new ArrayList<String>();
	boolean reserved = false;

	@SuppressLint("NewApi")
	private void speakName() {

		try{
			// The preference is read on every call, so a language picked in Langsettings applies
			// the next time a name is spoken, without restarting this screen.
			SharedPreferences langpref = getSharedPreferences("languageSettingPrefName", MODE_PRIVATE);
			String _selectedlang = langpref.getString("selectedlang", "en");
			// The name comes from the text view, so callers must set animalNameText first;
			// showImage does this before calling playCurrentSoundDelayed.
			String toSpeak = animalNameText.getText().toString();
			speechText = toSpeak;
			// Every name is spoken at the normal rate; only the Tamil branch below slows it.
			tts.setSpeechRate(1.0f);
			// Every listed branch repeats the English steps: build a locale, store the setLanguage
			// result for the fallback check, then speak with QUEUE_FLUSH so that any name still
			// queued is dropped for the newest one.
			if (_selectedlang !=null)
			{
				// The preference defaults to "en" when unset. A code not listed below is spoken
				// only by the fallback after the branches, while the last status is missing or unsupported.
				if (_selectedlang.equals("en"))
				{
					Locale targetLocale = new Locale("en");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("af"))
				{
					Locale targetLocale = new Locale("af");
					// Unlike the other branches, this one passes the country "NA" directly.
					ttsLanguageStatus = tts.setLanguage(new Locale("af", "NA", "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("ar"))
				{
					Locale targetLocale = new Locale("ar");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("bn"))
				{
					Locale targetLocale = new Locale("bn");ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("be"))
				{
					Locale targetLocale = new Locale("be");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("bg"))
				{
					Locale targetLocale = new Locale("bg");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("ca"))
				{
					Locale targetLocale = new Locale("ca");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("zh"))
				{
					Locale targetLocale = new Locale("zh");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("hr"))
				{
					Locale targetLocale = new Locale("hr");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("cs"))
				{
					Locale targetLocale = new Locale("cs");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("da"))
				{
					Locale targetLocale = new Locale("da");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("nl"))
				{
					Locale targetLocale = new Locale("nl");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("et"))
				{
					Locale targetLocale = new Locale("et");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("fi"))
				{
					Locale targetLocale = new Locale("fi");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("fil"))
				{
					Locale targetLocale = new Locale("fil");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("fr"))
				{
					Locale targetLocale = new Locale("fr");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("de"))
				{
					Locale targetLocale = new Locale("de");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("el"))
				{
					Locale targetLocale = new Locale("el");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("gu"))
				{
					Locale targetLocale = new Locale("gu");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("hi"))
				{
					Locale targetLocale = new Locale("hi");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("hu"))
				{
					Locale targetLocale = new Locale("hu");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("iw"))
				{
					Locale targetLocale = new Locale("iw");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("in"))
				{
					// The stored preference code here is in, while the locale is built from id, so
					// the matched value and the Locale argument differ for this language.
					Locale targetLocale = new Locale("id");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("it"))
				{
					Locale targetLocale = new Locale("it");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("ja"))
				{
					Locale targetLocale = new Locale("ja");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("kn"))
				{
					Locale targetLocale = new Locale("kn");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("ko"))
				{
					Locale targetLocale = new Locale("ko");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("lv"))
				{
					Locale targetLocale = new Locale("lv");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("ms"))
				{
					Locale targetLocale = new Locale("ms");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("mr"))
				{
					Locale targetLocale = new Locale("mr");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("no"))
				{
					Locale targetLocale = new Locale("no");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("fa"))
				{
					Locale targetLocale = new Locale("fa");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("pl"))
				{
					Locale targetLocale = new Locale("pl");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("pt"))
				{
					Locale targetLocale = new Locale("pt");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("ro"))
				{
					Locale targetLocale = new Locale("ro");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("ru"))
				{
					Locale targetLocale = new Locale("ru");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("sr"))
				{
					Locale targetLocale = new Locale("sr");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("sl"))
				{
					Locale targetLocale = new Locale("sl");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("sk"))
				{
					Locale targetLocale = new Locale("sk");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("es"))
				{
					Locale targetLocale = new Locale("es");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("sv"))
				{
					Locale targetLocale = new Locale("sv");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("sw"))
				{
					final Locale targetLocale = new Locale("sw");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("ta"))
				{
					final Locale targetLocale = new Locale("ta");
					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));
					// 0.2 is a fifth of the normal rate; it is put back to 1.0 at the top of the
					// next call, so it never carries over to another language.
					tts.setSpeechRate(0.2f);
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (_selectedlang.equals("te"))
				{
					final Locale targetLocale = new Locale("te");

					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));

					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);


				}
				else if (_selectedlang.equals("th"))
				{
					final Locale targetLocale = new Locale("th");

					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));

					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);


				}
				else if (_selectedlang.equals("tr"))
				{
					final Locale targetLocale = new Locale("tr");

					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));

					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);


				}
				else if (_selectedlang.equals("uk"))
				{
					final Locale targetLocale = new Locale("uk");

					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));

					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);


				}
				else if (_selectedlang.equals("vi"))
				{
					final Locale targetLocale = new Locale("vi");

					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));

					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);


				}
				else if (_selectedlang.equals("zu"))
				{
					final Locale targetLocale = new Locale("zu");

					ttsLanguageStatus = tts.setLanguage(new Locale(targetLocale.getLanguage(), targetLocale.getDisplayCountry(), "variant"));

					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);

				}
			}
			// isLanguageAvailable only queries the engine and does not switch its language, so
			// this repeat speaks speechText in whatever language the engine already has. After a
			// listed branch fails, the name is requested twice, and QUEUE_FLUSH makes this second
			// request interrupt the first.
			if (ttsLanguageStatus == TextToSpeech.LANG_MISSING_DATA || ttsLanguageStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
				Locale defaultLocale = Locale.getDefault();
				ttsLanguageStatus = tts.isLanguageAvailable(defaultLocale);
				tts.speak(speechText, TextToSpeech.QUEUE_FLUSH, null);
			}
		}catch(IllegalArgumentException iae){iae.printStackTrace();}

	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// requestWindowFeature has to come before setContentView, or Android throws when content
		// has already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slideshow);
		// initViews must run first because later steps use its views, and setupAnimalLists must
		// precede showImage(0), which reads animalNames.
		initViews();
		setupAnimalLists();
		loadAds();
		// This call and the one in initViews speak before showImage(0) has set the name text, so
		// they voice whatever the view holds then. Their delayed runnables read currentIndex later
		// and all play slide 0's sound, each stopping the previous one.
		playCurrentSoundDelayed();
		showImage(0);

	}

	private void initViews()
	{
		contextHelper = new ContextHolder(getApplicationContext());
		playButton = findViewById(R.id.play);
		animalImage = findViewById(R.id.animalImageView);
		animalNameText = findViewById(R.id.animalname);
		topNameText = findViewById(R.id.topanimalnames);

        categoryText = findViewById(R.id.categorynames);
        categoryText.setText(getResources().getString(R.string.wateranimals));

        languagesButton = findViewById(R.id.languages);
		previousButton = findViewById(R.id.btnprevious);
		nextButton = findViewById(R.id.btnnext);

        languagePrefs = getSharedPreferences("languageSettingPrefName",
                MODE_PRIVATE);
		// The engine binds asynchronously and the speak calls made during onCreate may come before
		// it is ready, so onInit calls speakName again once the engine reports success.
		tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
			@SuppressLint("NewApi")
			@Override
			public void onInit(int status) {
				// TTS is successfully initialized
				if (status != TextToSpeech.ERROR) {
					// Setting speech language
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						try {

							// Above Lollipop the full language selection in speakName runs;
							// otherwise the engine is queried for the default locale and the last
							// speechText is spoken in its current language.
							if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
								speakName();
							}
							else
							{
								Locale defaultLocale = Locale.getDefault();
								ttsLanguageStatus = tts.isLanguageAvailable(defaultLocale);
								tts.speak(speechText, TextToSpeech.QUEUE_FLUSH, null);
							}

						}catch (NullPointerException npe){npe.printStackTrace();}
					}
					else {
						// Same split as the branch above, for levels below M, also catching
						// IllegalArgumentException.
						try{
						if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
							speakName();
						}
						else
						{
							Locale defaultLocale = Locale.getDefault();
							ttsLanguageStatus = tts.isLanguageAvailable(defaultLocale);
							tts.speak(speechText, TextToSpeech.QUEUE_FLUSH, null);
						}
						}catch (NullPointerException | IllegalArgumentException npe){npe.printStackTrace();}

					}

				}

			}
		});


		// The slideshow starts at index 0, so previous begins disabled and next enabled.
		previousButton.setEnabled(false);
		previousButton.setOnClickListener(this);
		animalImage.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		nextButton.setEnabled(true);
		playButton.setOnClickListener(this);
		languagesButton.setOnClickListener(this);
		// Runs before setupAnimalLists fills the lists, but the sound lookup is deferred 800 ms,
		// by which time onCreate has filled them.
		playCurrentSoundDelayed();

	}

	private void animateImage(){
		try{
			final Animation zoomInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
			animalImage.startAnimation(zoomInAnimation);

			final Animation zoomOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomout);
			// The zoom-out starts once the zoom-in has run, so that both are seen.
			animalImage.postDelayed(new Runnable() {
				public void run() {
					animalImage.startAnimation(zoomOutAnimation);
				}
			}, zoomInAnimation.getDuration());
		}catch (NullPointerException | IllegalStateException myex){

		}
	}

	/**
	 * Releases rather than stops the player and nulls the field, so the next playSound finds no
	 * player and creates a fresh one.
	 */
	private void stopSound() {
		try {
			if (mediaPlayer != null) {

				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
		//Catch if the MediaPlayer has not been initialized
		catch (NullPointerException|IllegalStateException m){
			Log.i("stopPlaying", m+"");
		}
	}

	private AdSize getAdSize() {
		// Determine the screen width to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float density = outMetrics.density;

		float adWidthPixels = outMetrics.widthPixels;

		// Converts the screen width from pixels to density-independent pixels for the adaptive
		// banner; for example, 1080 px at density 3.0 gives 360 dp.
		int adWidth = (int) (adWidthPixels / density);

		// The anchored adaptive size picks a banner height suited to that width in the current
		// orientation.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	private void loadAds() {
		// Banner Ad
		adContainer = findViewById(R.id.ad_view_container);
		// The banner is created in code and added to ad_view_container, then sized and loaded by
		// loadBannerAd.
		bannerAdView = new AdView(this);
		bannerAdView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
		adContainer.addView(bannerAdView);
		loadBannerAd();

		// Load an interstitial ad.
		AdRequest adRequest = new AdRequest.Builder().build();
		// Only one interstitial is requested for the life of this screen. Once it is shown or
		// fails to show, the reference is set to null and not reloaded, so later back presses go
		// straight to Dashboard.
		InterstitialAd.load(
				this,
				getResources().getString(R.string.interstitital_ad_unit_id),
				adRequest,
				new InterstitialAdLoadCallback() {

					@Override
					public void onAdLoaded(InterstitialAd ad) {
						interstitialAd = ad;

						interstitialAd.setFullScreenContentCallback(
								new FullScreenContentCallback() {
									@Override
									public void onAdDismissedFullScreenContent() {
										// Called when fullscreen content is dismissed.
										if(!atLastSlide){
											Log.d("TAG", "The ad was dismissed.");
											// A dismissal outside the last slide, such as after
											// the back key, ends here in Dashboard and finishes
											// this activity.
											Intent intent = new Intent(getApplicationContext(), Dashboard.class);
											startActivity(intent);
											finish();
										}

									}

									@Override
									public void onAdFailedToShowFullScreenContent(AdError adError) {
										// Called when fullscreen content failed to show.
										Log.d("TAG", "The ad failed to show.");
										// Handled as a dismissal, so the user is not held on this screen.
										interstitialAd = null;
										onAdDismissedFullScreenContent();
									}

									// Clearing the reference on show makes the ad single-use: the
									// last-slide and back-key checks see null afterwards.
									@Override
									public void onAdShowedFullScreenContent() {
										// Called when fullscreen content is shown.
										interstitialAd = null;
										Log.d("TAG", "The ad was shown.");
									}
								});
					}

					// With the ad left null, reaching the last slide only logs and the back key
					// goes straight to Dashboard.
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						// Handle the error.
						interstitialAd = null;
					}
				});
	}

	private void loadBannerAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		AdSize adSize = getAdSize();
		bannerAdView.setAdSize(adSize);
		bannerAdView.loadAd(adRequest);
	}

	/**
	 * Both lists get the same keys in the same order, one with .mp3 appended. Each key also names
	 * a drawable and a string resource looked up by name in showImage.
	 */
	private void setupAnimalLists() {

		//clear lists
		soundFiles.clear();
		soundFiles.add("dolphin"+".mp3");
		soundFiles.add("orca"+".mp3");
		soundFiles.add("penquin"+".mp3");
		soundFiles.add("sealion"+".mp3");
		soundFiles.add("walrus"+".mp3");
		soundFiles.add("whale"+".mp3");

		//clear the array lists
		animalNames.clear();
		animalNames.add("dolphin");
		animalNames.add("orca");
		animalNames.add("penquin");
		animalNames.add("sealion");
		animalNames.add("walrus");
		animalNames.add("whale");

		// Two Random objects with the same seed give the same swap sequence for lists of equal
		// size, so after shuffling, soundFiles at index i is still the sound for animalNames at
		// index i. This holds only while both lists keep the same length.
		Collections.shuffle(animalNames, new Random(randomSeed));
		Collections.shuffle(soundFiles, new Random(randomSeed));
	}

	private void nextSlide()
	{
		try{
		stopSound();
		// The index is advanced before showImage reads it, and the button states below follow the
		// new value; with six animals, moving from 4 to 5 reaches the last slide.
		showImage(++currentIndex);

		if (currentIndex == 0)
		{
			//disable previous button on first slide
			previousButton.setEnabled(false);
			//enable Next Botton
			nextButton.setEnabled(true);
		 }


		else if (currentIndex == animalNames.size()-1)
		{
			//disable nextButton button on last slide
			previousButton.setEnabled(true);
			nextButton.setEnabled(false);
			// Marks the last slide so that dismissing the ad shown below keeps the user here
			// instead of opening Dashboard.
			atLastSlide = true;

			// Waits the same 800 ms as the sound delay, and shows the ad only if loading has
			// finished by then.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Show the ad (if available) on the last slide.
					if (interstitialAd != null) {
						interstitialAd.show(Aquatics.this);
					} else {
						Log.d("TAG", "The interstitial wasn't loaded yet.");
					}
				}
			},800);
		}
		else
		{
			//enable previous and next buttons
			previousButton.setEnabled(true);
			nextButton.setEnabled(true);
		}
		}catch (ArrayIndexOutOfBoundsException aio){aio.printStackTrace();}

	}

	private void previousSlide()
	{

		// Unlike nextSlide, this does not clear atLastSlide, so once the last slide has been seen
		// the flag stays true until the back key resets it.
		stopSound();
		// The decrement happens before showImage; the previous button is disabled at 0, which
		// keeps this path from taking the index below zero.
		showImage(--currentIndex);
        try {
            if (currentIndex == 0) {
                //disable previous button on first slide
                previousButton.setEnabled(false);
                //enable Next Botton
                nextButton.setEnabled(true);
            } else if (currentIndex == animalNames.size() - 1) {
                //disable nextButton button on last slide
                previousButton.setEnabled(true);
                nextButton.setEnabled(false);
            } else {
                //enable previous and next buttons
                previousButton.setEnabled(true);
                nextButton.setEnabled(true);
            }
        }
        catch (ArrayIndexOutOfBoundsException|NullPointerException|IllegalStateException e){}

	}

	/**
	 * Loads one slide in order: drops the old sound, sets image and animation, sets the localized
	 * name, then speaks and schedules the sound. The name must be set before
	 * playCurrentSoundDelayed, because speakName reads it from the view.
	 */
	private void showImage(int index){

		try {
			// Together the three tests accept any index up to the last one; an index past the end
			// skips the whole update.
			if (index == animalNames.size()-1 || index == 0 || index < animalNames.size()-1){
				releasePlayer();
				currentAnimal = animalNames.get(index);
				setImageOf(currentAnimal);
				animateImage();
				String packageName = getPackageName();
				// A key with no string resource gives id 0, and setText(0) then throws
				// Resources.NotFoundException. That is caught below, so the old name stays and the
				// top text and playback steps are skipped.
				int resId = this.getResources().getIdentifier(currentAnimal, "string", packageName);
				animalNameText.setText(resId);

				// the scrollable top names text
				topNameText.setText(animalNames.get(index));

                playCurrentSoundDelayed();

			}

		} catch (NullPointerException | OutOfMemoryError | ArrayIndexOutOfBoundsException aex) {

		} catch (IllegalStateException ilex) {
			Log.i("setupimage_ISE", ilex + "");
		} catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Same release-and-null as stopSound but without its catch; showImage uses it before a new
	 * slide.
	 */
	public void releasePlayer(){
			if (mediaPlayer != null){
				mediaPlayer.release();
				mediaPlayer = null;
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
			// Opening Langsettings stops the sound but does not finish this activity, so it stays
			// in the back stack.
			case R.id.languages:
				stopSound();
				Intent i = new Intent(getApplicationContext(), Langsettings.class);
				startActivity(i);
				break;
			case R.id.btnnext:
				nextSlide();
				break;

			case R.id.btnprevious:
				previousSlide();
				break;

			// Tapping the picture repeats the full sequence: the name is spoken again and the
			// sound plays after 800 ms.
			case R.id.animalImageView:
                stopSound();
				playCurrentSoundDelayed();
				break;

			case R.id.play:
                stopSound();
				// Plays the current sound at once with no spoken name; the bound check skips
				// playback if the index is past the sound list.
				if (soundFiles != null && currentIndex <= soundFiles.size()-1){
					playSound(soundFiles.get(currentIndex));
				}
				break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		Log.d("debug", "we are here");
		// Every case except ESCAPE ends by returning false, reporting the key as not consumed.
		switch (keyCode) {

			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_UP:
				// Like the disabled next button, nothing happens on the last slide.
				if (currentIndex == animalNames.size() - 1) break;
                // Repeats nextSlide inline, but shows the ad through showInterstitial, which does
                // nothing when no ad is loaded.
                stopSound();
				showImage(++currentIndex);
				if (currentIndex == 0) {
					previousButton.setEnabled(false);
					nextButton.setEnabled(true);
				} else if (currentIndex == animalNames.size() - 1) {
					previousButton.setEnabled(true);
					nextButton.setEnabled(false);
					atLastSlide = true;
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							showInterstitial();
						}
					}, 800);
				} else {
					previousButton.setEnabled(true);
					nextButton.setEnabled(true);
				}
				break;

			case KeyEvent.KEYCODE_DPAD_LEFT:
				// Like the disabled previous button, nothing happens on the first slide.
				if (currentIndex == 0) break;
                stopSound();
				// previousSlide calls stopSound again; that second call does nothing because the
				// field is already null.
				previousSlide();
				break;

			case KeyEvent.KEYCODE_BACK:
                stopSound();
				if (interstitialAd != null) {
					// Clearing atLastSlide makes the dismissal callback open Dashboard even when
					// the back key is pressed on the last slide.
					atLastSlide = false;
					interstitialAd.show(Aquatics.this);
				} else {
					try
					{
						// Without a loaded ad, the back key goes to Dashboard directly.
						Intent intent = new Intent(getApplicationContext(),
								Dashboard.class);
						startActivity(intent);
						finish();
					}
					catch (ActivityNotFoundException anf) {anf.printStackTrace();}
				}

				break;

			case KeyEvent.KEYCODE_ESCAPE:
				Log.d("OnKey", "key pressed!");
				return true;
		}

		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
                stopSound();
				try
				{
					Intent intent = new Intent(getApplicationContext(), Dashboard.class);
					// CLEAR_TOP reuses a Dashboard already running in the task and closes the
					// activities above it.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				}
				catch(NullPointerException | ActivityNotFoundException er){}

				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	//Destroy the banner ad
	//Called before the activity is destroyed
	@Override
	public void onDestroy() {
		// Releases the banner, the media player and the speech engine bound in initViews before
		// the activity goes away.
		if (bannerAdView != null) {
			bannerAdView.destroy();
		}
		stopSound();
		if (tts != null) {
			tts.shutdown();
		}
		super.onDestroy();
	}
	//Called when the current activity is being paused
	@Override
	public void onPause() {
		// Pausing the banner and releasing the player here stops the animal sound when the screen
		// goes to the background.
		if (bannerAdView != null) {
			bannerAdView.pause();
		}
		stopSound();
		super.onPause();
	}
	@Override
	public void onResume() {
		// Only the banner is resumed; no name or sound restarts until the user navigates or taps.
		super.onResume();
		if (bannerAdView != null) {
			bannerAdView.resume();
		}
	}
	/**
	 * Used by the D-pad path; does nothing if no interstitial is loaded or it was already shown.
	 */
	public void showInterstitial() {
		// Show the ad if it's ready.

		if (interstitialAd != null) {
			interstitialAd.show(this);
		}
	}

	public void playSound(String soundfile) {
		Boolean isPlaying = false;
		try {
			// isPlaying on a null or released player throws, and the catch treats that as not
			// playing. Because the shown callers call stopSound first, they always reach the
			// branch that creates a new player.
			isPlaying = mediaPlayer.isPlaying();
		} catch (Exception ex) {
			isPlaying = false;
		}
		if (isPlaying) {
			mediaPlayer.stop();
			mediaPlayer.release();
		} else {

			AssetFileDescriptor assetFileDescriptor = null;
			//Using a try-finally block  to catch the Errors

			try {
				// A fresh player is made per call and the field owns it until stopSound or
				// releasePlayer runs. If a later step throws, the unstarted player stays in the
				// field until the next release.
				mediaPlayer = new MediaPlayer();

				// open the sound file from the assets folder
				assetFileDescriptor = getAssets().openFd(soundfile);

				// Assets are read through a descriptor into the packaged file, so the start offset
				// and length select just this mp3.
				mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
						assetFileDescriptor.getStartOffset(),
						assetFileDescriptor.getLength());

				// prepare blocks the calling thread until the clip is ready to start.
				mediaPlayer.prepare();

				// starts playback of the audio files
				mediaPlayer.start();
			} catch (Exception e) {
				// A missing asset or an unreadable file only logs, and the slide stays silent.
				Log.i("Error playing sound: ", e.toString());
			} finally {
				//closes the file description
				if (assetFileDescriptor != null) {
					try {

						// The player keeps its own reference once setDataSource returns, so
						// closing the descriptor here does not stop playback.
						assetFileDescriptor.close();
					} catch (IOException e) {
					}
				}
			}

		}
	}


	/**
	 * A name with no drawable gives id 0, and setImageResource(0) leaves the view empty rather
	 * than throwing.
	 */
	public void setImageOf(String imageName){
		try {
			//get the resource integer id of the image
			int resid = getResources().getIdentifier(imageName, "drawable", getPackageName());

			//clear the previous imageview resource and set the new one
			animalImage.setImageResource(0);
			//set the new resource id
			animalImage.setImageResource(resid);
		} catch (NullPointerException npex) {
			Log.i("setImageOf", npex + "");
			// On a null pointer here, the slideshow advances currentIndex and shows the next
			// animal.
			nextSlide();
		}

	}

	/**
	 * Speaks the current name at once and plays the matching sound 800 ms later. Each call posts
	 * its own runnable, and initViews, onCreate and showImage each call this during startup. The
	 * sound restarts rather than toggles, and nothing plays once the screen is left.
	 */
	public void playCurrentSoundDelayed() {

	    speakName();
		// Each call posts a new runnable and keeps no handle to it, so earlier ones cannot be
		// cancelled; each one stops whatever is playing before starting its own sound.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				// currentIndex is read when the runnable fires, not when it was posted, so a slide
				// change within the 800 ms plays the new slide's sound.
				if (!isFinishing() && !isDestroyed() && soundFiles != null && currentIndex <= soundFiles.size() - 1) {
					stopSound();
					playSound(soundFiles.get(currentIndex));
				}
			}
		},800);
	}
}

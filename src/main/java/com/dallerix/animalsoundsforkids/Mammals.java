/*
 * Runs a slideshow of mammals: two parallel lists of names and asset sound files are shuffled into
 * one shared order, and a single index picks the current item. For each item, showItem sets a
 * drawable and a localized name string looked up by the name, speaks that name through
 * text-to-speech in the saved language, and plays the matching sound 800 ms later. Buttons and
 * D-pad keys move the index and switch the previous and next buttons on or off at the ends.
 * Reaching the last item schedules an interstitial ad. The back key either shows that ad, whose
 * dismissal returns to Dashboard, or returns to Dashboard directly.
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
 * Both listener roles are handled by the activity itself. Clicks are routed by view id in onClick.
 * The animation callbacks are empty because animation timing is done with postDelayed.
 */
public class Mammals extends Activity implements View.OnClickListener, Animation.AnimationListener {

	ContextHolder sharedHelper;
	private MediaPlayer mPlayer;
	private FrameLayout adContainerView;
	private AdView adView;
	private InterstitialAd mInterstitialAd;
	TextToSpeech ttobj;
	SharedPreferences languagePrefs;
	/**
	 * Status returned by the most recent setLanguage or isLanguageAvailable call. applyTtsLanguage
	 * checks it after choosing a language to decide whether to fall back.
	 */
	private int ttsLang = TextToSpeech.LANG_MISSING_DATA;
	/**
	 * Text most recently taken from currentText by applyTtsLanguage. The fallback paths and the
	 * engine's init callback speak it again.
	 */
	String textToSpeakFirst;
	String currentAnimal;
	ArrayList<String> animalNames = new ArrayList<String>();
	ArrayList<String> soundFiles = new ArrayList<String>();
	/**
	 * One seed per activity instance, used for both shuffles so the two lists get the same
	 * permutation. A new instance draws a new seed and so a new order.
	 */
	long shuffleSeed = System.nanoTime();
	private ImageView image;
	private ImageButton play;
	private TextView currentText;
	private TextView topnames;
	private TextView categorynames;
	private ImageButton languages;
	/**
	 * Set when the last item is reached and cleared by the back key. The interstitial dismissal
	 * callback reads it to decide whether to leave this screen.
	 */
	boolean lastreached = false;
	private Button previousButton, nextButton;
	/**
	 * Position in both animalNames and soundFiles. Navigation, the play button and the delayed
	 * sound in speakThenPlay all read it, so it must stay within the lists' range.
	 */
	private int index = 0;
	boolean isReady = false;

	/**
	 * Binds the views and creates the text-to-speech engine. It disables previous, wires every
	 * clickable view to onClick, and ends with speakThenPlay. That call runs before
	 * loadSoundLists, but its sound is posted to the main thread and runs only after onCreate
	 * returns, when the lists are filled.
	 */
	private void initViews() {
		sharedHelper = new ContextHolder(getApplicationContext());

		play = findViewById(R.id.play);
		image = findViewById(R.id.animalImageView);
		currentText = findViewById(R.id.animalname);
		topnames = findViewById(R.id.topanimalnames);

		categorynames = findViewById(R.id.categorynames);
		categorynames.setText(getResources().getString(R.string.mammals));

		languages = findViewById(R.id.languages);
		previousButton = findViewById(R.id.btnprevious);
		nextButton = findViewById(R.id.btnnext);

		languagePrefs = getSharedPreferences("languageSettingPrefName",
				MODE_PRIVATE);
		// Engine setup is asynchronous. Speech requested before onInit may not be heard, so onInit
		// speaks the current name again once the engine is ready.
		ttobj = new TextToSpeech(getApplicationContext(), 
				new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int status) {
					if(status != TextToSpeech.ERROR){
						// On M and later the inner LOLLIPOP test always holds, so this branch
						// applies the saved language. The else branch below also catches
						// IllegalArgumentException.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							try {
								if (Build.VERSION.SDK_INT >  Build.VERSION_CODES.LOLLIPOP) {
									applyTtsLanguage();
								} else {
									// On LOLLIPOP and earlier the default locale is only queried,
									// not set, and the last text is spoken with whatever language
									// the engine already has.
									Locale defaultLanguage = Locale.getDefault();
									ttsLang = ttobj.isLanguageAvailable(defaultLanguage);
									ttobj.speak(textToSpeakFirst, TextToSpeech.QUEUE_FLUSH, null);
								}	

							}catch(NullPointerException e) {
								e.printStackTrace();
							}

						} else {
							try{
								if (Build.VERSION.SDK_INT >  Build.VERSION_CODES.LOLLIPOP) {
									applyTtsLanguage();
								} else {
									Locale defaultLanguage = Locale.getDefault();
										ttsLang = ttobj.isLanguageAvailable(defaultLanguage);
										ttobj.speak(textToSpeakFirst, TextToSpeech.QUEUE_FLUSH, null);
									}
							}catch(NullPointerException e) {
								e.printStackTrace();
							}catch(IllegalArgumentException e) {
								e.printStackTrace();
							}

						}
					}
				}   
		});

		previousButton.setEnabled(false);
		previousButton.setOnClickListener(this);
		image.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		nextButton.setEnabled(true);
		play.setOnClickListener(this);
		languages.setOnClickListener(this);
		speakThenPlay();

	}

	/**
	 * Reads the saved code under "selectedlang" (default "en") and speaks the current on-screen
	 * name with it. Each branch builds a locale from the code and the fixed variant "variant",
	 * stores setLanguage's status in ttsLang, then speaks, flushing any queued speech. For
	 * example, "ta" selects Tamil and lowers the rate to 0.2. A code with no branch leaves ttsLang
	 * unchanged and speaks nothing unless the fallback below fires.
	 */
	private void applyTtsLanguage() {

		try {
			SharedPreferences languageSettings = getSharedPreferences("languageSettingPrefName", MODE_PRIVATE);
			// This same preferences file is opened in initViews as languagePrefs. Here it is
			// reopened on each call so a language changed on another screen applies to the next
			// name spoken.
			String selectedLang = languageSettings.getString("selectedlang", "en");
			String words = currentText.getText().toString();
			textToSpeakFirst = words;
			// Every name is spoken at the normal rate; only the Tamil branch below slows it.
			ttobj.setSpeechRate(1.0f);

			if(selectedLang != null) {
				 if (selectedLang.equals("en")){
					Locale english = new Locale("en");
					ttsLang = ttobj.setLanguage(new Locale(english.getLanguage(), english.getDisplayCountry(), "variant"));
					ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if (selectedLang.equals("af")){
					new Locale("af");
					// Unlike the other branches, this one uses the fixed country "NA".
					ttsLang = ttobj.setLanguage(new Locale("af", "NA", "variant"));
					ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if(selectedLang.equals("ar")){
					Locale arabic = new Locale("ar");
					ttsLang = ttobj.setLanguage(new Locale(arabic.getLanguage(), arabic.getDisplayCountry(), "variant"));
					ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if(selectedLang.equals("bn")){
					Locale bengali = new Locale("bn");
					ttsLang = ttobj.setLanguage(new Locale(bengali.getLanguage(), bengali.getDisplayCountry(), "variant"));
					ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if(selectedLang.equals("be")){
					Locale belarusian = new Locale("be");
					ttsLang = ttobj.setLanguage(new Locale(belarusian.getLanguage(), belarusian.getDisplayCountry(), "variant"));
					ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if(selectedLang.equals("bg")){
					Locale bulgarian = new Locale("bg");
					ttsLang = ttobj.setLanguage(new Locale(bulgarian.getLanguage(), bulgarian.getDisplayCountry(), "variant"));
					ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if(selectedLang.equals("ca")){
					Locale catalan = new Locale("ca");
					ttsLang = ttobj.setLanguage(new Locale(catalan.getLanguage(), catalan.getDisplayCountry(), "variant"));
					ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if(selectedLang.equals("zh")){
					Locale chinese = new Locale("zh");
					ttsLang = ttobj.setLanguage(new Locale(chinese.getLanguage(), chinese.getDisplayCountry(), "variant"));
					ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if(selectedLang.equals("hr")){
					Locale croatian = new Locale("hr");
					ttsLang = ttobj.setLanguage(new Locale(croatian.getLanguage(), croatian.getDisplayCountry(), "variant"));
					ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if(selectedLang.equals("cs")){
					Locale czech = new Locale("cs");
					ttsLang = ttobj.setLanguage(new Locale(czech.getLanguage(), czech.getDisplayCountry(), "variant"));
					ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
				}
				else if(selectedLang.equals("da")){
			            Locale danish = new Locale("da");
			            ttsLang = ttobj.setLanguage(new Locale(danish.getLanguage(), danish.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("nl")) {
			            Locale dutch = new Locale("nl");
			            ttsLang = ttobj.setLanguage(new Locale(dutch.getLanguage(), dutch.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("et")) {
			            Locale estonian = new Locale("et");
			            ttsLang = ttobj.setLanguage(new Locale(estonian.getLanguage(), estonian.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("fi")) {
			            Locale finnish = new Locale("fi");
			            ttsLang = ttobj.setLanguage(new Locale(finnish.getLanguage(), finnish.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("fil")) {
			            Locale filipino = new Locale("fil");
			            ttsLang = ttobj.setLanguage(new Locale(filipino.getLanguage(), filipino.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("fr")) {
			            Locale french = new Locale("fr");
			            ttsLang = ttobj.setLanguage(new Locale(french.getLanguage(), french.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("de")) {
			            Locale german = new Locale("de");
			            ttsLang = ttobj.setLanguage(new Locale(german.getLanguage(), german.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("el")) {
			            Locale greek = new Locale("el");
			            ttsLang = ttobj.setLanguage(new Locale(greek.getLanguage(), greek.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("gu")) {
			            Locale gujarati = new Locale("gu");
			            ttsLang = ttobj.setLanguage(new Locale(gujarati.getLanguage(), gujarati.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("hi")) {
			            Locale hindi = new Locale("hi");
			            ttsLang = ttobj.setLanguage(new Locale(hindi.getLanguage(), hindi.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("hu")) {
			            Locale hungarian = new Locale("hu");
			            ttsLang = ttobj.setLanguage(new Locale(hungarian.getLanguage(), hungarian.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("iw")) {
			            Locale hebrew = new Locale("iw");
			            ttsLang = ttobj.setLanguage(new Locale(hebrew.getLanguage(), hebrew.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("in")) {
			            // The stored code is "in", but the locale is built from "id".
			            Locale indonesian = new Locale("id");
			            ttsLang = ttobj.setLanguage(new Locale(indonesian.getLanguage(), indonesian.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("it")) {
			            Locale italian = new Locale("it");
			            ttsLang = ttobj.setLanguage(new Locale(italian.getLanguage(), italian.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("ja")) {
			            Locale japanese = new Locale("ja");
			            ttsLang = ttobj.setLanguage(new Locale(japanese.getLanguage(), japanese.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("kn")) {
			            Locale kannada = new Locale("kn");
			            ttsLang = ttobj.setLanguage(new Locale(kannada.getLanguage(), kannada.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("ko")) {
			            Locale korean = new Locale("ko");
			            ttsLang = ttobj.setLanguage(new Locale(korean.getLanguage(), korean.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("lv")) {
			            Locale latvian = new Locale("lv");
			            ttsLang = ttobj.setLanguage(new Locale(latvian.getLanguage(), latvian.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("ms")) {
			            Locale malay = new Locale("ms");
			            ttsLang = ttobj.setLanguage(new Locale(malay.getLanguage(), malay.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("mr")) {
			            Locale marathi = new Locale("mr");
			            ttsLang = ttobj.setLanguage(new Locale(marathi.getLanguage(), marathi.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("no")) {
			            Locale norwegian = new Locale("no");
			            ttsLang = ttobj.setLanguage(new Locale(norwegian.getLanguage(), norwegian.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("fa")) {
			            Locale persian = new Locale("fa");
			            ttsLang = ttobj.setLanguage(new Locale(persian.getLanguage(), persian.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("pl")) {
			            Locale polish = new Locale("pl");
			            ttsLang = ttobj.setLanguage(new Locale(polish.getLanguage(), polish.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("pt")) {
			            Locale portuguese = new Locale("pt");
			            ttsLang = ttobj.setLanguage(new Locale(portuguese.getLanguage(), portuguese.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("ro")) {
			            Locale romanian = new Locale("ro");
			            ttsLang = ttobj.setLanguage(new Locale(romanian.getLanguage(), romanian.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("ru")) {
			            Locale russian = new Locale("ru");
			            ttsLang = ttobj.setLanguage(new Locale(russian.getLanguage(), russian.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("sr")) {
			            Locale serbian = new Locale("sr");
			            ttsLang = ttobj.setLanguage(new Locale(serbian.getLanguage(), serbian.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("sl")) {
			            Locale slovenian = new Locale("sl");
			            ttsLang = ttobj.setLanguage(new Locale(slovenian.getLanguage(), slovenian.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("sk")) {
			            Locale slovak = new Locale("sk");
			            ttsLang = ttobj.setLanguage(new Locale(slovak.getLanguage(), slovak.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("es")) {
			            Locale spanish = new Locale("es");
			            ttsLang = ttobj.setLanguage(new Locale(spanish.getLanguage(), spanish.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("sv")) {
			            Locale swedish = new Locale("sv");
			            ttsLang = ttobj.setLanguage(new Locale(swedish.getLanguage(), swedish.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("sw")) {
			            Locale swahili = new Locale("sw");
			            ttsLang = ttobj.setLanguage(new Locale(swahili.getLanguage(), swahili.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("ta")) {
			            Locale tamil = new Locale("ta");
			            ttsLang = ttobj.setLanguage(new Locale(tamil.getLanguage(), tamil.getDisplayCountry(), "variant"));
			            ttobj.setSpeechRate(0.2f);
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("te")) {
			            Locale telugu = new Locale("te");
			            ttsLang = ttobj.setLanguage(new Locale(telugu.getLanguage(), telugu.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("th")) {
			            Locale thai = new Locale("th");
			            ttsLang = ttobj.setLanguage(new Locale(thai.getLanguage(), thai.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("tr")) {
			            Locale turkish = new Locale("tr");
			            ttsLang = ttobj.setLanguage(new Locale(turkish.getLanguage(), turkish.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("uk")) {
			            Locale ukrainian = new Locale("uk");
			            ttsLang = ttobj.setLanguage(new Locale(ukrainian.getLanguage(), ukrainian.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("vi")) {
			            Locale vietnamese = new Locale("vi");
			            ttsLang = ttobj.setLanguage(new Locale(vietnamese.getLanguage(), vietnamese.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			        else if (selectedLang.equals("zu")) {
			            Locale zulu = new Locale("zu");
			            ttsLang = ttobj.setLanguage(new Locale(zulu.getLanguage(), zulu.getDisplayCountry(), "variant"));
			            ttobj.speak(words, TextToSpeech.QUEUE_FLUSH, null);
			        }
			    }
			    // The fallback runs after any branch, including when the stored code matched none
			    // of them. It only queries the default locale and repeats the text without
			    // changing the engine's language.
			    if(ttsLang == TextToSpeech.LANG_NOT_SUPPORTED || ttsLang == TextToSpeech.ERROR){
			        Locale defaultLang = Locale.getDefault();
			        ttsLang = ttobj.isLanguageAvailable(defaultLang);
			        ttobj.speak(textToSpeakFirst, TextToSpeech.QUEUE_FLUSH, null);
			    }


				} catch(IllegalArgumentException e) {
				    e.printStackTrace();
				}

	}
		
	/**
	 * Attaches a banner to its container and requests it, then requests one interstitial for the
	 * life of this activity. The interstitial is kept in mInterstitialAd only after it loads. It
	 * is cleared again when it shows or fails to show, so it can appear at most once.
	 */
	private void loadAds() {
		adContainerView = findViewById(R.id.ad_view_container);
		adView = new AdView(Mammals.this);
		adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
		adContainerView.addView(adView);
		loadBannerAd();
		AdRequest adRequest = new AdRequest.Builder().build();

		InterstitialAd.load(this, getResources().getString(R.string.interstitital_ad_unit_id), adRequest,
		    new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd interstitialAd) {
			    mInterstitialAd = interstitialAd;
			    		
			    // The content callback is attached at load time so it is already in place for
			    // either show path, the back key or showInterstitial.
			    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {
						// lastreached is set when the last item is shown, and the back key clears
						// it. While it is set, this callback leaves the user on this screen
						// instead of going back to Dashboard. An ad shown by the back key makes
						// this callback perform the return to Dashboard.
						if(!lastreached){
							Log.d("TAG", "The ad was dismissed.");
							Intent i = new Intent(getApplicationContext(), Dashboard.class);
							startActivity(i);
							finish();
						}
					}
	
					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						Log.d("TAG", "The ad failed to show.");
						// Handled as a dismissal, so the user is not held on this screen.
						mInterstitialAd = null;
						onAdDismissedFullScreenContent();
	
					}
	
					@Override
					public void onAdShowedFullScreenContent() {
						// Clearing here makes later back presses navigate directly and turns
						// showInterstitial into a no-op.
						mInterstitialAd = null;
						Log.d("TAG", "The ad was shown.");
					}
				});
			}
	
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
			    // With no ad loaded, the back key goes straight to Dashboard.
			    mInterstitialAd = null;
			}
		    });
	}

	/**
	 * Plays the zoom-in, then schedules the zoom-out after the zoom-in's duration. If getAnimation
	 * returns null, the NullPointerException is swallowed and only the zoom-in runs.
	 */
	private void animatePicture() {

		try {

			image.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.zoomin));

			// The zoom-out starts once the zoom-in has run, so that both are seen.
			image.postDelayed(new Runnable() {
				public void run() {
					image.startAnimation(AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.zoomout));
				}
			}, image.getAnimation().getDuration());

		} catch (NullPointerException e) {
		} catch (IllegalStateException e) {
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

	/**
	 * Releases rather than stops, and nulls the field. The next playSound then finds no player and
	 * builds a new one, so playback always starts from the beginning.
	 */
	private void stopSound() {
		try {
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
		} catch (NullPointerException e) {
			Log.i("stopPlaying",e + "");
		} catch (IllegalStateException e2) {
			Log.i("stopPlaying",e2 + "");
		}

	}
	
	/**
	 * Converts the screen width from pixels to density-independent units for the adaptive banner.
	 * For example, 1080 px at density 2.625 gives 1080 / 2.625 = 411.4, truncated to 411.
	 */
	private AdSize getAdSize() {
	// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		int adWidth = (int) (widthPixels / density);
		// Determine the ad size.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,adWidth);
	}

	/**
	 * Computes the width-based size at load time, so the banner matches the orientation current
	 * when loadAds runs.
	 */
	private void loadBannerAd() {
	    
	    // Create an AdRequest to load an ad.
	    AdRequest adRequest = new AdRequest.Builder().build();
	    AdSize adSize = getAdSize();
	    adView.setAdSize(adSize);
	    adView.loadAd(adRequest);
	}


	/**
	 * Fills 24 names and 24 files, listed in the same order, then shuffles both. Position i of
	 * soundFiles must be the sound for position i of animalNames, so any new entry must be added
	 * at the same position in both lists. Each name must also exist as a drawable and as a string
	 * resource.
	 */
	private void loadSoundLists() {

		// MAMMALS CATEGORY

		soundFiles.clear();
		soundFiles.add("bear.mp3");
		soundFiles.add("cat.mp3");
		soundFiles.add("camel.mp3");
		soundFiles.add("cow.mp3");
		soundFiles.add("cheetah.mp3");
		soundFiles.add("dolphin.mp3");
		soundFiles.add("dog.mp3");
		soundFiles.add("elephant.mp3");
		soundFiles.add("fox.mp3");
		soundFiles.add("giraffe.mp3");
		soundFiles.add("goat.mp3");
		soundFiles.add("gorilla.mp3");
		soundFiles.add("horse.mp3");
		soundFiles.add("kangaroo.mp3");
		soundFiles.add("lion.mp3");
		soundFiles.add("macaque.mp3");
		soundFiles.add("monkey.mp3");
		soundFiles.add("pig.mp3");
		soundFiles.add("rhinoceros.mp3");
		soundFiles.add("sealion.mp3");
		soundFiles.add("sheep.mp3");
		soundFiles.add("tiger.mp3");
		soundFiles.add("wolf.mp3");
		soundFiles.add("zebra.mp3");

		animalNames.clear();
		animalNames.add("bear");
		animalNames.add("cat");
		animalNames.add("camel");
		animalNames.add("cow");
		animalNames.add("cheetah");
		animalNames.add("dolphin");
		animalNames.add("dog");
		animalNames.add("elephant");
		animalNames.add("fox");
		animalNames.add("giraffe");
		animalNames.add("goat");
		animalNames.add("gorilla");
		animalNames.add("horse");
		animalNames.add("kangaroo");
		animalNames.add("lion");
		animalNames.add("macaque");
		animalNames.add("monkey");
		animalNames.add("pig");
		animalNames.add("rhinoceros");
		animalNames.add("sealion");
		animalNames.add("sheep");
		animalNames.add("tiger");
		animalNames.add("wolf");
		animalNames.add("zebra");

		// The same seed keeps sounds and names in matching order.
		Collections.shuffle(animalNames, new Random(shuffleSeed));
		Collections.shuffle(soundFiles, new Random(shuffleSeed));

	}

	/**
	 * Advances the index before checking the ends. For example, with 24 items, index 22 becomes
	 * 23, which equals size minus one. That disables next, sets lastreached and shows the
	 * interstitial 800 ms later. The early return keeps next disabled.
	 */
	private void showNextItem() {
		stopSound();

		showItem(++index);

		if (index == 0)
			previousButton.setEnabled(false);
		else if (index == animalNames.size() - 1) {
			previousButton.setEnabled(true);
			nextButton.setEnabled(false);
			lastreached = true;
			new Handler().postDelayed(new Runnable() {
				public void run() {

					showInterstitial();
				}
			}, 800);
			return;

		} else
			previousButton.setEnabled(true);

		nextButton.setEnabled(true);
	}

	/**
	 * Steps back one item. For example, index 1 becomes 0, which disables previous while the
	 * fall-through re-enables next. Exceptions from a bad index or a missing view are swallowed.
	 */
	private void showPreviousItem() {

		try {
			stopSound();

			showItem(--index);

			if (index == 0)
				previousButton.setEnabled(false);
			else if (index == animalNames.size() - 1) {
				previousButton.setEnabled(true);
				nextButton.setEnabled(false);
				return;
			} else
				previousButton.setEnabled(true);

			nextButton.setEnabled(true);
		} catch (ArrayIndexOutOfBoundsException e) {

		} catch (NullPointerException e2) {

		} catch (IllegalStateException e3) {
		}

	}

	/**
	 * The parameter shadows the index field, and callers update the field before passing it.
	 */
	private void showItem(int index) {

		String imagefile = null;
		String topfile;

		try {
			// The three branches run the same steps. An index past the last item matches none of
			// them, so nothing changes on screen. The name at the index is used as a drawable name
			// and a string resource name, so every entry of animalNames needs both resources.
			if (index == animalNames.size() - 1) {
				releasePlayer();
				imagefile = animalNames.get(index);
				currentAnimal = animalNames.get(index);
				topfile = animalNames.get(index);

				setImage(imagefile);
				animatePicture();
				String PACKAGE_NAME = getPackageName();
				// getIdentifier returns 0 for an unknown name, and setText(0) then throws
				// Resources.NotFoundException. The image has already changed by then, but the top
				// label and the sound are skipped.
				int nameId = getResources().getIdentifier(imagefile, "string",
						PACKAGE_NAME);
				currentText.setText(nameId);
				// The top label shows the raw list key, while currentText shows the localized
				// string.
				topnames.setText(topfile);
				speakThenPlay();
			} else if (index == 0) {
				releasePlayer();
				imagefile = animalNames.get(index);
				currentAnimal = animalNames.get(index);
				topfile = animalNames.get(index);

				setImage(imagefile);
				animatePicture();
				String PACKAGE_NAME = getPackageName();
				int nameId = getResources().getIdentifier(imagefile, "string",
						PACKAGE_NAME);
				currentText.setText(nameId);
				topnames.setText(topfile);
				speakThenPlay();

			} else if (index < animalNames.size() - 1) {
				releasePlayer();
				imagefile = animalNames.get(index);
				currentAnimal = animalNames.get(index);
				topfile = animalNames.get(index);

				setImage(imagefile);
				animatePicture();
				String PACKAGE_NAME = getPackageName();
				int nameId = getResources().getIdentifier(imagefile, "string",
						PACKAGE_NAME);
				currentText.setText(nameId);
				topnames.setText(topfile);
				speakThenPlay();

			}
		} catch (NullPointerException e) {
		} catch (OutOfMemoryError e) {
		} catch (ArrayIndexOutOfBoundsException e) {
		} catch (IllegalStateException e) {
			Log.i("setupimage_ISE",e+"");

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Window features must be requested before setContentView adds content, so that step comes
	 * first.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slideshow);

		// initViews must run before the next calls, which use the views and the TTS engine it
		// creates.
		initViews();
		loadSoundLists();
		loadAds();
		// This call, the one inside initViews and the one inside showItem(0) each post a
		// delayed playSound. Each one restarts the sound, so it is playing once they have run.
		speakThenPlay();
		showItem(0);

	}
	
	/**
	 * The engine is shut down and the player released here, so no speech or sound continues after
	 * the screen is gone.
	 */
	@Override
	public void onDestroy() {
		if (adView != null) {
		    adView.destroy();
		}
		
		stopSound();
		if (ttobj != null) {
			ttobj.shutdown();
		}
		super.onDestroy();
	}

	/**
	 * Handles back, escape and D-pad keys itself without calling super. Every case except escape
	 * falls through to return false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    Log.d("debug", "we are here");
	    switch (keyCode) {
	    case KeyEvent.KEYCODE_BACK:{
	    	stopSound();
			// Clearing lastreached first lets the ad's dismissal callback carry out the return to
			// Dashboard.
			if (mInterstitialAd != null) {
				lastreached = false;
				mInterstitialAd.show(Mammals.this);
			} else {

				try {
					Intent i = new Intent(getApplicationContext(), Dashboard.class);
					startActivity(i);
					finish();
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
			
			break;
		}
	    // Escape is consumed and does nothing else.
	    case KeyEvent.KEYCODE_ESCAPE:
            Log.d("OnKey", "key pressed!");
            return true;

	    // Up, down and right all repeat showNextItem's steps, behind the end guard below.
	    case KeyEvent.KEYCODE_DPAD_UP:
	    case KeyEvent.KEYCODE_DPAD_DOWN:
	    case KeyEvent.KEYCODE_DPAD_RIGHT:
	    	// Like the disabled next button, nothing happens at the last item.
	    	if (index == animalNames.size() - 1) break;
	    	stopSound();
			showItem(++index);

			if (index == 0)
				previousButton.setEnabled(false);
			else if (index == animalNames.size() - 1) {
				previousButton.setEnabled(true);
				nextButton.setEnabled(false);
				lastreached = true;
				new Handler().postDelayed(new Runnable() {
					public void run() {

						showInterstitial();
					}
				}, 800);
				break;

			} else
				previousButton.setEnabled(true);

			nextButton.setEnabled(true);
			break;

		// Left repeats showPreviousItem's steps, behind the guard below.
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Like the disabled previous button, nothing happens at the first item.
			if (index == 0) break;
			stopSound();

			showItem(--index);

			try {
				if (index == 0)
					previousButton.setEnabled(false);
				else if (index == animalNames.size() - 1) {
					previousButton.setEnabled(true);
					nextButton.setEnabled(false);
					break;
				} else
					previousButton.setEnabled(true);

				nextButton.setEnabled(true);
			} catch (ArrayIndexOutOfBoundsException e) {
			} catch (NullPointerException e2) {
			} catch (IllegalStateException e3) {
			}
	    }

	    return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;
		switch (item.getItemId()) {

		// The home button returns to Dashboard with CLEAR_TOP, removing activities above an
		// existing Dashboard in the task.
		case android.R.id.home:
			stopSound();

			try {
				i = new Intent(getApplicationContext(), Dashboard.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			} catch (NullPointerException e) {
			} catch (ActivityNotFoundException e) {
			}

			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * The sound is stopped on pause, so it does not keep playing while another screen, such as
	 * Langsettings, is in front.
	 */
	@Override
	public void onPause() {
		if (adView != null) {
		    adView.pause();
		}
		stopSound();
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
		    adView.resume();
		}

	}


	/**
	 * Dispatches by view id. The image tap repeats the name and then the sound, while the play
	 * button plays only the sound, right away.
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

			stopSound();
			// The guard keeps get inside the list if the index were ever past the end.
			if (soundFiles != null && index <= soundFiles.size() - 1)
				playSound(soundFiles.get(index));

			break;

		case R.id.btnnext:
			showNextItem();

			break;

		case R.id.btnprevious:
			showPreviousItem();

			break;

		case R.id.animalImageView:

			stopSound();
			speakThenPlay();

			break;
		default:
			break;

		}

	}
	/**
	 * Does nothing when no interstitial is loaded or it has already been shown.
	 */
	public void showInterstitial() {
		if (mInterstitialAd != null) {
			mInterstitialAd.show(Mammals.this);
		}
	}
	/**
	 * Acts as a toggle: if the current player is playing, it is stopped and released; otherwise a
	 * new player plays the asset. All callers here call stopSound first, which nulls mPlayer. The
	 * isPlaying lookup then throws, the catch yields false, and each call starts playback.
	 */
	public void playSound(String filename) {
		Boolean isPlaying;
		try {
			isPlaying = mPlayer.isPlaying();
		} catch (Exception e) {
			isPlaying = false;
		}

		if (isPlaying) {

			mPlayer.stop();
			mPlayer.release();

		} else {

			AssetFileDescriptor afd = null;

			try {
				mPlayer = new MediaPlayer();
				afd = getAssets().openFd(filename);
				// An asset descriptor points into the package file, so its start offset and length
				// mark where the sound lies. openFd needs the asset stored uncompressed, and any
				// failure is only logged, so nothing plays.
				mPlayer.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				// prepare blocks until the file is ready, so start can follow at once.
				mPlayer.prepare();
				mPlayer.start();

			} catch (Exception ex) {

				Log.i("Error playing sound: ", ex.toString());
			} finally {
				// MediaPlayer keeps its own copy of the descriptor once setDataSource returns, so
				// closing it here does not stop playback.
				if (afd != null) {

					try {
						afd.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}
		}
	}

	/**
	 * Looks up the drawable by name. Setting 0 first clears the previous image before the new one
	 * is set. On a NullPointerException it logs and moves on with showNextItem.
	 */
	public void setImage(String text) {

		try {
			int IdOfDrawableFile = getResources().getIdentifier(text,
					"drawable", getPackageName());
			image.setImageResource(0);
			image.setImageResource(IdOfDrawableFile);

		} catch (NullPointerException e) {
			Log.i("setImageOf",e+"");
			showNextItem();
		}

	}

	/**
	 * Speaks the current name at once, then plays a sound after 800 ms using the index as it is at
	 * that moment, not when the sound was scheduled. Quick navigation posts several of these, and
	 * because each one restarts playback, the last to run decides the sound heard.
	 */
	public void speakThenPlay() {

		applyTtsLanguage();
		
		new Handler().postDelayed(new Runnable() {
			public void run() {

				// Nothing plays once the screen is left. Stopping first makes this a restart, not
				// a toggle.
				if (!isFinishing() && !isDestroyed() && soundFiles != null && index <= soundFiles.size() - 1) {
					stopSound();
					playSound(soundFiles.get(index));
				}
			}

		}, 800);

	}		

	/**
	 * Does the same release as stopSound but without its exception handling. showItem calls it
	 * before switching items.
	 */
	public void releasePlayer(){
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}

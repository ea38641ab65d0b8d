/*
 * Runs a slideshow of herbivore pictures in a random order. Each step shows an image, speaks the
 * animal's localized name through text-to-speech in the language saved in shared preferences, and
 * plays the matching MP3 from assets 800 ms later. Two parallel lists of names and sound files are
 * shuffled with one seed, so a single index picks both. Buttons, taps and D-pad keys move that
 * index and keep the previous and next buttons enabled to match it. Reaching the last animal sets
 * a flag and shows any loaded interstitial ad, and the back key shows one too; closing the ad
 * returns to the dashboard unless the flag is set. Lifecycle callbacks pause, resume and release
 * the banner ad, the media player and the speech engine.
 */
package com.dallerix.animalsoundsforkids;

import android.app.Activity;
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

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import app.adview.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Registered as the click listener for every button and for the image; the animation listener
 * methods it implements do nothing.
 */
public class Herbivores extends Activity implements View.OnClickListener,
        Animation.AnimationListener {
    private ImageButton playButton, languagesButton;
    private Button previousButton, nextButton;
    private TextView animalNameView, topNameView, categoryView;
    private ImageView animalImage;
    private FrameLayout adContainer;
	private AdView bannerAd;
    /**
     * Holds a loaded interstitial ad. It is null before loading finishes, after a failed load,
     * after a failed show, and once the ad has been shown; null makes the back key go straight to
     * the dashboard.
     */
    private InterstitialAd interstitialAd;

	ContextHolder helper;
	
    /**
     * At most one player is kept here; stopSound and releaseMediaPlayer release it and reset the
     * field to null, which playSound treats as not playing.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Seed for both shuffles in populateLists, taken from the clock for each activity instance, so
     * each visit gets a new order while names and sounds stay paired.
     */
    long shuffleSeed = System.nanoTime();
    /**
     * This is set once the last animal is reached and cleared by the back key. While it is set,
     * an ad dismissal stays on this screen.
     */
    boolean finished = false;
    /**
     * Stays within 0 to animalNames.size() - 1 during navigation; button states, D-pad guards and
     * the delayed sound tasks all read it.
     */
    private int index = 0;// index of the currently shown animal
    /**
     * Result code of the latest setLanguage or isLanguageAvailable call; speakAnimalName checks it
     * to decide whether to run its fallback.
     */
    private int languageStatus =-1;
    

    /**
     * Asset file names, kept at the same positions as animalNames so that one index selects both.
     */
    ArrayList<String> soundFiles = new ArrayList<String>();

    ArrayList<String> animalNames = new ArrayList<String>();
    String currentAnimal;
    boolean ready = false;
    /**
     * Text handed to the speech engine by the last speakAnimalName call; the fallback and the
     * onInit path for older devices speak it again.
     */
    String pendingText;
    TextToSpeech tts;
    SharedPreferences prefs;
	
	

    /**
     * Speaks the text currently shown in animalNameView, so callers must set that text first to
     * hear the new animal. The stored language code, defaulting to en, selects one of the branches
     * below, and each branch sets the engine language before speaking.
     */
    private void speakAnimalName(){
        try {
            // Read on every call, so a language chosen on the settings screen applies from the
            // next name spoken.
            SharedPreferences prefs = getSharedPreferences("languageSettingPrefName", Context.MODE_PRIVATE);
            String Language = prefs.getString("selectedlang", "en");
            String AnimalName = animalNameView.getText().toString();
            // Saved before any speech call so the fallback below and onInit can repeat the same
            // text.
            pendingText = AnimalName;
            // Every name is spoken at the normal rate; only the Tamil branch below slows it.
            tts.setSpeechRate(1.0f);

            if (Language!=null) {
            // Only one branch can match the stored code. A code with no branch is spoken only by
            // the fallback below and leaves languageStatus unchanged. QUEUE_FLUSH drops any
            // utterance still queued.
            if (Language.equals("en")) {
            Locale locale = new Locale("en");
            // The locale is rebuilt from the language code, the display country of a language-only
            // locale, and the variant string variant; the setLanguage result is kept for the
            // fallback check.
            languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
            tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
            }

            if (Language.equals("af")) {
            Locale locale = new Locale("af");
            // Unlike the other branches, this one passes the country code NA directly.
            languageStatus = tts.setLanguage(new Locale("af", "NA", "variant"));
            tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
            }
            if (Language.equals("ar")) {
            Locale locale = new Locale("ar");
            languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
            tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
            }
            if (Language.equals("bn")) {
            Locale locale = new Locale("bn");
            languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
            tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
            }
            if (Language.equals("be")) {
            Locale locale = new Locale("be");
            languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
            tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
            }
            if (Language.equals("bg")) {
            Locale locale = new Locale("bg");
            languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
            tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
            }
            if (Language.equals("ca")) {
            Locale locale = new Locale("ca");
            languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
            tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
            }
            if (Language.equals("zh")) {
            Locale locale = new Locale("zh");
            languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
            tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
            }
            if (Language.equals("hr")) {
            Locale locale = new Locale("hr");
            languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
            tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
            }
            if (Language.equals("cs")) {
            Locale locale = new Locale("cs");
            languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
            tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
            }
            if (Language.equals("da")) {
            Locale locale = new Locale("da");
            languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
            tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
            }
            if (Language.equals("nl")) {
            Locale locale = new Locale("nl");
            languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
            tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
            }
            if (Language.equals("et")) {
            Locale locale = new Locale("et");
            languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
            tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
            }
            if (Language.equals("fi")) {
            Locale locale = new Locale("fi");
            languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
            tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
            }
            if (Language.equals("fil")) {
            Locale locale = new Locale("fil");
            languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
            tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
            }
            if (Language.equals("fr")) {
            Locale locale = new Locale("fr");
            languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
            tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
            }
            if (Language.equals("de")) {
            Locale locale = new Locale("de");
            languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
            tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
            }
            if (Language.equals("el")) {
            Locale locale = new Locale("el");
            languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
            tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
            }
                if (Language.equals("gu")) {
                    Locale locale = new Locale("gu");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
                }
                if (Language.equals("hi")) {
                    Locale locale = new Locale("hi");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
                }
                if (Language.equals("hu")) {
                    Locale locale = new Locale("hu");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
                }
                if (Language.equals("iw")) {
                    Locale locale = new Locale("iw");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
                }
                if (Language.equals("in")) {
                    // The stored code in is mapped to a locale created from id.
                    Locale locale = new Locale("id");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
                }
                if (Language.equals("it")) {
                    Locale locale = new Locale("it");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
                }
                if (Language.equals("ja")) {
                    Locale locale = new Locale("ja");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
                }
                if (Language.equals("kn")) {
                    Locale locale = new Locale("kn");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
                }
                if (Language.equals("ko")) {
                    Locale locale = new Locale("ko");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
                }
                if (Language.equals("lv")) {
                    Locale locale = new Locale("lv");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
                }
                if (Language.equals("ms")) {
                    Locale locale = new Locale("ms");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
                }
                if (Language.equals("mr")) {
                    Locale locale = new Locale("mr");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
                }
                if (Language.equals("no")) {
                    Locale locale = new Locale("no");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
                }
                if (Language.equals("fa")) {
                    Locale locale = new Locale("fa");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
                }
                if (Language.equals("pl")) {
                    Locale locale = new Locale("pl");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
                }
                if (Language.equals("pt")) {
                    Locale locale = new Locale("pt");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
                }
                if (Language.equals("ro")) {
                    Locale locale = new Locale("ro");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
                }
                if (Language.equals("ru")) {
                    Locale locale = new Locale("ru");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
                }
                if (Language.equals("sr")) {
                    Locale locale = new Locale("sr");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
                }
                if (Language.equals("sl")) {
                    Locale locale = new Locale("sl");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
                }
                if (Language.equals("sk")) {
                    Locale locale = new Locale("sk");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
                }
                if (Language.equals("es")) {
                    Locale locale = new Locale("es");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
                }
                if (Language.equals("sv")) {
                    Locale locale = new Locale("sv");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
                }
                if (Language.equals("sw")) {
                    Locale locale = new Locale("sw");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
                }
                if (Language.equals("ta")) {
                    Locale locale = new Locale("ta");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    // Set after setLanguage and before speak, so only Tamil speech runs at a fifth
                    // of the normal rate; the next call resets the rate to 1.0 at the top.
                    tts.setSpeechRate(0.2f);
                    tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
                }
                if (Language.equals("te")) {
                    Locale locale = new Locale("te");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
                }
                if (Language.equals("th")) {
                    Locale locale = new Locale("th");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
                }
                if (Language.equals("tr")) {
                    Locale locale = new Locale("tr");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
                }
                if (Language.equals("uk")) {
                    Locale locale = new Locale("uk");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
                }
                if (Language.equals("vi")) {
                    Locale locale = new Locale("vi");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
                }
                if (Language.equals("zu")) {
                    Locale locale = new Locale("zu");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(AnimalName, TextToSpeech.QUEUE_FLUSH, null);
                }

            }
            // This runs after the branches above. It falls back to the device locale only if the
            // last setLanguage result was missing data or not supported.
            // The starting value of -1 is LANG_MISSING_DATA, so a first call with a code that has
            // no branch takes the fallback.
            if (languageStatus==TextToSpeech.LANG_MISSING_DATA || languageStatus==TextToSpeech.LANG_NOT_SUPPORTED) {
                // isLanguageAvailable only queries support for the device locale and stores the
                // result in languageStatus; the speak call then repeats pendingText.
                Locale locale = Locale.getDefault();
                languageStatus = tts.isLanguageAvailable(locale);
                tts.speak(pendingText, TextToSpeech.QUEUE_FLUSH, null);
            }
        }
        catch (IllegalArgumentException e){
            // An IllegalArgumentException from any call above is printed, and the remaining
            // branches and the fallback are skipped.
            e.printStackTrace();
        }


    }

    /**
     * Builds the banner inside ad_view_container and starts its load, then requests an
     * interstitial whose callbacks drive navigation after it closes. It must run after
     * setContentView, because it looks up the container view.
     */
    private void setupAds() {
        adContainer = this.findViewById(R.id.ad_view_container);
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
        adContainer.addView(bannerAd);
        loadBannerAd();


        // The interstitial load is asynchronous; until onAdLoaded runs, interstitialAd stays null
        // and the ad paths either do nothing or navigate directly.
        AdRequest adRequest = new AdRequest.Builder().build();
        //interstitialAd ad unit
        InterstitialAd.load(this, getResources().getString(R.string.interstitital_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // The content callback is attached at load time, so it is in place before any show
                // call.
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.d("TAG", "The ad failed to show.");
                        // Handled as a dismissal, so the user is not held on this screen.
                        interstitialAd = null;
                        onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared once shown, so a later back key press navigates directly instead
                        // of trying to show the same ad again.
                        interstitialAd = null;
                        // Called when the ad is shown.
                        Log.d("TAG", "The ad was shown.");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when the ad is dismissed
                        if (!finished) {
                            Log.d("TAG", "The ad was dismissed.");
                            // An ad shown by the back key closes with finished cleared and leads
                            // here to the dashboard. The ad shown on reaching the last animal
                            // leaves finished set, so closing it keeps the slideshow open.
                            Intent startIntent = new Intent(getApplicationContext(), Dashboard.class);
                            startActivity(startIntent);
                            finish();
                        }
                    }
                });

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // After a failed load, no ad appears at the last animal and the back key goes
                // straight to the dashboard.
                interstitialAd = null;
            }
        });


    }

    /**
     * Binds the layout views, sets the category title, creates the speech engine and wires the
     * listeners. It must run after setContentView, because every lookup reads the inflated
     * slideshow layout.
     */
    private void initViews() {
		helper = new ContextHolder(getApplicationContext());
        playButton = findViewById(R.id.play);
        animalImage = findViewById(R.id.animalImageView);
        animalNameView = findViewById(R.id.animalname);
        topNameView = findViewById(R.id.topanimalnames);
        categoryView = findViewById(R.id.categorynames);
        // The category label is set once here; only the two animal name views change on each step.
        categoryView.setText(getResources().getString(R.string.herbivores));
        languagesButton = findViewById(R.id.languages);
        previousButton = findViewById(R.id.btnprevious);
        nextButton = findViewById(R.id.btnnext);

        prefs = getSharedPreferences("languageSettingPrefName", Context.MODE_PRIVATE);

        // The engine binds asynchronously; onInit speaks again once the engine is ready, which
        // covers speak calls made before binding finished.
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Both version branches below run the same steps, and the second also catches
                // IllegalArgumentException. Above API level 21 the full language selection runs;
                // otherwise support for the device locale is checked and pendingText is spoken
                // with the engine's current language.
                if(status != TextToSpeech.ERROR ){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try {
                            if (Build.VERSION.SDK_INT > 21) {
                                speakAnimalName();
                            } else {
                                Locale locale = Locale.getDefault();
                                languageStatus = tts.isLanguageAvailable(locale);
                                tts.speak(pendingText, TextToSpeech.QUEUE_FLUSH, null);
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                    }
                    else {
                        try {
                            if (Build.VERSION.SDK_INT > 21) {
                                speakAnimalName();
                            } else {
                                Locale locale = Locale.getDefault();
                                languageStatus = tts.isLanguageAvailable(locale);
                                tts.speak(pendingText, TextToSpeech.QUEUE_FLUSH, null);
                            }
                        }
                        catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        catch (IllegalArgumentException e){
                            e.printStackTrace();
                        }

                    }

                }
            }

        });

        // Start state for index 0: previous disabled and next enabled, matching the checks in
        // showNext and showPrevious.
        previousButton.setEnabled(false);
        previousButton.setOnClickListener(this);
        animalImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(true);
        playButton.setOnClickListener(this);
        languagesButton.setOnClickListener(this);
        // Runs before populateLists and showAnimal, so it speaks whatever text the layout gives
        // animalNameView. Its posted sound task runs on the main thread after onCreate has
        // returned, so by then soundFiles has been filled.
        scheduleSound();
    }

    /**
     * Function to apply zoom IN and zoom OUT animations on an animal image.
     */
    private void playZoomAnimation(){
        try {
            Animation inAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
            Animation outAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomout);
            animalImage.startAnimation(inAnimation);
            // The zoom-out starts once the zoom-in has run, so that both are seen.
            animalImage.postDelayed(new Runnable() {
                public void run() {
                    animalImage.startAnimation(outAnimation);
                }
            }, inAnimation.getDuration());
        }
        catch (NullPointerException | IllegalStateException e){

        }
    }

    /**
     * A function to stop any currently playing sound
     */
    private void stopSound() {
        // Same release-and-null step as releaseMediaPlayer, but state errors are logged instead of
        // thrown. Callers run it before each new sound and when leaving or pausing the screen.
        try {
            if (mediaPlayer!=null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        catch (NullPointerException | IllegalStateException e){
            Log.i("stopPlaying",""+e);
        }

    }

    /**
     * Converts the screen width from pixels to density-independent units for the adaptive banner.
     * For example, 1080 px at density 2.625 gives 411.43, and the int cast truncates that to 411.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(/* context= */ this, adWidth);
    }

    /**
     * Function to load banner ad.
     */
    private void loadBannerAd() {
        // Called once from setupAds after the banner is attached; the adaptive size is set before
        // the request is sent.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Set the adaptive ad size on the ad view.
        AdSize adSize = getAdSize();
        bannerAd.setAdSize(adSize);
        // Start loading the ad in the background.
        bannerAd.loadAd(adRequest);
    }

    /**
     * Clears and refills both lists, so a repeat call does not duplicate entries, then shuffles
     * them into the same order. Before the shuffle the two lists must have equal length and
     * matching order, because the pairing depends on position alone.
     */
    private void populateLists() {
        /**
         * An ArrayList which holds the sound filenames for every animal image that will be shown
         */
        soundFiles.clear();

        // Each name here must match a file in the assets folder, because playSound opens it by
        // this exact name.
        soundFiles.add("antelope.mp3");
        soundFiles.add("beaver.mp3");
        soundFiles.add("bear.mp3");
        soundFiles.add("bison.mp3");
        soundFiles.add("camel.mp3");
        soundFiles.add("capybara.mp3");
        soundFiles.add("coypu.mp3");
        soundFiles.add("donkey.mp3");
        soundFiles.add("deer.mp3");
        soundFiles.add("elephant.mp3");
        soundFiles.add("giantpanda.mp3");
        soundFiles.add("giraffe.mp3");
        soundFiles.add("gorilla.mp3");
        soundFiles.add("hippopotamus.mp3");
        soundFiles.add("horse.mp3");
        soundFiles.add("koala.mp3");
        soundFiles.add("kangaroo.mp3");
        soundFiles.add("moose.mp3");
        soundFiles.add("porcupine.mp3");
        soundFiles.add("roe.mp3");
        soundFiles.add("reindeer.mp3");
        soundFiles.add("rhinoceros.mp3");
        soundFiles.add("sloth.mp3");
        soundFiles.add("squirrel.mp3");
        soundFiles.add("zebra.mp3");


        /**
         * An ArrayList which holds the animalnames that will be shown.
         */
        animalNames.clear();

        // Each name also serves as the name of a drawable and of a string resource; setAnimalImage
        // and showAnimal look both up by it.
        animalNames.add("antelope");
        animalNames.add("beaver");
        animalNames.add("bear");
        animalNames.add("bison");
        animalNames.add("camel");
        animalNames.add("capybara");
        animalNames.add("coypu");
        animalNames.add("donkey");
        animalNames.add("deer");
        animalNames.add("elephant");
        animalNames.add("giantpanda");
        animalNames.add("giraffe");
        animalNames.add("gorilla");
        animalNames.add("hippopotamus");
        animalNames.add("horse");
        animalNames.add("koala");
        animalNames.add("kangaroo");
        animalNames.add("moose");
        animalNames.add("porcupine");
        animalNames.add("roe");
        animalNames.add("reindeer");
        animalNames.add("rhinoceros");
        animalNames.add("sloth");
        animalNames.add("squirrel");
        animalNames.add("zebra");


        /**
         * Shuffle the lists based on a specific seed. We do this because we need the shuffles of the animal images,
         * animal names and animal sounds to be identical i.e. in order for the third image to map to the third animal name and
         * third sound filename in their respective lists
         */
        Collections.shuffle(animalNames, new Random(shuffleSeed));
        // Two Random objects built from one seed produce the same sequence, and shuffle draws the
        // same values for lists of equal size, so both lists get the same permutation. If beaver
        // moves to position 7, beaver.mp3 moves to position 7 too.
        Collections.shuffle(soundFiles, new Random(shuffleSeed));
    }

    /**
     * Show the next image in the pictures set
     */
    private void showNext() {
        // Advances index and shows that animal, then sets the button states to match the new
        // position.
        try {
            stopSound();
            // The pre-increment updates the shared index first, so the sound task posted inside
            // showAnimal reads the new value.
            showAnimal(++index);

            // With 25 animals, index 24 is the last. Moving from 23 to 24 takes the middle branch,
            // which disables next and starts the ad timer.
            if (index == 0) {
                previousButton.setEnabled(false);
                nextButton.setEnabled(true);
            } else if (index == animalNames.size() - 1) {

                previousButton.setEnabled(true);
                nextButton.setEnabled(false);

                /**
                 * Show the ad.
                 */
                finished = true;//set this to true so that we don't shift to the main dashboard when the ad is closed
                // The ad is requested 800 ms after the last animal is displayed;
                // showInterstitialAd does nothing if no ad has loaded.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showInterstitialAd();
                    }
                }, 800);

            } else {
                previousButton.setEnabled(true);
                nextButton.setEnabled(true);
            }
        }
        catch (ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
        }

    }


    /**
     * Show the previous image in the pictures set
     */
    private void showPrevious() {
        // Mirror of showNext for stepping back, without any ad handling.
        try {

            stopSound();
            // The previous button is disabled at index 0, which keeps this decrement from going
            // below zero through the button.
            showAnimal(--index);

            if (index == 0) {
                previousButton.setEnabled(false);
                nextButton.setEnabled(true);
            } else if (index == animalNames.size() - 1) {
                previousButton.setEnabled(true);
                nextButton.setEnabled(false);
            } else {
                previousButton.setEnabled(true);
                nextButton.setEnabled(true);
            }
        }
        catch (ArrayIndexOutOfBoundsException | NullPointerException | IllegalStateException e){

        }
    }

    /**
     * A custom function to show the image of a given animal
     */
    private void showAnimal(int newIndex) {
        // Shows the animal at newIndex: picture, zoom, localized name, raw list name in the top
        // bar, then speech and the delayed sound. The caught exceptions are swallowed or logged,
        // so a missing resource leaves the screen open.
        try {
            // Together the three tests admit any index up to the last one; a larger index leaves
            // the screen unchanged.
            if (newIndex == animalNames.size() - 1 || newIndex == 0 || newIndex < animalNames.size() - 1) {

                // Releases the old animal's sound as the picture changes.
                releaseMediaPlayer();//clear the mediaplayer object

                // Show the new image
                currentAnimal = animalNames.get(newIndex);
                setAnimalImage(currentAnimal);//Switch the image with the next one
                playZoomAnimation();

                String PACKAGE_NAME = getPackageName();
                //Get the resource id
                int resId = getResources().getIdentifier(currentAnimal, "string", PACKAGE_NAME);
                animalNameView.setText(resId);
                // The top bar shows the list entry itself, such as giantpanda, not the localized
                // string.
                topNameView.setText(animalNames.get(newIndex));

                // speakAnimalName reads animalNameView, so this call must come after the text
                // above is set.
                scheduleSound();
            }

        }
        catch (NullPointerException | OutOfMemoryError | ArrayIndexOutOfBoundsException e){

        }
        catch (IllegalStateException e){
            Log.i("setupimage_ISE",""+e);
        }
        catch (Resources.NotFoundException x){
            x.printStackTrace();
        }
    }

    /**
     * A function that will stop and release the MediaPlayer object.
     */
    public void releaseMediaPlayer() {
        // If the media player is not null, then it may be currently playing a sound.
        if (mediaPlayer != null) {
            // Regardless of the current state of the media player, release its resources
            // because we no longer need it.
            mediaPlayer.release();
            // Set the media player back to null. For our code, we've decided that
            // setting the media player to null is an easy way to tell that the media player
            // is not configured to play an audio file at the moment.
            mediaPlayer = null;
        }
    }


    /**
     * The zoom sequence is timed with postDelayed, so these callbacks have no work to do.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        return;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        return;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        return;
    }

    /**
     * Dispatches on view id. Each sound-related action stops the current player first, so the old
     * sound does not keep playing under the new one.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Opens the language screen after silencing the current sound.
            case R.id.languages:
                stopSound();
                Intent i = new Intent(getApplicationContext(), Langsettings.class);
                startActivity(i);
                break;
            case R.id.btnprevious:
                showPrevious();
                break;
            case R.id.btnnext:
                showNext();
                break;
            // Tapping the picture repeats the name at once and the sound 800 ms later.
            case R.id.animalImageView:
                stopSound();
                scheduleSound();
                break;
            case R.id.play:
                stopSound();
                if (soundFiles != null) {
                    // Plays at once without speech; the bound check skips playback if index is
                    // past the end of the list.
                    if (index <= soundFiles.size() - 1) {
                        playSound(soundFiles.get(index));
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * The order matters: the window feature must be requested before setContentView, the views
     * before the lists and ads, and the lists before showAnimal(0), which reads them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.slideshow);
        initViews();
        populateLists();
        setupAds();

        // Counting the calls in initViews and showAnimal, three sound tasks are posted. Each one
        // stops the player before starting, so the first sound restarts rather than layering.
        scheduleSound();
        showAnimal(0);

    }

    /**
     * Releases the banner, the player and the speech engine; after shutdown the engine cannot
     * speak again.
     */
    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }

        stopSound();
        if (tts != null) {
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Mirrors the button actions for D-pad keys and handles back. Every case except escape ends at
     * return false, which reports the key as not handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		 Log.d("debug","we are here");
        switch (keyCode) {
            case KeyEvent.KEYCODE_ESCAPE:
                Log.d("OnKey", "key pressed!");
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
               // Like the disabled previous button, the left key does nothing at the first animal.
               if (index == 0) break;
               stopSound();
				 // Same index update and button logic as showPrevious, written inline.
				 showAnimal(--index);
				
				try{
					if (index == 0) {
						previousButton.setEnabled(false);
						nextButton.setEnabled(true);
					} else if (index == animalNames.size() - 1) {
						
						previousButton.setEnabled(true);
						nextButton.setEnabled(false);
					} else {
						previousButton.setEnabled(true);
						nextButton.setEnabled(true);
					}
				}
				catch (ArrayIndexOutOfBoundsException | NullPointerException | IllegalStateException e){

				}
					
							
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
            // Down, up and right all step forward.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                /*
                 * Show the next image in the pictures set
                 */
                // Like the disabled next button, these keys do nothing at the last animal.
                if (index == animalNames.size() - 1) break;
                stopSound();
				// Same steps as showNext, including setting finished and showing the ad at the
				// last animal.
				showAnimal(++index);
				
				if (index == 0) {
					previousButton.setEnabled(false);
					nextButton.setEnabled(true);
				} else if (index == animalNames.size() - 1) {
					
					previousButton.setEnabled(true);
					nextButton.setEnabled(false);
					
					
					/**
					 * Show the ad.
					 */
					finished = true;//set this to true so that we don't shift to the main dashboard when the ad is closed
					new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
					showInterstitialAd();
					}
					}, 800);
					
					
				} else {
					previousButton.setEnabled(true);
					nextButton.setEnabled(true);
				}
				
				
                break;
            // Back goes to the dashboard at once when no ad is loaded; otherwise it shows the ad
            // and leaves the navigation to the dismissal callback.
            case KeyEvent.KEYCODE_BACK:
				stopSound();
				
				if (interstitialAd == null) {
					//show the main activity
					try {
						Intent startIntent = new Intent(getApplicationContext(), Dashboard.class);
						startActivity(startIntent);
						finish();
						
					} catch (android.content.ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				else{
				 Activity activityContext = this;
				// Cleared so the dismissal callback navigates even after reaching the last animal
				// set it.
				finished = false;
				interstitialAd.show(activityContext);
				}
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * The home item returns to the dashboard, clearing activities above it in the task, and is
     * reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                stopSound();// stop any currently playing sound

                try {

                    Intent i = new Intent(getApplicationContext(), Dashboard.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                } catch (NullPointerException | android.content.ActivityNotFoundException e) {

                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sound stops when the screen leaves the foreground. onResume does not restart it, so the user
     * taps play or the picture to hear it again.
     */
    @Override
    public void onPause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }

        stopSound();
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
     * Shows the ad only if one has loaded; a null field means nothing happens and the user stays
     * on this screen.
     */
    public void showInterstitialAd(){
        Activity activityContext = this;
        if (interstitialAd != null) {
            interstitialAd.show(activityContext);
        }

    }

    /**
     * A function to load and play a MP3 file from the assets folder
     */
    public void playSound(String soundfile) {
        // Works as a toggle: if the player is playing, it is stopped and released and no new sound
        // starts; otherwise a new player plays the named asset.
        Boolean isPlaying;
        try {
            // A null player throws here and the catch turns that into not playing, so the first
            // call after stopSound always starts a new sound.
            isPlaying = mediaPlayer.isPlaying();
        } catch (Exception e) {
            isPlaying = false;
        }
        if (isPlaying) {
            // media player is playing so stop it and release it
            mediaPlayer.stop();
            mediaPlayer.release();

        } else {
            // media player is not playing

            AssetFileDescriptor afd = null;
            try {

                // prepare is the blocking form, so start runs only once the file is ready. Any
                // failure in these steps is logged and no sound plays.
                mediaPlayer = new MediaPlayer();
                afd = getAssets().openFd(soundfile);
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                mediaPlayer.prepare();
                mediaPlayer.start();

            } catch (Exception e) {
                Log.i("Error playing sound: ", e.toString());
            } finally {
                // The descriptor is closed whether or not playback started; setDataSource has
                // already taken it, so closing it does not affect the prepared player.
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
     * Function that sets the image to be shown
     */
    public void setAnimalImage(String animalImageName) {

        try {
            // getIdentifier returns 0 when no drawable has this name.
            int resID = getResources().getIdentifier(animalImageName, "drawable", getPackageName());

            // Resetting to 0 first clears the current drawable before the new one is set.
            animalImage.setImageResource(0);//reset
            animalImage.setImageResource(resID);

        } catch (NullPointerException e) {
            Log.i("setImageOf", "" + e);
            //if an error occurs, show the next image to avoid getting stuck on an image that cannot be loaded
            showNext();
        }

    }

    /**
     * Speaks the current name now and posts the sound to the main thread for 800 ms later.
     */
    public void scheduleSound() {

        speakAnimalName();
        // The delayed task reads index and soundFiles when it runs, not when it is posted. Moving
        // to another animal within 800 ms plays the new animal's sound. The name is spoken at
        // once, and the sound follows 800 ms later, restarted rather than toggled, unless the
        // screen has been left.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // isFinishing and isDestroyed keep the task silent after the screen has been left,
                // for example when back leads to the dashboard within the 800 ms.
                if (soundFiles != null && !isFinishing() && !isDestroyed()) {
                    if (index <= soundFiles.size() - 1) {
                        stopSound();
                        playSound(soundFiles.get(index));
                    }
                }
            }
        }, 800);
    }

}

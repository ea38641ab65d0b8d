/*
 * Runs a slideshow of omnivore animals in an order that is shuffled anew each time the activity is
 * created. For the current animal it shows an image and a localized name, speaks that name with
 * TextToSpeech in the language saved in shared preferences, and then plays the animal's sound from
 * the assets folder. Two parallel lists, names and sound file names, are indexed by the shared
 * currentIndex, which the next and previous buttons, the D-pad keys and the play and image taps
 * all read or move. Every change of animal goes through showAnimal, which refreshes the image,
 * text and animation and then calls startAutoPlay for speech, with the sound following 800 ms
 * later. A banner ad is placed in a container view, and one interstitial is loaded and shown
 * either on reaching the last animal or on the back key; the reachedEnd flag decides whether
 * closing it returns the user to Dashboard. onCreate must find the views, fill the lists and set
 * up the ads, in that order, before the first animal is shown.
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
 * Serves as the click listener for the play, language, image and both navigation views, and
 * onClick tells them apart by view id.
 */
public class Omnivores extends Activity implements View.OnClickListener, Animation.AnimationListener {
    /**
     * Taken once per activity instance. Both shuffles in populateAnimalLists build a new Random
     * from this value, so they apply the same permutation, and names stay paired with their sounds
     * only while both lists have the same length.
     */
    long randomSeed = System.nanoTime();
    /**
     * Null whenever no sound is loaded. stopSound and releaseMediaPlayer release it and set it
     * back to null, and playSound treats a null player as not playing.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Position in both animalNames and soundFiles. It starts at 0, the first animal shown by
     * onCreate, and stays between 0 and the last index because the navigation code disables the
     * matching button, or ignores the matching key, at each end.
     */
    private int currentIndex = 0;
    /**
     * Raw list entry of the animal on screen, which is also the name of its string and drawable
     * resources.
     */
    String currentWord;
    /**
     * Copy of the text last handed to speech, spoken again by the fallback in
     * speakAnimalNameInLanguage and by the Lollipop-and-older path in onInit.
     */
    String pendingText;
    private TextView animalNameView;
    private TextView topNamesView, categoryView;
    private Button nextButton, previousButton;
    private ImageButton languageButton;
    private ImageButton playButton;
    private ImageView animalImage;
    /**
     * Set when the last animal is reached and cleared only by the back key; the interstitial's
     * dismissal callback reads it when the ad closes.
     */
    boolean reachedEnd = false;     //indicates whether user has reached the end of the slideshow
    /**
     * Parallel lists filled by populateAnimalLists, where entry i of soundFiles is the sound for
     * entry i of animalNames.
     */
    ArrayList<String> soundFiles=new ArrayList<String>(),animalNames=new ArrayList<String>();
    private AdView bannerAd;
    /**
     * Null until the load callback delivers an ad, and set back to null once the ad is shown or
     * fails to show, so a non-null value means an ad is ready to show.
     */
    private InterstitialAd interstitialAd;
    private FrameLayout adContainer;
    boolean initialized =false;
	/**
	 * Starts at -1, which equals TextToSpeech.LANG_MISSING_DATA, so the fallback at the end of
	 * speakAnimalNameInLanguage treats the language as missing until some setLanguage call returns
	 * another value.
	 */
	private int languageStatus=-1;
	SharedPreferences languagePrefs;
	ContextHolder contextHolder;
	/**
	 * Created in initViews and shut down in onDestroy. Its onInit callback speaks the current name
	 * once the engine is ready, which covers speech requests made before initialization finished.
	 */
	TextToSpeech textToSpeech;

    /**
     * Speaks the animal name shown on screen in the language saved in the preferences.
     * If no language is saved, the default locale is checked and the pending text is spoken.
     */
    private void speakAnimalNameInLanguage(){
        // Only IllegalArgumentException is caught here; any other exception from the engine or the
        // view passes to the caller.
        try {
            // Opens the same preferences file that initViews stores in languagePrefs, and reads it
            // again on every call, so a language chosen on the settings screen applies from the
            // next spoken name onward.
            SharedPreferences preferences= getSharedPreferences("languageSettingPrefName", MODE_PRIVATE);
            // A missing key falls back to "en". A stored code that matches none of the branches
            // below is spoken only by the fallback after them, while the last status is missing or
            // unsupported.
            String useLanguage=preferences.getString("selectedlang", "en");
            // The name is read from the view rather than from currentWord, so the spoken text is
            // the localized string set by showAnimal. For this reason showAnimal must set that
            // text before it calls startAutoPlay.
            String textToPlay=animalNameView.getText().toString();
            pendingText=textToPlay;
            // Every name is spoken at the normal rate; only the Tamil branch below slows it.
            textToSpeech.setSpeechRate(1.0f);
            if(useLanguage!=null) {
                Locale locale;
                // Each branch builds a base Locale from the stored code, asks the engine to switch
                // to a locale derived from it, stores the result in languageStatus, and speaks
                // with QUEUE_FLUSH. QUEUE_FLUSH drops anything still queued, so moving quickly to
                // another animal cuts off the old name.
                if(useLanguage.equals("en")) {
                    locale = new Locale("en");
                    // The country slot receives the display name of the base locale's country
                    // rather than a country code, and the variant is the literal text variant. All
                    // branches except af build their Locale this way.
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("af")) {
                    locale = new Locale("af");
                    // Unlike the other branches, af passes the fixed country code NA instead of a
                    // value derived from the base locale.
                    languageStatus=textToSpeech.setLanguage(new Locale("af", "NA", "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("ar")) {	locale = new Locale("ar");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("bn")) {	locale = new Locale("bn");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("be")) {	locale = new Locale("be");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("bg")) {
                    locale = new Locale("bg");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("ca")) {	locale = new Locale("ca");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("zh")) {	locale = new Locale("zh");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("hr")) {	locale = new Locale("hr");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("cs")) {	locale = new Locale("cs");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("da")) {	locale = new Locale("da");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("nl")) {	locale = new Locale("nl");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("et")) {	locale = new Locale("et");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("fi")) {	locale = new Locale("fi");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("fil")) {	locale = new Locale("fil");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("fr")) {	locale = new Locale("fr");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("de")) {	locale = new Locale("de");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("el")) {	locale = new Locale("el");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("gu")) {	locale = new Locale("gu");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("hi")) {	locale = new Locale("hi");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("hu")) {	locale = new Locale("hu");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("iw")) {	locale = new Locale("iw");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("in")) {	locale = new Locale("id");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("it")) {	locale = new Locale("it");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("ja")) {	locale = new Locale("ja");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("kn")) {	locale = new Locale("kn");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("ko")) {	locale = new Locale("ko");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("lv")) {	locale = new Locale("lv");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("ms")) {	locale = new Locale("ms");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("mr")) {	locale = new Locale("mr");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("no")) {	locale = new Locale("no");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("fa")) {	locale = new Locale("fa");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("pl")) {	locale = new Locale("pl");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("pt")) {	locale = new Locale("pt");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("ro")) {	locale = new Locale("ro");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("ru")) {	locale = new Locale("ru");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("sr")) {	locale = new Locale("sr");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("sl")) {	locale = new Locale("sl");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("sk")) {	locale = new Locale("sk");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("es")) {	locale = new Locale("es");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("sv")) {	locale = new Locale("sv");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("sw")) {	locale = new Locale("sw");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("ta")) {	locale = new Locale("ta");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    // Set between setLanguage and speak so the slower rate applies to this
                    // utterance; 0.2f is one fifth of the normal 1.0f rate.
                    textToSpeech.setSpeechRate(0.2f);

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("te")) {	locale = new Locale("te");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("th")) {	locale = new Locale("th");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("tr")) {	locale = new Locale("tr");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("uk")) {	locale = new Locale("uk");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("vi")) {	locale = new Locale("vi");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
                else if(useLanguage.equals("zu")) {	locale = new Locale("zu");
                    languageStatus=textToSpeech.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));

                    textToSpeech.speak(textToPlay, TextToSpeech.QUEUE_FLUSH, null);
                }
            }
            // Runs after whichever branch was taken, not only when none matched. If the chosen
            // language is missing or unsupported, the name is spoken a second time and flushes the
            // first attempt. isLanguageAvailable only queries the default locale and does not
            // switch the engine, so this speech uses the language the engine already has. The
            // result of that query becomes the new languageStatus.
            if(languageStatus==TextToSpeech.LANG_MISSING_DATA || languageStatus==TextToSpeech.LANG_NOT_SUPPORTED){
                Locale locale=Locale.getDefault();
                languageStatus=textToSpeech.isLanguageAvailable(locale);
                textToSpeech.speak(pendingText, TextToSpeech.QUEUE_FLUSH, null);
            }
        } catch (IllegalArgumentException e) {
            // The exception is only printed, and nothing more is spoken for this call.
            e.printStackTrace();
        } 	//end try - catch
    }

    /**
     * Called once from onCreate after setContentView, because it looks up the ad container in the
     * slideshow layout. It adds a banner built in code, loads the banner, and starts a single
     * interstitial load whose callbacks fill interstitialAd.
     */
    private void initAds(){
        // Initialize ad container.
        adContainer = findViewById(R.id.ad_view_container);
        // Create a banner ad and set its ad unit ID.
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
        adContainer.addView(bannerAd);
        // Request for a banner ad from AdMob.
        loadBannerAd();
        // Load the interstitial ad and set its callback.
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous, so interstitialAd stays null until onAdLoaded runs. No other
        // code in this class requests an interstitial, so at most one is shown per activity
        // instance.
        InterstitialAd.load(this, getResources().getString(R.string.interstitital_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error.
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd loadedInterstitialAd) {
                // The content callback is attached right after the ad is stored, so any later show
                // call from showInterstitialAd or the back key reports to it.
                interstitialAd = loadedInterstitialAd;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when the ad is dismissed.
                        if (!reachedEnd) {//if user has not reached the end of the slideshow
                            Log.d("TAG", "The ad was dismissed.");
                            // Returns to Dashboard and finishes this activity, the same exit the
                            // back key takes when no ad is ready.
                            Intent intent = new Intent(getApplicationContext(), Dashboard.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when the ad failed to show.
                        Log.d("TAG", "The ad failed to show.");
                        // Handled as a dismissal, so the user is not held on this screen.
                        interstitialAd = null;
                        onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when the ad has been shown.
                        interstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }
        });
    }
    /** Sets up views.*/
    private void initViews(){
        contextHolder=new ContextHolder(getApplicationContext());
        //set up views
        playButton=findViewById(R.id.play);
        animalImage=findViewById(R.id.animalImageView);
        animalNameView=findViewById(R.id.animalname);
        topNamesView=findViewById(R.id.topanimalnames);
        categoryView=findViewById(R.id.categorynames);
        // The category title is fixed to the omnivores string for this screen.
        categoryView.setText(getResources().getString(R.string.omnivores));
        languageButton=findViewById(R.id.languages);
        previousButton=findViewById(R.id.btnprevious);
        nextButton=findViewById(R.id.btnnext);
        languagePrefs=getSharedPreferences("languageSettingPrefName", MODE_PRIVATE);

        // The engine initializes asynchronously, and onInit runs later. startAutoPlay may try to
        // speak before that, so onInit speaks the current name again once the engine is ready.
        textToSpeech =new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener(){
            @Override
            public void onInit(int status) {
                // Any status other than ERROR counts as ready.
                if(status!=TextToSpeech.ERROR){	//if the text to speech initialized successfully
                    // Both branches below run the same steps; the outer test decides only whether
                    // IllegalArgumentException is caught in addition to NullPointerException.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try {
                            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP) {
                                speakAnimalNameInLanguage();
                            }
                            else {
                                Locale locale = Locale.getDefault();
                                languageStatus= textToSpeech.isLanguageAvailable(locale);
                                textToSpeech.speak(pendingText, TextToSpeech.QUEUE_FLUSH, null);
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                    else{
                        try {
                            // Above Lollipop the name goes through the saved-language path. At
                            // Lollipop and below, the default locale is only queried and
                            // pendingText is spoken in the engine's current language.
                            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP) {
                                speakAnimalNameInLanguage();
                            }
                            else {
                                Locale locale = Locale.getDefault();
                                languageStatus= textToSpeech.isLanguageAvailable(locale);
                                textToSpeech.speak(pendingText, TextToSpeech.QUEUE_FLUSH, null);
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // The slideshow starts at index 0, so there is no previous animal yet.
        previousButton.setEnabled(false);

        previousButton.setOnClickListener(this);
        animalImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(true);

        playButton.setOnClickListener(this);
        languageButton.setOnClickListener(this);
        // Runs before onCreate fills the lists, so the text spoken now is whatever animalNameView
        // holds from the inflated layout. The sound post fires 800 ms later, after onCreate has
        // filled soundFiles and shown the first animal, and its bounds check guards the case where
        // the list is still empty.
        startAutoPlay();
    }
/**
 * animate the animal images. Called when the animal image changes.
 */
    private void animateImage() {
        // Any NullPointerException or IllegalStateException is swallowed, so a failed animation
        // leaves the new image shown without the zoom.
        try{
            animalImage.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin));
            // The zoom-out starts once the zoom-in has run, so that both are seen.
            animalImage.postDelayed(new Runnable() {
                public void run() {
                    // Replaces the zoom-in on the view. The delay passed below is the zoom-in's
                    // own duration read back from the view, so the two stay in step if the length
                    // of zoomin changes.
                    animalImage.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomout));
                }
            }, animalImage.getAnimation().getDuration());
        }
        catch (NullPointerException | IllegalStateException e){
        }
    }
 	/**
 	 * stop the sound when it is playing
 	 */
    private void stopSound(){
        // Does nothing when no player exists. It differs from releaseMediaPlayer only in logging
        // NullPointerException and IllegalStateException instead of letting them reach the caller,
        // which is why it runs before every new sound and whenever the screen is left.
        try{
            if(mediaPlayer!=null){
                mediaPlayer.release();
                mediaPlayer=null;
            }
        }				//end try
        catch(NullPointerException | IllegalStateException e){
            Log.i("stopPlaying",e+"");
        } 	//end catches
    }			//end stopSound method

   /**
    * Computed from the current display on each call. The adaptive size returned is for the
    * orientation in effect when loadBannerAd runs.
    */
   private AdSize buildAdSize(){
       // Determine the screen width (less decorations) to use for the ad width.
       Display display = getWindowManager().getDefaultDisplay();
       DisplayMetrics outMetrics = new DisplayMetrics();
       display.getMetrics(outMetrics);

       float widthPixels = outMetrics.widthPixels;
       float density = outMetrics.density;

       // Converts pixels to density-independent units and truncates with the int cast; for
       // example, 1080 px at density 2.625 gives 411.4, which becomes 411.
       int adWidth = (int) (widthPixels / density);

       // Return the ad size for that width.
       return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
   }
   /**
    * Called once from initAds after the banner has been added to its container. The size is set on
    * the view before loadAd so the request uses it.
    */
   private void loadBannerAd(){
       AdRequest adRequest = new AdRequest.Builder().build();

       AdSize adSize = buildAdSize();

       // Set the ad size to the ad view.
       bannerAd.setAdSize(adSize);

       // Start loading the ad into the ad view.
       bannerAd.loadAd(adRequest);
   }

 /** Creates two lists containing animal names and sound sources respectively.*/
    private void populateAnimalLists(){
        // Clearing first keeps a repeated call from appending a second copy of each entry.
        soundFiles.clear();
        // Each entry is an asset file name, and entry i must belong to the animal at entry i of
        // animalNames. Adding an animal means adding it to both lists at the same position, and
        // also adding string and drawable resources named like its name entry.
        soundFiles.add("anteater.mp3");
        soundFiles.add("armadillo.mp3");
        soundFiles.add("baboon.mp3");
        soundFiles.add("boar.mp3");
        soundFiles.add("chimpanzee.mp3");
        soundFiles.add("coyote.mp3");
        soundFiles.add("gibbon.mp3");
        soundFiles.add("lemur.mp3");
        soundFiles.add("marmot.mp3");
        soundFiles.add("meerkat.mp3");
        soundFiles.add("mongoose.mp3");
        soundFiles.add("monkey.mp3");
        soundFiles.add("orangutan.mp3");
        soundFiles.add("ostrich.mp3");
        soundFiles.add("otter.mp3");
        soundFiles.add("pig.mp3");
        soundFiles.add("redpanda.mp3");
        soundFiles.add("raccoon.mp3");
        soundFiles.add("turtle.mp3");
        animalNames.clear();
        // Each name is also the resource name looked up in showAnimal for the display string and
        // in showAnimalImage for the drawable, so it must match both resource names exactly.
        animalNames.add ("anteater"	);
        animalNames.add ("armadillo");
        animalNames.add ("baboon"	);
        animalNames.add ("boar");
        animalNames.add ("chimpanzee");
        animalNames.add ("coyote");
        animalNames.add ("gibbon");
        animalNames.add ("lemur");
        animalNames.add ("marmot");
        animalNames.add ("meerkat");
        animalNames.add ("mongoose");
        animalNames.add ("monkey");
        animalNames.add ("orangutan");
        animalNames.add ("ostrich");
        animalNames.add ("otter");
        animalNames.add ("pig");
        animalNames.add ("redpanda");
        animalNames.add ("raccoon"	);
        animalNames.add ("turtle");
        //shuffle both lists with the same seed so names and sounds stay paired
        Collections.shuffle(animalNames,new Random(randomSeed));
        Collections.shuffle(soundFiles,new Random(randomSeed));
    }
/**
 * This method attempts to show the next animal in the list and updates the navigation buttons.
 */
    private void showNextAnimal(){
        try{
            // The old sound is stopped before the index moves, so it does not overlap the new
            // animal's name.
            stopSound();
            // Incremented before showAnimal reads it. This method expects currentIndex to be below
            // the last index, which holds because the next button is disabled at the last one.
            currentIndex++;
            showAnimal(currentIndex);
            if(currentIndex==0){
                previousButton.setEnabled(false);
                nextButton.setEnabled(true);
            }
            else if(currentIndex==animalNames.size()-1){
                previousButton.setEnabled(true);
                nextButton.setEnabled(false);
                // With reachedEnd set, dismissing the interstitial leaves the user on the
                // slideshow. Only an ad shown from the back key, which clears reachedEnd, sends
                // the user to Dashboard when dismissed.
                reachedEnd=true;
                //show the ad after 800 milliseconds
                new Handler().postDelayed(new Runnable (){
                    @Override public void run() {
                        showInterstitialAd();
                    }
                }, 800);
            }
            else{
                previousButton.setEnabled(true);
                nextButton.setEnabled(true);
            }
        }
        catch (ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }
/**
 * This method attempts to show the previous animal in the list and updates the navigation buttons.
 */
    private void showPreviousAnimal(){
        // Mirrors showNextAnimal but shows no ad. It expects currentIndex to be above 0, which
        // holds because the previous button is disabled at index 0. Exceptions from the steps
        // below are swallowed.
        try {
            stopSound();
            currentIndex--;
            showAnimal(currentIndex);
			// The three branches set both buttons from the new index alone, whatever their state
			// was before.
			if(currentIndex==0){
				previousButton.setEnabled(false);
				nextButton.setEnabled(true);
			}
			else if(currentIndex==animalNames.size()-1){
				previousButton.setEnabled(true);
				nextButton.setEnabled(false);
			}
			else{
				previousButton.setEnabled(true);
				nextButton.setEnabled(true);
			}
        }
        catch(ArrayIndexOutOfBoundsException | NullPointerException | IllegalStateException e){

        }
    }
 /**
  * This method shows the animal image and name at the given index*/
  private void showAnimal(int index){
        try {
            // The condition holds for every index that is not above the last one, negatives
            // included. For example, with 19 names, index 5 passes the third test, while index 19
            // fails all three and leaves the screen unchanged.
            if(index==animalNames.size()-1 || index==0 || index<animalNames.size()-1){
                // Any loaded sound is released before the new animal is drawn.
                releaseMediaPlayer();
                currentWord =animalNames.get(index);
                showAnimalImage(currentWord);	//set an animal image
                animateImage();

                String packageName=getPackageName();
                // getIdentifier returns 0 when no string resource has this name. setText(0) then
                // throws Resources.NotFoundException, which is caught below, so the small name and
                // the autoplay are skipped for that animal.
                int resourceId=getResources().getIdentifier(currentWord, "string",packageName);
                animalNameView.setText(resourceId);
                // Shows the raw list entry, such as redpanda, unlike the localized text in the
                // larger view.
                topNamesView.setText(animalNames.get(index));	//set animal name in small textView
                // Must come after setText on animalNameView, because speech reads the name back
                // from that view.
                startAutoPlay();
            }
        }
        catch(NullPointerException | OutOfMemoryError | ArrayIndexOutOfBoundsException e) {}
        catch(IllegalStateException e){
            Log.i("setupimage_ISE", e+"");
        }
        catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Has the same effect as stopSound but without its catch, so an exception from release reaches
     * the caller. showAnimal calls it before drawing a new animal.
     */
    public void releaseMediaPlayer(){
        if(mediaPlayer!=null) {
            mediaPlayer.release();
            mediaPlayer=null;
        }
    }
   @Override
    public void onAnimationEnd(Animation animation) {}
@Override
    public void onAnimationRepeat(Animation animation) {}
@Override
    public void onAnimationStart(Animation animation) {}
@Override
    public void onClick(View view){
        // Dispatches on the clicked view's id; any id not listed is ignored.
        int viewId=view.getId();
        switch(viewId){
            case R.id.languages:
                // Sound stops before leaving for the language screen. The chosen language is read
                // from preferences again on the next speech, so nothing else needs resetting here.
                stopSound();
                Intent i = new Intent(getApplicationContext(), Langsettings.class);
                startActivity(i);
                break;
            case R.id.btnnext:
                showNextAnimal();
                break;
            case R.id.btnprevious:
                showPreviousAnimal();
                break;
            case R.id.animalImageView:
                // Tapping the image replays the current animal's name and, 800 ms later, its
                // sound.
                stopSound();
                startAutoPlay();
                break;
            case R.id.play:	//play button for sound
                stopSound();
                // The bounds check keeps the index within soundFiles, for example if the list is
                // still empty.
                if(soundFiles!=null && currentIndex>=0 && currentIndex<=soundFiles.size()-1) {
                    playSound(soundFiles.get(currentIndex));
                }
                break;
        }
    } 	//end onClick()method
@Override
    public void onCreate(Bundle b){
        // A window feature has to be requested before content is set, so this call comes before
        // setContentView and here precedes even super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(b);	//pass a bundle object to the super method

        setContentView(R.layout.slideshow);

        // The order matters: initViews finds the views and creates the speech engine,
        // populateAnimalLists fills the lists that showAnimal indexes, and initAds needs the ad
        // container from the layout set above.
        initViews();
        populateAnimalLists();
        initAds();
        // Together with the calls in initViews and showAnimal, this makes three autoplay posts at
        // launch. Each runnable stops the current sound before starting, so later posts restart
        // the sound rather than play over it.
        startAutoPlay();
        showAnimal(currentIndex);
    } 	//end onCreate method
@Override
    public void onDestroy() {
        // The null checks cover a destroy that happens before initAds or initViews has created
        // these objects.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        stopSound();
        if (textToSpeech != null) {
            // Releases the speech engine; textToSpeech is not used by this activity after this
            // point.
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }		//end onDestroy() method
@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        Log.d("debug", "we are here");
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The sound stops before either exit path.
                stopSound();
                // With an ad loaded, back shows the ad instead of leaving. Leaving then happens in
                // the dismissal callback set in initAds, as reachedEnd is cleared here.
                if (interstitialAd!= null) {
                    reachedEnd=false;
                    interstitialAd.show(this);
                } else {
                    try {
                        Intent intent = new Intent(getApplicationContext(), Dashboard.class);
                        startActivity(intent);
                        finish();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            case KeyEvent.KEYCODE_ESCAPE:
                Log.d("OnKey", "key pressed!");
                // Escape is consumed and does nothing else.
                return true;
            // Down and up advance like right, mirroring showNextAnimal, including the
            // end-of-slideshow ad. Like the disabled next button, they do nothing at the end.
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // With 19 animals, nothing happens when currentIndex is 18.
                if(currentIndex==animalNames.size()-1) break;
                stopSound();
                currentIndex++;
                showAnimal(currentIndex);
                if(currentIndex==0){
                    this.previousButton.setEnabled(false);
                    this.nextButton.setEnabled(true);
                }
                else if(currentIndex==animalNames.size()-1){
                    this.previousButton.setEnabled(true);
                    this.nextButton.setEnabled(false);
                    reachedEnd=true;
                    new Handler().postDelayed(new Runnable (){
                        @Override public void run() {
                            showInterstitialAd();
                        }
                    }, 800);
                }
                else{
                    this.previousButton.setEnabled(true);
                    this.nextButton.setEnabled(true);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Like the disabled previous button, nothing happens at the first animal.
                if(currentIndex==0) break;
                stopSound();
                currentIndex--;
                showAnimal(currentIndex);
                try {
                    if(currentIndex==0){
                        this.previousButton.setEnabled(false);
                        this.nextButton.setEnabled(true);
                    }
                    else if(currentIndex==animalNames.size()-1){
                        this.previousButton.setEnabled(true);
                        this.nextButton.setEnabled(false);
                    }
                    else{
                        this.previousButton.setEnabled(true);
                        this.nextButton.setEnabled(true);
                    }
                } catch (ArrayIndexOutOfBoundsException | NullPointerException | IllegalStateException e) {
                }
                break;
            default:
                break;
        }

        // Every key other than escape returns false, including the D-pad keys after they have
        // moved the slideshow.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home item is handled here; any other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                stopSound();
                try {
                    Intent intent = new Intent(getApplicationContext(), Dashboard.class);
                    // If Dashboard is already running in the task, CLEAR_TOP closes the activities
                    // above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } catch (NullPointerException | ActivityNotFoundException e) {
                }
                return true;

        }
        return super.onOptionsItemSelected(item);
    }
    /** Called when leaving the activity */
 @Override
    public void onPause(){
 	 // Sound is stopped on pause, and onResume does not restart it; the next sound comes from a
 	 // tap or a move to another animal.
 	 if (bannerAd != null) {
          bannerAd.pause();
        }
        stopSound();
        super.onPause();
    }

    /** Called when the activity is resumed. */
@Override
    public void onResume(){
        super.onResume();	//call to the super class
     if (bannerAd != null) {
       bannerAd.resume();
     }
    }

    /**
     * Shows an interstitial ad
     */

    public void showInterstitialAd(){
        // Does nothing when no ad has loaded, the load failed, or the ad has already been shown.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }

    }

	/**Plays sounds from the assets folder*/
	public void playSound(String fileName) {
		// Any exception from the check, including a NullPointerException on a null player, counts
		// as not playing.
		Boolean isPlaying;
		try {
			isPlaying=mediaPlayer.isPlaying();
		}catch (Exception e){
			isPlaying=false;
		}
		// Calling this while a sound plays stops and releases it rather than starting the new
		// sound, so a second call acts as a toggle. onClick and startAutoPlay avoid this by
		// calling stopSound first.
		if (isPlaying) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}else{
			AssetFileDescriptor afd = null;
			try {
				// A new player is created for each sound and overwrites the field, so the caller
				// must already have released the previous player, as onClick and startAutoPlay do
				// through stopSound.
				mediaPlayer=new MediaPlayer();
				afd = getAssets().openFd(fileName);
				// The descriptor from openFd points into the app package file, so the start offset
				// and length select the named asset within it.
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
						afd.getLength());
				// prepare blocks until the file is ready, and playback then starts at once.
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (Exception e) {
				// On any failure, such as a missing asset, the error is logged and nothing plays;
				// the unused player stays in the field until the next stopSound releases it.
				Log.i("Error playing sound: ", e.toString());
			} finally {
				try {
					// Runs on both success and failure. afd is still null if openFd threw, in
					// which case there is nothing to close.
					if(afd!=null){
						afd.close();
					}
				} catch (IOException ex) {
				}
			}
		}
    }
    /**set the image to show in the image view*/
    public void showAnimalImage(String imageName){
        try{
            // Returns 0 when no drawable has this name, which leaves the view empty after the
            // clear below.
            int animalResourceID=getResources().getIdentifier(imageName,"drawable",getPackageName());
            // Clearing first means that a failed lookup shows no image rather than the previous
            // animal's image.
            animalImage.setImageResource(0);
            animalImage.setImageResource(animalResourceID);
        }
        catch(NullPointerException e){
            Log.i("setImageOf", e+"");
            // A NullPointerException here makes the slideshow skip to the next animal.
            showNextAnimal();
        }
    } 		//end showAnimalImage() method
	/**
	 * starts the auto play
	 */
    public void startAutoPlay () {
    	speakAnimalNameInLanguage();
        // The name is queued for speech first and the sound is posted to run 800 ms later. The
        // runnable reads currentIndex when it runs, not when it is posted, so if the user moves on
        // within those 800 ms, the newer animal's sound plays. Nothing plays once the screen is
        // left.
        new Handler().postDelayed(new Runnable (){
            @Override public void run() {
                // The bounds check also covers an empty soundFiles, and stopSound ensures that
                // overlapping posts restart the sound rather than play over it.
                if(!isFinishing() && !isDestroyed() && soundFiles!=null && currentIndex>=0 && currentIndex<=soundFiles.size()-1) {
                    stopSound();
                    playSound(soundFiles.get(currentIndex));
                }
            }
        }, 800);
    } 		//end startAutoPlay()
}

/*
 * Runs a slideshow of carnivore animals: each step shows a picture, speaks the animal's translated
 * name through TextToSpeech and, 800 ms later, plays that animal's sound from the app's assets. A
 * list of names and a list of sound files are shuffled into the same order and walked by one
 * shared index. The next and previous buttons and the D-pad move that index, and the buttons are
 * switched on or off at each end. onCreate has to build the views and the speech engine, fill the
 * lists, start the ad loads and only then show the first animal. One interstitial is loaded per
 * screen and may appear shortly after the last animal or on BACK; closing it opens Dashboard
 * unless it came from reaching the end.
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

public class Carnivores extends Activity implements
        Animation.AnimationListener, View.OnClickListener {
    /**
     * Name and key of the private preferences file that holds the chosen language code.
     * setLanguageAndSpeak reads the file again on every call, so a change made in Langsettings
     * applies to the next name spoken.
     */
    private static final String SELECTED_LANGUAGE = "selectedlang";
    private static final String LANG_SHARED_PREF_NAME = "languageSettingPrefName";
    private ImageView animalImageView;
    private Button previousButton, nextButton;
    /**
     * soundFiles and animalNames are parallel lists: entry i of one belongs with entry i of the
     * other, and currentIndex points into both. populateLists fills them in the same order and
     * shuffles them with the same seed to keep that pairing.
     */
    ArrayList<String> soundFiles = new ArrayList<>();
    ArrayList<String> animalNames = new ArrayList<>();
    private FrameLayout adContainer;
    private AdView bannerAd;
    ContextHolder appHelper;
    SharedPreferences languagePrefs;
    TextToSpeech textToSpeech;
    /**
     * Last name handed to the speech engine; the fallback in setLanguageAndSpeak and the
     * older-version path in onInit speak it again.
     */
    String pendingText;
    boolean isInitialized = false;

    /**
     * Taken once when the activity object is made, so both shuffles in populateLists get the same
     * seed. The order stays fixed for this screen, and each new screen gets a new order.
     */
    long randomSeed = System.nanoTime();
    String currentAnimal;
    private ImageButton playButton;
    private TextView animalNameView, topNamesView, categoryView;
    private ImageButton languagesButton;
    /**
     * Set when the last animal is shown and cleared by BACK; the interstitial's dismiss callback
     * reads it to decide whether to leave for Dashboard.
     */
    boolean reachedEnd = false;
    /**
     * Null until the load callback delivers an ad, and null again once that ad has been shown or
     * has failed to show; BACK and showInterstitial both test for null before using it.
     */
    private InterstitialAd interstitialAd;
    /**
     * Position in both parallel lists. It starts at 0 and moves one step at a time, through
     * showNext, showPrevious and the D-pad keys.
     */
    private int currentIndex = 0;
    /**
     * At most one player is kept; stopSound and releasePlayer release it and set it to null, and
     * playSound builds a new one.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Holds the last result of setLanguage or isLanguageAvailable. Its start value -1 equals
     * TextToSpeech.LANG_MISSING_DATA, so the check after the branches in setLanguageAndSpeak also
     * passes on a call where no branch has set it yet.
     */
    private int languageStatus = -1;


    /**
     * Runs on every animal change through speakAndPlayLater and once more from onInit when the
     * engine is ready. It reads the saved language afresh each time, and whatever setLanguage
     * answers is kept in languageStatus for the check after the branches.
     */
    private void setLanguageAndSpeak() {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences(LANG_SHARED_PREF_NAME, Activity.MODE_PRIVATE);

            // With no code saved yet, en is used.
            String myLanguage = sharedPreferences.getString(
                    SELECTED_LANGUAGE, "en");

            // The text comes from the view, not from animalNames, so callers must set
            // animalNameView first; showAnimal does so before it calls speakAndPlayLater.
            String text = animalNameView.getText().toString();
            pendingText = text;
            // Each recognised code sets the TTS language, stores the result in languageStatus, and
            // speaks the current name, replacing anything queued. A code with no branch here is
            // spoken only by the fallback below, while the last status is missing or unsupported.
            // Every name is spoken at the normal rate; only the Tamil branch below slows it.
            textToSpeech.setSpeechRate(1.0f);
            if (myLanguage != null) {
                if (myLanguage.equals("en")) {
                    Locale loc = new Locale("en");
                    // getDisplayCountry of a Locale built from a language alone is empty, so this
                    // asks for language en with no country and the variant text variant; most
                    // other branches build the same shape.
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("af")) {
                    Locale loc = new Locale("af");
                    // Unlike the other branches, this one names the country directly, giving
                    // language af with country NA.
                    languageStatus = textToSpeech.setLanguage(new Locale("af",
                            "NA", "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("ar")) {
                    Locale loc = new Locale("ar");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("bn")) {
                    Locale loc = new Locale("bn");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("be")) {
                    Locale loc = new Locale("be");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("bg")) {
                    Locale loc = new Locale("bg");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("ca")) {
                    Locale loc = new Locale("ca");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("zh")) {
                    Locale loc = new Locale("zh");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("hr")) {
                    Locale loc = new Locale("hr");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("cs")) {
                    Locale loc = new Locale("cs");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("da")) {
                    Locale loc = new Locale("da");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("nl")) {
                    Locale loc = new Locale("nl");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("et")) {
                    Locale loc = new Locale("et");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("fi")) {
                    Locale loc = new Locale("fi");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("fil")) {
                    Locale loc = new Locale("fil");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("fr")) {
                    Locale loc = new Locale("fr");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("de")) {
                    Locale loc = new Locale("de");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("el")) {
                    Locale loc = new Locale("el");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("gu")) {
                    Locale loc = new Locale("gu");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("hi")) {
                    Locale loc = new Locale("hi");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("hu")) {
                    Locale loc = new Locale("hu");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("iw")) {
                    Locale loc = new Locale("iw");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("in")) {
                    // The stored code in selects this branch, but the Locale is built from id.
                    Locale loc = new Locale("id");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("it")) {
                    Locale loc = new Locale("it");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("ja")) {
                    Locale loc = new Locale("ja");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("kn")) {
                    Locale loc = new Locale("kn");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("ko")) {
                    Locale loc = new Locale("ko");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("lv")) {
                    Locale loc = new Locale("lv");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("ms")) {
                    Locale loc = new Locale("ms");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("mr")) {
                    Locale loc = new Locale("mr");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("no")) {
                    Locale loc = new Locale("no");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("fa")) {
                    Locale loc = new Locale("fa");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("pl")) {
                    Locale loc = new Locale("pl");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("pt")) {
                    Locale loc = new Locale("pt");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("ro")) {
                    Locale loc = new Locale("ro");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("ru")) {
                    Locale loc = new Locale("ru");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("sr")) {
                    Locale loc = new Locale("sr");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("sl")) {
                    Locale loc = new Locale("sl");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("sk")) {
                    Locale loc = new Locale("sk");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("es")) {
                    Locale loc = new Locale("es");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("sv")) {
                    Locale loc = new Locale("sv");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("sw")) {
                    Locale loc = new Locale("sw");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("ta")) {
                    Locale loc = new Locale("ta");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    // The slower rate stays on the engine after this call; the setSpeechRate(1.0f)
                    // at the top of the next call restores the normal rate for other languages.
                    textToSpeech.setSpeechRate(0.2f);
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("te")) {
                    Locale loc = new Locale("te");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("th")) {
                    Locale loc = new Locale("th");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("tr")) {
                    Locale loc = new Locale("tr");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("uk")) {
                    Locale loc = new Locale("uk");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("vi")) {
                    Locale loc = new Locale("vi");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                } else if (myLanguage.equals("zu")) {
                    Locale loc = new Locale("zu");
                    languageStatus = textToSpeech.setLanguage(new Locale(loc.getLanguage(),
                            loc.getDisplayCountry(), "variant"));
                    textToSpeech.speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
                }
            }
            // Runs after the branches, so an unsupported language falls back to the device locale.
            if (languageStatus == TextToSpeech.LANG_MISSING_DATA || languageStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                Locale defaultLocale = Locale.getDefault();
                // isLanguageAvailable only reports whether the device locale can be spoken and
                // does not call setLanguage; its answer replaces languageStatus before the pending
                // name is spoken again.
                languageStatus = textToSpeech.isLanguageAvailable(defaultLocale);
                // Now retry
                textToSpeech.speak(pendingText, TextToSpeech.QUEUE_FLUSH, null);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the banner in code inside ad_view_container and starts it loading. It then starts
     * one asynchronous interstitial load, whose callback stores the ad and attaches the callbacks
     * that decide where the user goes once the ad closes.
     */
    private void setupAds() {
        adContainer = this.findViewById(R.id.ad_view_container);
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
        adContainer.addView(bannerAd);
        loadBannerAd();
        AdRequest adRequest = new AdRequest.Builder().build();

        // The call returns at once and the ad arrives later in onAdLoaded, so a BACK press before
        // that goes straight to Dashboard.
        InterstitialAd.load(this, getResources().getString(R.string.interstitital_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // No interstitial is available until one has loaded.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        // interstitialAd is cleared in onAdShowedFullScreenContent once the ad is
                        // shown, so later back presses go straight to Dashboard.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            // Runs when the user closes the ad, whether it was shown from BACK or
                            // after the last animal was reached.
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                if (reachedEnd == false) {
                                    // reachedEnd is set once the last animal has been shown, and
                                    // BACK clears it. While it is set, dismissing the ad keeps this
                                    // screen instead of opening Dashboard.
                                    Log.d("TAG", "The ad was dismissed.");

                                    // Opens Dashboard and finishes this activity, so this
                                    // slideshow is not left beneath Dashboard.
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

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                interstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }
                });
    }


    /**
     * Looks up the views, sets the category title, creates the speech engine and sends every click
     * to onClick. It ends with speakAndPlayLater, whose speech is requested before the engine
     * reports ready and whose sound is posted 800 ms ahead, by which time onCreate has filled the
     * lists.
     */
    private void initViews() {
        appHelper = new ContextHolder(getApplicationContext());
        playButton = findViewById(R.id.play);
        animalImageView = findViewById(R.id.animalImageView);
        animalNameView = findViewById(R.id.animalname);
        topNamesView = findViewById(R.id.topanimalnames);
        categoryView = findViewById(R.id.categorynames);
        categoryView.setText(getResources().getString(R.string.carnivores));
        languagesButton = findViewById(R.id.languages);
        previousButton = findViewById(R.id.btnprevious);
        nextButton = findViewById(R.id.btnnext);
        languagePrefs = getSharedPreferences(LANG_SHARED_PREF_NAME, Activity.MODE_PRIVATE);


        // The engine starts asynchronously; it reports readiness later through onInit, and only
        // then can it take a language and speak.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Any status but ERROR is treated as ready; on ERROR this callback speaks nothing
                // and languageStatus keeps its value.
                if (status != TextToSpeech.ERROR) {

                    // Both version branches do the same steps, speaking the current name again now
                    // that the engine is ready; the outer else also catches
                    // IllegalArgumentException.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                                setLanguageAndSpeak();
                            } else {
                                // Fallback to default locale at startup
                                Locale defaultLocale = Locale.getDefault();
                                // This path never calls setLanguage; it records whether the device
                                // locale is available and speaks pendingText, which the
                                // speakAndPlayLater call at the end of initViews has already set.
                                languageStatus = textToSpeech.isLanguageAvailable(defaultLocale);
                                textToSpeech.speak(pendingText, TextToSpeech.QUEUE_FLUSH, null);
                            }
                        } catch (NullPointerException e) {

                            e.printStackTrace();
                        }
                    } else {
                        try {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                                setLanguageAndSpeak();
                            } else {
                                // Fallback to default locale at startup
                                Locale defaultLocale = Locale.getDefault();
                                languageStatus = textToSpeech.isLanguageAvailable(defaultLocale);
                                textToSpeech.speak(pendingText, TextToSpeech.QUEUE_FLUSH, null);
                            }
                        } catch (NullPointerException | IllegalArgumentException e) {

                            e.printStackTrace();
                        }
                    }
                }
            }

        });


        // The slideshow starts at index 0, where there is no previous animal.
        previousButton.setEnabled(false);

        previousButton.setOnClickListener(this);


        animalImageView.setOnClickListener(this);

        nextButton.setOnClickListener(this);
        nextButton.setEnabled(true);

        playButton.setOnClickListener(this);
        languagesButton.setOnClickListener(this);
        speakAndPlayLater();
    }


    /**
     * Zooms the image in, then posts the zoom-out to the image's own queue, timed to start when
     * the zoom-in's duration has passed. A NullPointerException or IllegalStateException in these
     * steps is ignored, and the image then shows without the animation.
     */
    private void playZoomAnimation() {
        try {
            Animation animZoomIn = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.zoomin);
            animalImageView.startAnimation(animZoomIn);
            Animation animZoomOut = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.zoomout);
            // The zoom-out starts once the zoom-in has run, so that both are seen.
            animalImageView.postDelayed(new Runnable() {
                public void run() {
                    animalImageView.startAnimation(animZoomOut);
                }
            }, animZoomIn.getDuration());
        } catch (NullPointerException npe) {
        } catch (IllegalStateException npe) {
        }
    }

    /**
     * Releases the current player and clears the field, so the next playSound builds a fresh one;
     * with no player it does nothing. Called before changing animal or starting a sound, and on
     * pause and destroy.
     */
    private void stopSound() {
        try {

            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (NullPointerException npe) {
            Log.i("stopPlaying", npe + "");
        } catch (IllegalStateException ise) {
            Log.i("stopPlaying", ise + "");
        }
    }


    /**
     * Converts the screen width from pixels to density-independent units for the adaptive banner:
     * for example, 1080 px at density 2.75 gives 392.7, which the cast cuts to 392.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Takes its size from getAdSize when called, sets that size on the banner, then sends a single
     * load request.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        bannerAd.setAdSize(adSize);
        bannerAd.loadAd(adRequest);
    }


    /**
     * Refills both lists in the same fixed order, one sound file per name, then shuffles them.
     * Each name must also be the name of a drawable and of a string resource, because
     * setAnimalImage and showAnimal look them up by that name.
     */
    private void populateLists() {
        soundFiles.clear();
        soundFiles.add("blackjaguar.mp3");
        soundFiles.add("cheetah.mp3");
        soundFiles.add("crocodile.mp3");
        soundFiles.add("ferret.mp3");
        soundFiles.add("fox.mp3");
        soundFiles.add("hyena.mp3");
        soundFiles.add("jackal.mp3");
        soundFiles.add("jaguar.mp3");
        soundFiles.add("lemur.mp3");
        soundFiles.add("leopard.mp3");
        soundFiles.add("lion.mp3");
        soundFiles.add("lynx.mp3");
        soundFiles.add("polarbear.mp3");
        soundFiles.add("puma.mp3");
        soundFiles.add("snake.mp3");
        soundFiles.add("tiger.mp3");
        soundFiles.add("wolf.mp3");

        animalNames.clear();
        animalNames.add("blackjaguar");
        animalNames.add("cheetah");
        animalNames.add("crocodile");
        animalNames.add("ferret");
        animalNames.add("fox");
        animalNames.add("hyena");
        animalNames.add("jackal");
        animalNames.add("jaguar");
        animalNames.add("lemur");
        animalNames.add("leopard");
        animalNames.add("lion");
        animalNames.add("lynx");
        animalNames.add("polarbear");
        animalNames.add("puma");
        animalNames.add("snake");
        animalNames.add("tiger");
        animalNames.add("wolf");


        // Two Random objects with the same seed give the same sequence of draws, and both lists
        // hold 17 entries, so both are shuffled the same way: if cheetah moves to index 5,
        // cheetah.mp3 moves to index 5 too. Adding an entry to one list but not the other would
        // break the pairing.
        Collections.shuffle(animalNames, new Random(randomSeed));
        Collections.shuffle(soundFiles, new Random(randomSeed));


    }

    /**
     * Gets the next animal image and sound
     */
    private void showNext() {
        try {
            stopSound();
            // currentIndex moves before showAnimal runs, so the button updates, the play button
            // and the delayed sound all read the new position.
            showAnimal(++currentIndex);

            if (currentIndex == 0) {
                previousButton.setEnabled(false);
                nextButton.setEnabled(true);
            } else if (currentIndex == (animalNames.size() - 1)) {
                previousButton.setEnabled(true);
                nextButton.setEnabled(false);
                reachedEnd = true;
                // If no interstitial has loaded, or the loaded one has already been shown, the
                // delayed showInterstitial call does nothing.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        showInterstitial();
                    }
                }, 800);

            } else {
                previousButton.setEnabled(true);
                nextButton.setEnabled(true);
            }
        } catch (ArrayIndexOutOfBoundsException aioobe) {
            aioobe.printStackTrace();
        }
    }


    /**
     * Gets the previous animal image and sound
     */
    private void showPrevious() {
        stopSound();
        // Moves back one step before showing. The previous button is off at index 0, so this path
        // never takes the index below 0.
        showAnimal(--currentIndex);
        try {
            // Keeps the buttons in step with the new position: at 0 only next is on, at the last
            // index only previous is on, and elsewhere both are on.
            if (currentIndex == 0) {
                previousButton.setEnabled(false);
                nextButton.setEnabled(true);
            } else if (currentIndex == (animalNames.size() - 1)) {
                previousButton.setEnabled(true);
                nextButton.setEnabled(false);
            } else {
                previousButton.setEnabled(true);
                nextButton.setEnabled(true);
            }
        } catch (ArrayIndexOutOfBoundsException aioobe) {


        } catch (NullPointerException npe) {

        } catch (IllegalStateException ise) {

        }
    }

    /**
     * Shows the image of the animal of the given index
     *
     * @param index position in the shuffled animal list
     */
    private void showAnimal(int index) {
        try {
            // Together the three tests admit every index up to size - 1; with 17 animals, indices
            // 0 to 16 are shown and 17 leaves the screen unchanged.
            if (index == (animalNames.size() - 1) || index == 0
                    || (index < (animalNames.size() - 1))) {

                // Releases the sound of the animal being left before the new one is loaded.
                releasePlayer();
                currentAnimal = animalNames.get(index);

                setAnimalImage(currentAnimal);
                playZoomAnimation();


                // Setting animal name
                String PACKAGE_NAME;
                PACKAGE_NAME = getApplicationContext().getPackageName();
                // Looks up a string resource named after the animal key. If none exists, id is 0
                // and setText throws Resources.NotFoundException, caught below, so the top label,
                // the speech and the sound are all skipped for this animal.
                int id = getResources().getIdentifier(currentAnimal, "string",
                        PACKAGE_NAME);
                animalNameView.setText(id);
                // The top label shows the raw list key, such as polarbear, not the translated
                // name.
                topNamesView.setText(animalNames.get(index));
                // Speaks the translated name just set and plays this animal's sound 800 ms later.
                speakAndPlayLater();
            }
        } catch (NullPointerException npe) {
        } catch (OutOfMemoryError oome) {
        } catch (IllegalStateException ise) {
            Log.i("setupimage_ISE", ise + "");
        } catch (ArrayIndexOutOfBoundsException aioobe) {
        } catch (Resources.NotFoundException nfe) {
            nfe.printStackTrace();
        }
    }

    /**
     * Does the same release as stopSound, without its catch blocks; showAnimal calls it before
     * loading a new animal.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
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

        // Every view handled here was registered in initViews with this activity as its click
        // listener.
        switch (v.getId()) {

            case R.id.languages:
                stopSound();
                // Only the sound is stopped; the speech engine and the slideshow position stay as
                // they are while Langsettings is open.
                Intent i = new Intent(getApplicationContext(), Langsettings.class);
                startActivity(i);
                break;
            case R.id.play:
                stopSound();
                // Plays the current animal's own sound, since the two lists share one index; the
                // size check keeps get inside the list.
                if (soundFiles != null && currentIndex <= (soundFiles.size() - 1))
                    playSound(soundFiles.get(currentIndex));
                break;

            case R.id.btnnext:
                showNext();
                break;
            case R.id.btnprevious:
                showPrevious();

                break;

            // Tapping the picture repeats the name and, 800 ms later, the sound.
            case R.id.animalImageView:
                stopSound();
                speakAndPlayLater();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Must come before setContentView; once content has been set, the window feature can no
        // longer be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slideshow);
        // Order matters: initViews creates the views and the engine that later steps use,
        // populateLists must fill animalNames before showAnimal(0) reads index 0, and setupAds
        // needs ad_view_container from the layout.
        initViews();
        populateLists();
        setupAds();
        // Together with the calls in initViews and showAnimal, this posts three delayed plays;
        // each one stops the player before starting, so only one sound is left playing.
        speakAndPlayLater();
        showAnimal(0);

    }

    /**
     * Releases the banner, the player and the speech engine when the screen goes away; shutdown
     * frees the engine that initViews created.
     */
    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        stopSound();
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }

        super.onDestroy();
    }

    /**
     * BACK shows the interstitial if one has loaded, and otherwise opens Dashboard and finishes.
     * The D-pad keys move through the animals as the buttons do, and ESCAPE is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("debug", "we are here");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopSound();

            if (
                    interstitialAd != null) {
                // Cleared so that the ad's dismiss callback opens Dashboard after this ad, even if
                // the last animal had been reached.
                reachedEnd = false;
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


        }
        // BACK is not a case here, so after the block above the method still reaches the final
        // return false.
        switch (keyCode) {

            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Like the next button, which is off at the last animal.
                if (currentIndex == animalNames.size() - 1) break;
                stopSound();
                showAnimal(++currentIndex);


                if (currentIndex == 0) {
                    previousButton.setEnabled(false);
                    nextButton.setEnabled(true);
                } else if (currentIndex == (animalNames.size() - 1)) {
                    previousButton.setEnabled(true);
                    nextButton.setEnabled(false);
                    // As in showNext, reaching the last animal by key sets reachedEnd and asks for
                    // the interstitial 800 ms later.
                    reachedEnd = true;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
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

                // Like the previous button, which is off at the first animal.
                if (currentIndex == 0) break;
                stopSound();
                // The guard above stops at index 0, so this never asks showAnimal for index -1.
                showAnimal(--currentIndex);
                try {
                    if (currentIndex == 0) {
                        previousButton.setEnabled(false);
                        nextButton.setEnabled(true);
                    } else if (currentIndex == (animalNames.size() - 1)) {
                        previousButton.setEnabled(true);
                        nextButton.setEnabled(false);
                    } else {
                        previousButton.setEnabled(true);
                        nextButton.setEnabled(true);
                    }
                } catch (ArrayIndexOutOfBoundsException aioobe) {


                } catch (NullPointerException npe) {

                } catch (IllegalStateException ise) {

                }
                break;

            case KeyEvent.KEYCODE_ESCAPE:
                Log.d("OnKey", "key pressed!");
                // Returning true marks ESCAPE as consumed.
                return true;


        }


        // Every key except ESCAPE returns false, including the D-pad keys handled above, so none
        // of them is marked consumed.
        return false;

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // app icon in action bar clicked; go home
                stopSound();
                try {
                    Intent intent = new Intent(getApplicationContext(), Dashboard.class);
                    // CLEAR_TOP brings an existing Dashboard to the front and removes the
                    // activities above it; finish ends this screen in either case.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } catch (NullPointerException npe) {

                } catch (ActivityNotFoundException ane) {

                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Pauses the banner and releases the player, so the current sound does not keep playing behind
     * another screen.
     */
    @Override
    public void onPause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
        stopSound();
        super.onPause();
    }

    /**
     * Only the banner is resumed; no name or sound is replayed on return.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (bannerAd != null) {
            bannerAd.resume();
        }

    }
    /**
     * Does nothing when no interstitial has loaded or the loaded one has already been shown, since
     * both cases leave the field null.
     */
    public void showInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
    }

    /**
     * Plays one asset file by name. Both callers call stopSound just before this, so mediaPlayer
     * is null, isPlaying() throws a NullPointerException that is caught as false, and the else
     * path builds a new player.
     */
    public void playSound(String sound) {


        Boolean isPlaying;
        try {
            isPlaying = mediaPlayer.isPlaying();
        } catch (Exception e) {
            isPlaying = false;
        }
        AssetFileDescriptor descriptor = null;
        if (isPlaying) {
            mediaPlayer.stop();
            mediaPlayer.release();
        } else {
            try {
                mediaPlayer = new MediaPlayer();
                // An asset sits inside the app package, so the player gets the descriptor together
                // with the asset's start offset and length and reads only that slice. openFd fails
                // on an asset stored compressed; that error is only logged, and nothing plays.
                descriptor = this.getAssets().openFd(sound);
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                        descriptor.getLength());
                // prepare is synchronous, so start can follow at once; any failure in these steps
                // is logged and no sound plays.
                mediaPlayer.prepare();
                mediaPlayer.start();

            } catch (Exception e) {
                Log.i("Error playing sound: ", e.toString());
            } finally {
                // MediaPlayer lets the caller close the descriptor once setDataSource has
                // returned, so it is closed here whether or not playback started.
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
     * Shows the drawable named after the animal key. getIdentifier returns 0 when no such drawable
     * exists, and the view is then left with no image.
     */
    public void setAnimalImage(String imageName) {

        try {
            String PACKAGE_NAME = getApplicationContext().getPackageName();
            int imgId = getResources().getIdentifier(imageName, "drawable",
                    PACKAGE_NAME);
            // Setting 0 first empties the view, so a missing drawable leaves it blank rather than
            // showing the previous animal.
            animalImageView.setImageResource(0);
            animalImageView.setImageResource(imgId);

        } catch (NullPointerException e) {
            Log.i("setImageOf", e+ "");
            // If the image view is missing, the error is logged and showNext moves one step
            // forward.
            showNext();
        }


    }

    /**
     * Speaks the current name at once and plays the current sound 800 ms later, so the sound
     * follows the start of the spoken name. The posted runnable reads currentIndex when it runs,
     * not when it was posted, so it plays the animal shown at that moment.
     */
    public void speakAndPlayLater() {
        setLanguageAndSpeak();


        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                // Nothing plays once the screen is left. The sound restarts rather than toggles,
                // so two calls within 800 ms still end with it playing.
                if (!isFinishing() && !isDestroyed() && soundFiles != null && currentIndex <= (soundFiles.size() - 1)) {
                    stopSound();
                    playSound(soundFiles.get(currentIndex));
                }
            }
        }, 800);
    }

}

/*
 * Runs a shuffled slideshow of pet animals: each slide shows a picture with a zoom, shows and
 * speaks the localized name through text-to-speech, and about 800 ms later plays the animal's
 * sound from the assets. Two parallel lists, one of name keys and one of sound file names, share
 * one shuffle seed, so currentIndex picks a matching pair. Buttons and D-pad keys move
 * currentIndex, keep the buttons' enabled state in step, and on the last slide schedule an
 * interstitial ad. Back shows that ad if one is loaded and otherwise returns to Dashboard; the
 * ad's dismissal callback decides whether to leave.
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

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import app.adview.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * Registers itself in initViews as the click listener for each of its buttons and for the image;
 * the three animation callbacks below have empty bodies.
 */
public class Pets extends Activity implements View.OnClickListener, Animation.AnimationListener {

    ContextHolder helper;
    /**
     * Opened in initViews on the same preferences file that setTtsLanguage reads, though that
     * method reads through its own local variable of the same name.
     */
    SharedPreferences languagePrefs;
    /**
     * Created in initViews with an init callback, used by setTtsLanguage to set the language and
     * speak, and shut down in onDestroy.
     */
    TextToSpeech tts;
    /**
     * The name text setTtsLanguage read most recently; the fallback at the end of that method and
     * the init path for versions up to LOLLIPOP speak it again.
     */
    String pendingText;
    /**
     * Created in code by loadAds and added to adContainer; paused, resumed and destroyed along
     * with the activity's lifecycle.
     */
    private AdView bannerAd;
    /**
     * Set only when a load succeeds and cleared when loading fails, once the ad shows, or when
     * showing fails, so a non-null value means an ad is ready to show.
     */
    private InterstitialAd interstitialAd;
    private FrameLayout adContainer;
    private ImageButton playButton;
    private ImageView animalImage;
    /**
     * Null whenever no sound is loaded; playSound creates a fresh player, and stopPlaying or
     * releaseMediaPlayer release it and set it back to null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * animalNameText holds the localized name from a string resource and is the text
     * setTtsLanguage speaks; topNameText holds the raw list key.
     */
    private TextView animalNameText, topNameText;

    private TextView categoryText;
    /**
     * Key of the slide most recently set up by showSlide.
     */
    private String currentAnimal;

    private ImageButton languageButton;
    private Button previousButton;
    private Button nextButton;
    /**
     * Asset file names paired by index with animalNames; populateLists fills both lists to the
     * same length and in the same order before shuffling.
     */
    ArrayList<String> soundFiles = new ArrayList<>();
    /**
     * Resource keys that showSlide and setAnimalImage use to find each slide's string and drawable
     * by name.
     */
    ArrayList<String> animalNames = new ArrayList<>();

    /**
     * Index of the shown slide in both lists. The D-pad guards, together with the button disabled
     * at each end, stop user navigation from moving it below 0 or above size - 1.
     */
    private int currentIndex = 0;
    /**
     * Last result from setLanguage or isLanguageAvailable. It starts at -1, the value of
     * TextToSpeech.LANG_MISSING_DATA, so until a branch in setTtsLanguage sets it, the fallback
     * there treats the language as missing.
     */
    private int languageStatus = -1;
    /**
     * Taken once per activity instance, so each visit gets a new order, and both shuffles in
     * populateLists seed from it to get the same permutation.
     */
    long shuffleSeed = System.nanoTime();
    boolean initialized = false;
    /**
     * Set when the last slide is reached and cleared by Back; while set, it stops the
     * interstitial's dismissal from leaving this screen.
     */
    boolean isLastSlide = false;

    /**
     * Reads the stored language code on every call, so a choice made in Langsettings applies to
     * the next name spoken. It sets the engine's language from that code and speaks the current
     * name text. QUEUE_FLUSH drops any utterance still queued, so fast slide changes do not pile
     * up names. The setLanguage result is kept in languageStatus for the fallback at the end.
     */
    private void setTtsLanguage() {

        try {

            // A local that shadows the languagePrefs field; the key read below falls back to en
            // when nothing is stored.
            SharedPreferences languagePrefs = getSharedPreferences("languageSettingPrefName", MODE_PRIVATE);
            String selectedLang = languagePrefs.getString("selectedlang", "en");
            // The name is read from the view, so callers must set animalNameText first; showSlide
            // sets it before calling speakAndPlay.
            String text = animalNameText.getText().toString();
            pendingText = text;

            // Exactly one branch handles each listed code. An unlisted code matches none, so
            // languageStatus keeps its previous value and only the fallback below may speak.
            // Every name is spoken at the normal rate; only the Tamil branch below slows it.
            tts.setSpeechRate(1.0f);
            if (selectedLang != null) {

                if (selectedLang.equals("en")) {

                    // Example: new Locale("en") has no country, so getDisplayCountry() returns an
                    // empty string and the engine is asked for Locale("en", "", "variant"). Every
                    // branch built this way passes an empty country.
                    Locale locale = new Locale("en");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    // Each branch speaks even when setLanguage reports failure; the fallback below
                    // then flushes that utterance and speaks the same text again.
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("af")) {

                    Locale locale = new Locale("af");
                    // The only branch that passes a fixed country, NA, in place of one taken from
                    // the Locale object.
                    languageStatus = tts.setLanguage(new Locale("af", "NA", "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("ar")) {

                    Locale locale = new Locale("ar");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("bn")) {

                    Locale locale = new Locale("bn");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("be")) {

                    Locale locale = new Locale("be");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("bg")) {

                    Locale locale = new Locale("bg");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("ca")) {

                    Locale locale = new Locale("ca");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("zh")) {

                    Locale locale = new Locale("zh");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("hr")) {

                    Locale locale = new Locale("hr");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("cs")) {

                    Locale locale = new Locale("cs");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("da")) {

                    Locale locale = new Locale("da");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("nl")) {

                    Locale locale = new Locale("nl");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("et")) {

                    Locale locale = new Locale("et");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("fi")) {

                    Locale locale = new Locale("fi");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("fil")) {

                    Locale locale = new Locale("fil");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("fr")) {

                    Locale locale = new Locale("fr");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("de")) {

                    Locale locale = new Locale("de");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("el")) {

                    Locale locale = new Locale("el");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("gu")) {

                    Locale locale = new Locale("gu");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("hi")) {

                    Locale locale = new Locale("hi");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("hu")) {

                    Locale locale = new Locale("hu");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("iw")) {

                    Locale locale = new Locale("iw");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("in")) {

                    // The stored code in selects a Locale built from id; every other branch builds
                    // its Locale from the stored code unchanged.
                    Locale locale = new Locale("id");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("it")) {

                    Locale locale = new Locale("it");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("ja")) {

                    Locale locale = new Locale("ja");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("kn")) {

                    Locale locale = new Locale("kn");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("ko")) {

                    Locale locale = new Locale("ko");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("lv")) {

                    Locale locale = new Locale("lv");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("ms")) {

                    Locale locale = new Locale("ms");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("mr")) {

                    Locale locale = new Locale("mr");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("no")) {

                    Locale locale = new Locale("no");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("fa")) {

                    Locale locale = new Locale("fa");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("pl")) {

                    Locale locale = new Locale("pl");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("pt")) {

                    Locale locale = new Locale("pt");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("ro")) {

                    Locale locale = new Locale("ro");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("ru")) {

                    Locale locale = new Locale("ru");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("sr")) {

                    Locale locale = new Locale("sr");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("sl")) {

                    Locale locale = new Locale("sl");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("sk")) {

                    Locale locale = new Locale("sk");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("es")) {

                    Locale locale = new Locale("es");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("sv")) {

                    Locale locale = new Locale("sv");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("sw")) {

                    Locale locale = new Locale("sw");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("ta")) {

                    Locale locale = new Locale("ta");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    // 0.2 is a fifth of the normal rate; the reset to 1.0 at the top of this
                    // method keeps it from carrying over to the next language.
                    tts.setSpeechRate(0.2f);
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("te")) {

                    Locale locale = new Locale("te");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("th")) {

                    Locale locale = new Locale("th");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("tr")) {

                    Locale locale = new Locale("tr");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("uk")) {

                    Locale locale = new Locale("uk");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("vi")) {

                    Locale locale = new Locale("vi");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                } else if (selectedLang.equals("zu")) {

                    Locale locale = new Locale("zu");
                    languageStatus = tts.setLanguage(new Locale(locale.getLanguage(), locale.getDisplayCountry(), "variant"));
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                }
            }

            // Runs after the branches above. If the last stored status says missing
            // or unsupported, the status is refreshed for the device default locale and
            // pendingText, the name read above, is spoken. isLanguageAvailable only queries;
            // it does not switch the engine's language.
            if (languageStatus == TextToSpeech.LANG_MISSING_DATA || languageStatus == TextToSpeech.LANG_NOT_SUPPORTED) {

                Locale locale = Locale.getDefault();
                languageStatus = tts.isLanguageAvailable(locale);
                tts.speak(pendingText, TextToSpeech.QUEUE_FLUSH, null);

            }
        } catch (IllegalArgumentException e) {

            // Only IllegalArgumentException is caught here; exceptions of any other type propagate
            // to the caller.
            e.printStackTrace();

        }
    }

    // Initialize advertisements
    private void loadAds() {

        // Lookup ad view container
        adContainer = findViewById(R.id.ad_view_container);

        // Create banner ad view
        bannerAd = new AdView(this);
        // The unit id is set before the view is added to the container and before loadBannerAd
        // requests an ad.
        bannerAd.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
        // The container only supplies the banner's place on screen; the banner view itself is
        // built in code above.
        adContainer.addView(bannerAd);

        // Load banner ad
        loadBannerAd();

        // create ad request for interstitial ad
        AdRequest adRequest = new AdRequest.Builder().build();

        // create interstitial ad
        InterstitialAd.load(this, getResources().getString(R.string.interstitital_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {

            // With no ad loaded, Back goes straight to Dashboard and reaching the last slide shows
            // nothing.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {

                // Stored so that showInterstitial and the Back handler can show it; the content
                // callback is attached right after, in this same callback.
                interstitialAd = ad;
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {

                        // Dismissing the ad returns to Dashboard unless the last slide has been
                        // reached and Back has not been pressed since.
                        if (!isLastSlide) {
                            Log.d("TAG", "The ad was dismissed.");
                            // Opens Dashboard and finishes this activity, the same exit that Back
                            // takes when no ad is loaded.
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
                        // Calls the dismissal handler directly, so its isLastSlide check decides
                        // here too whether the user leaves.
                        onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {

                        // Cleared as soon as the ad shows, so each loaded ad appears only once;
                        // nothing in this class loads another, so later Back presses go straight
                        // to Dashboard.
                        interstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }
        });
    }

    // Initialize views and attributes
    private void initViews() {

        helper = new ContextHolder(getApplicationContext());
        playButton = findViewById(R.id.play);
        animalImage = findViewById(R.id.animalImageView);
        animalNameText = findViewById(R.id.animalname);
        topNameText = findViewById(R.id.topanimalnames);
        categoryText = findViewById(R.id.categorynames);
        // The category heading is fixed for this screen, unlike the name fields, which change with
        // each slide.
        categoryText.setText(getResources().getString(R.string.pets));
        languageButton = findViewById(R.id.languages);
        previousButton = findViewById(R.id.btnprevious);
        nextButton = findViewById(R.id.btnnext);
        languagePrefs = getSharedPreferences("languageSettingPrefName", MODE_PRIVATE);

        // The engine starts asynchronously; onInit runs later, when initialization has finished,
        // and speaks the current name at that point.
        tts = new TextToSpeech(Pets.this.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // A status of ERROR skips all speaking from this callback.
                if (status != TextToSpeech.ERROR) {

                    // Both outer branches repeat the same inner check. On M or newer, SDK_INT is
                    // always above LOLLIPOP, so setTtsLanguage runs; below M, only LOLLIPOP_MR1
                    // passes it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // do something for phones running Android SDK M or newer

                        try {

                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

                                setTtsLanguage();

                            } else {

                                // Versions up to LOLLIPOP do not apply the stored language: the
                                // default locale is only queried, which leaves the engine's
                                // language unchanged, and pendingText is then spoken.
                                Locale locale = Locale.getDefault();
                                languageStatus = tts.isLanguageAvailable(locale);
                                tts.speak(pendingText, TextToSpeech.QUEUE_FLUSH, null);

                            }
                        } catch (NullPointerException e) {

                            e.printStackTrace();
                        }
                    } else {
                        // do something for phones running an SDK before M
                        try {

                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

                                setTtsLanguage();

                            } else {

                                Locale locale = Locale.getDefault();
                                languageStatus = tts.isLanguageAvailable(locale);
                                tts.speak(pendingText, TextToSpeech.QUEUE_FLUSH, null);
                            }

                        } catch (NullPointerException | IllegalArgumentException e) {

                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Buttons start in the state for index 0: previous disabled and next enabled.
        previousButton.setEnabled(false);
        previousButton.setOnClickListener(this);
        animalImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(true);
        playButton.setOnClickListener(this);
        languageButton.setOnClickListener(this);

        // speak the name and play the sound of the current animal
        speakAndPlay();

    }

    /**
     * Zooms the image in and then out, using two animation resources played one after the other.
     */
    private void playZoomAnimation() {
        try {

            Animation zoomin = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
            animalImage.startAnimation(zoomin);
            // Loaded before the post so that the runnable below can capture it.
            Animation zoomout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomout);
            // The zoom-out starts once the zoom-in has run, so that both are seen.
            animalImage.postDelayed(new Runnable() {
                public void run() {
                    animalImage.startAnimation(zoomout);
                }
            }, zoomin.getDuration());
        } catch (NullPointerException | IllegalStateException e) {


        }
    }

    // Release the media player
    private void stopPlaying() {
        // Does the same as releaseMediaPlayer but also catches and logs exceptions. It runs before
        // each playSound call in this class, on every slide change, and when the screen pauses or
        // is destroyed.
        try {

            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (NullPointerException | IllegalStateException e) {

            Log.i("stopPlaying", e + "");

        }
    }

    // Determine ad size for the banner ad
    private AdSize getAdSize() {

        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp. Example: 1080 px at density 2.75 gives 392.7, which the cast
        // truncates to 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Return the appropriate ad size variant
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    // Load advertisements for the slideshow activity
    private void loadBannerAd() {

        // Create ad request
        AdRequest adRequest = new AdRequest.Builder().build();

        // Determine appropriate ad size using method
        AdSize adSize = getAdSize();

        // Set adsize for a banner ad
        bannerAd.setAdSize(adSize);

        // Load banner ad
        bannerAd.loadAd(adRequest);

    }

    // Populate the animal sounds and names ArrayList objects
    private void populateLists() {

        // Clear previous string values
        soundFiles.clear();

        // Add new animal sound files
        soundFiles.add("cat.mp3");
        // These entries must stay in the same order as the names below, one for one, before the
        // shuffle.
        soundFiles.add("chameleon.mp3");
        soundFiles.add("dog.mp3");
        soundFiles.add("dove.mp3");
        soundFiles.add("geese.mp3");
        soundFiles.add("hedgehog.mp3");
        soundFiles.add("horse.mp3");
        soundFiles.add("mouse.mp3");
        soundFiles.add("parrot.mp3");
        soundFiles.add("rabbit.mp3");
        soundFiles.add("squirrel.mp3");

        // Clear previous string values
        animalNames.clear();

        // Add new animal names
        animalNames.add("cat");
        // Each key must name both a string and a drawable resource, since showSlide and
        // setAnimalImage look both up by this text.
        animalNames.add("chameleon");
        animalNames.add("dog");
        animalNames.add("dove");
        animalNames.add("geese");
        animalNames.add("hedgehog");
        animalNames.add("horse");
        animalNames.add("mouse");
        animalNames.add("parrot");
        animalNames.add("rabbit");
        animalNames.add("squirrel");

        // Shuffle/randomize order of images for the slideshow
        Collections.shuffle(animalNames, new Random(shuffleSeed));
        // Same seed and same length give the same permutation, so after shuffling
        // soundFiles.get(i) still belongs to animalNames.get(i); lists of different lengths would
        // lose that pairing.
        Collections.shuffle(soundFiles, new Random(shuffleSeed));

    }

    // Show the next image
    private void showNext() {
        try {

            // Releases the current sound before the new slide schedules its own.
            stopPlaying();
            // Show the next slide
            showSlide(++currentIndex);

            // Perform various operations such as disabling/enabling buttons, ad impressions and presentation
            if (currentIndex == 0) {

                previousButton.setEnabled(false);
                nextButton.setEnabled(true);

            } else if (currentIndex == (animalNames.size() - 1)) {

                previousButton.setEnabled(true);
                nextButton.setEnabled(false);

                // Keeps the user on this screen when the ad below is dismissed, instead of leaving
                // to Dashboard.
                isLastSlide = true;

                // The ad waits 800 ms, the same delay as the sound task that showSlide has just
                // scheduled.
                new Handler().postDelayed(new Runnable() {

                    public void run() {

                        showInterstitial();

                    }

                }, 800);

            } else {

                previousButton.setEnabled(true);
                nextButton.setEnabled(true);

            }

        } catch (ArrayIndexOutOfBoundsException e) {

            e.printStackTrace();

        }
    }

    // Show the previous slide
    private void showPrevious() {
        try {

            stopPlaying();
            // Show the previous slide
            showSlide(--currentIndex);

            // Unlike showNext, reaching the last index here neither sets isLastSlide nor schedules
            // the ad.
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
        } catch (ArrayIndexOutOfBoundsException | NullPointerException | IllegalStateException e) {


        }
    }

    // Initialize showing of a slide of images
    private void showSlide(int i) {
        try {

            // All three branches run the same steps; an index above the last matches none of them
            // and leaves the slide as it was.
            if (i == (animalNames.size() - 1)) {

                // Releases any player so the old sound stops before the new slide's playback is
                // scheduled.
                releaseMediaPlayer();

                currentAnimal = animalNames.get(i);

                setAnimalImage(currentAnimal);

                playZoomAnimation();

                String packageName = getPackageName();

                // Looks up the string resource named by the key; getIdentifier returns 0 when
                // nothing matches.
                int id = getResources().getIdentifier(currentAnimal, "string", packageName);

                // setText(0) throws Resources.NotFoundException, which is caught below, so a key
                // with no string resource leaves the slide without a name and nothing is spoken.
                animalNameText.setText(id);
                topNameText.setText(animalNames.get(i));

                // Called only after the name text is set, because setTtsLanguage speaks whatever
                // animalNameText shows.
                speakAndPlay();

            } else if (i == 0) {

                releaseMediaPlayer();

                currentAnimal = animalNames.get(i);

                setAnimalImage(currentAnimal);

                playZoomAnimation();

                String packageName = getPackageName();

                int id = getResources().getIdentifier(currentAnimal, "string", packageName);

                animalNameText.setText(id);
                topNameText.setText(animalNames.get(i));

                speakAndPlay();

            } else if (i < (animalNames.size() - 1)) {

                releaseMediaPlayer();

                currentAnimal = animalNames.get(i);

                setAnimalImage(currentAnimal);

                playZoomAnimation();

                String packageName = getPackageName();

                int id = getResources().getIdentifier(currentAnimal, "string", packageName);

                animalNameText.setText(id);
                topNameText.setText(animalNames.get(i));

                speakAndPlay();

            }

        } catch (NullPointerException | OutOfMemoryError | ArrayIndexOutOfBoundsException e) {

        } catch (IllegalStateException e) {

            Log.i("setupimage_ISE", e + "");

        } catch (Resources.NotFoundException e) {

            e.printStackTrace();

        }
    }

    // Method used to release media player resources
    public void releaseMediaPlayer() {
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

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    // Handle click events on buttons/views
    @Override
    public void onClick(View v) {
        // Every case except navigation releases the current sound first; the next and previous
        // handlers release it themselves.
        switch (v.getId()) {

            case R.id.languages:
                stopPlaying();
                // The language chosen there is read again by setTtsLanguage on its next call.
                Intent i = new Intent(getApplicationContext(), Langsettings.class);
                startActivity(i);
                break;
            case R.id.play:

                stopPlaying();

                // currentIndex is checked against the list before indexing.
                if (soundFiles != null && currentIndex >= 0 && currentIndex <= (soundFiles.size() - 1))
                    playSound(soundFiles.get(currentIndex));
                break;
            // Tapping the picture speaks the name again and restarts the sound after the usual
            // delay.
            case R.id.animalImageView:
                stopPlaying();
                speakAndPlay();
                break;
            case R.id.btnnext:
                showNext();
                break;
            case R.id.btnprevious:
                showPrevious();
                break;

        }

    }

    // Method executed when activity is created
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because window features can only be requested before
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slideshow);
        // Needs the layout set above for its view lookups; its own speakAndPlay runs before
        // populateLists, while the lists are still empty.
        initViews();
        // Fills the lists that showSlide(0) indexes below.
        populateLists();
        // Looks up the ad container, so it also needs the layout set above.
        loadAds();
        // Speaks whatever animalNameText holds at this point. showSlide(0) then sets the first
        // name and speaks again with QUEUE_FLUSH. With the call in initViews, three playbacks are
        // scheduled at start, and each one's stopPlaying restarts the first slide's sound.
        speakAndPlay();

        showSlide(0);

    }

    // Method executed when activity is destroyed
    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        stopPlaying(); //stop the sound
        if (tts != null) {
            // Releases the speech engine created in initViews.
            tts.shutdown();
        }

        super.onDestroy();

    }

    // Handle the back key and the D-pad keys
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("debug", "we are here");

        // Back releases the sound and then leaves, passing through the interstitial when one is
        // loaded.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // here is back button

            stopPlaying();
            if (interstitialAd != null) {

                // Cleared so the ad's dismissal callback takes the user to Dashboard even after
                // the last slide was reached.
                isLastSlide = false;
                interstitialAd.show(Pets.this);

            } else {

                try {
                    //redirect to main activity
                    Intent intent = new Intent(getApplicationContext(), Dashboard.class);
                    startActivity(intent);
                    finish();

                } catch (ActivityNotFoundException e) {


                    e.printStackTrace();

                }

            }

            return false;
        }

        // Escape is consumed with no other effect.
        if (keyCode == KeyEvent.KEYCODE_ESCAPE) {

            Log.d("OnKey", "key pressed!");

            return true;
        }

        // Up, Down and Right all advance one slide and Left goes back. These cases repeat the
        // logic of showNext and showPrevious, so a change there must be mirrored here. Like the
        // disabled buttons, they do nothing at either end.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:

                // With 11 names, the key does nothing at index 10, so currentIndex never passes
                // the last slide.
                if (currentIndex == animalNames.size() - 1) break;
                stopPlaying();

                showSlide(++currentIndex);

                if (currentIndex == 0) {

                    previousButton.setEnabled(false);
                    nextButton.setEnabled(true);

                } else if (currentIndex == (animalNames.size() - 1)) {

                    previousButton.setEnabled(true);
                    nextButton.setEnabled(false);

                    isLastSlide = true;

                    new Handler().postDelayed(new Runnable() {

                        public void run() {

                            showInterstitial();

                        }

                    }, 800);

                } else {

                    previousButton.setEnabled(true);
                    nextButton.setEnabled(true);

                }

                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:

                if (currentIndex == animalNames.size() - 1) break;
                stopPlaying();

                showSlide(++currentIndex);

                if (currentIndex == 0) {

                    previousButton.setEnabled(false);
                    nextButton.setEnabled(true);

                } else if (currentIndex == (animalNames.size() - 1)) {

                    previousButton.setEnabled(true);
                    nextButton.setEnabled(false);

                    isLastSlide = true;

                    new Handler().postDelayed(new Runnable() {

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

                // At index 0 Left does nothing, so currentIndex never goes below 0.
                if (currentIndex == 0) break;
                stopPlaying();

                showSlide(--currentIndex);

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
                } catch (ArrayIndexOutOfBoundsException f) {

                } catch (NullPointerException f) {

                } catch (IllegalStateException f) {

                }

                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:

                if (currentIndex == animalNames.size() - 1) break;
                stopPlaying();
                showSlide(++currentIndex);

                if (currentIndex == 0) {

                    previousButton.setEnabled(false);
                    nextButton.setEnabled(true);

                } else if (currentIndex == (animalNames.size() - 1)) {

                    previousButton.setEnabled(true);
                    nextButton.setEnabled(false);

                    isLastSlide = true;

                    new Handler().postDelayed(new Runnable() {

                        public void run() {

                            showInterstitial();

                        }

                    }, 800);

                } else {

                    previousButton.setEnabled(true);
                    nextButton.setEnabled(true);

                }

                break;

        }

        // Other keys, and the D-pad keys after they are handled, return false, so they are not
        // reported as consumed.
        return false;
    }

    // Handle back navigation action
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled; it returns to Dashboard without showing the interstitial.
        switch (item.getItemId()) {
            case android.R.id.home:

                stopPlaying();

                try {
                    Intent intent = new Intent(getApplicationContext(), Dashboard.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); //bring the existing home to top if any and finish me.
                    startActivity(intent);
                    finish();
                } catch (NullPointerException | ActivityNotFoundException e) {


                }
                // Reported as consumed even when starting Dashboard failed and the exception was
                // swallowed.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // Pause advertisements when activity is paused
    @Override
    public void onPause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
        // Releasing the player stops the sound while the screen is covered, for example by
        // Langsettings; onResume does not restart it.
        stopPlaying(); //stop the sound
        super.onPause();
    }

    // Resume advertisements when activity resumes or creates
    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }

    }

    // Display interstitial ad
    public void showInterstitial() {
        // Show the ad if it's ready
        if (interstitialAd != null) {
            // Does nothing when no ad is loaded or the loaded one has already shown, since the
            // field is cleared in both cases.
            interstitialAd.show(this);
        }
    }

    // Play sounds when active
    public void playSound(String name) {

        AssetFileDescriptor fd = null;
        Boolean isPlaying;
        try {

            // Both calls to playSound in this class run stopPlaying first, so mediaPlayer is null
            // here; the call throws and the catch reads that as not playing.
            isPlaying = mediaPlayer.isPlaying();

        } catch (Exception e) {
            isPlaying = false;
        }
        if (isPlaying) {

            mediaPlayer.stop();
            mediaPlayer.release();

        } else {

            try {

                // A new player for each sound; the name is a path inside the app's assets, for
                // example dog.mp3.
                mediaPlayer = new MediaPlayer();
                fd = getAssets().openFd(name);
                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                // prepare is synchronous and blocks the calling thread until the asset is ready to
                // play.
                mediaPlayer.prepare();
                mediaPlayer.start();

            } catch (Exception e) {
                // A missing asset or an unreadable file is only logged, and the slide stays
                // silent.
                Log.i("Error playing sound: ", e.toString());

            } finally {

                // The descriptor is closed on success and on failure alike.
                if (fd != null) {
                    try {
                        fd.close();
                    } catch (IOException e) {

                    }
                }
            }
        }
    }

    // Set selected animal image
    public void setAnimalImage(String animal) {
        try {


            // Returns 0 when no drawable matches the key.
            int resID = getResources().getIdentifier(animal, "drawable", getPackageName());

            // With an id of 0, both calls leave the view blank rather than showing the previous
            // animal.
            animalImage.setImageResource(0);
            animalImage.setImageResource(resID);


        } catch (NullPointerException e) {

            Log.i("setImageOf", e + "");

            // On a NullPointerException the slideshow moves on to the next slide through showNext.
            showNext();

        }

    }

    // Speak and play animal name of the current slide
    public void speakAndPlay() {

        // The name is spoken at once; the sound follows after the 800 ms delay below.
        setTtsLanguage();

        // The sound is picked by currentIndex when the delayed task runs, 800 ms later, not when
        // it was scheduled. A slide change within that window plays the new slide's sound. The
        // bounds check runs at that moment too, so the call from initViews, made before
        // populateLists, only sees the lists once they are filled. Each call schedules its own
        // playback, which restarts the sound rather than toggling it and is skipped once the
        // screen is left.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                if (!isFinishing() && !isDestroyed() && soundFiles != null && currentIndex >= 0 && currentIndex <= (soundFiles.size() - 1)) {
                    stopPlaying();
                    playSound(soundFiles.get(currentIndex));
                }

            }
        }, 800);
    }
}

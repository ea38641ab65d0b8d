package com.dallerix.animalsoundsforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UplayerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheTitleAndLoadsTheVideoWhenThePlayerIsReady() {
        Uplayer player = start();

        assertEquals(app.getString(R.string.animalvideos), player.getSupportActionBar().getTitle().toString());

        // Android hands a new connectivity receiver the sticky broadcast; the player starts on it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The test plays the part of YouTube's page through the bridge the player registered.
        WebView page = webView(player.findViewById(R.id.activity_main_youtubePlayerView));
        Object bridge = shadowOf(page).getJavascriptInterface("YouTubePlayerBridge");
        ReflectionHelpers.callInstanceMethod(bridge, "sendYouTubeIFrameAPIReady");
        shadowOf(Looper.getMainLooper()).idle();
        ReflectionHelpers.callInstanceMethod(bridge, "sendReady");
        for (int i = 0; i < 20 && !String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:loadVideo"); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("javascript:loadVideo('LionRoar001', 0.0)", shadowOf(page).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:playVideo()", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void fullscreenButtonTogglesFullScreen() {
        Uplayer player = start();
        YouTubePlayerView view = player.findViewById(R.id.activity_main_youtubePlayerView);
        boolean before = view.isFullScreen();

        player.findViewById(R.id.fullscreen).performClick();

        assertNotEquals(before, view.isFullScreen());
    }

    @Test
    public void watchOnYouTubeOpensTheLinkOrToastsWithNothingToOpenIt() {
        Uplayer player = start();

        player.findViewById(R.id.watchonyoutube).performClick();
        Intent view = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://youtu.be/LionRoar001", view.getDataString());

        shadowOf(app).checkActivities(true);
        player.findViewById(R.id.watchonyoutube).performClick();
        assertEquals("Please install Youtube app to see this video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backShowsTheLoadedInterstitialThenOpensAnimalVideos() throws Exception {
        Uplayer player = start();
        assertNotNull(SlideshowTest.field(player, InterstitialAd.class));

        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertNull(SlideshowTest.field(player, InterstitialAd.class));
        assertEquals(AnimalVideos.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());
    }

    @Test
    public void anInterstitialThatFailsToShowStillOpensAnimalVideos() throws Exception {
        Uplayer player = start();
        InterstitialAd ad = SlideshowTest.field(player, InterstitialAd.class);

        // What the ad service reports when BACK asks the loaded ad to show and it cannot.
        SlideshowTest.field(ad, FullScreenContentCallback.class).onAdFailedToShowFullScreenContent(new AdError());

        assertNull(SlideshowTest.field(player, InterstitialAd.class));
        assertEquals(AnimalVideos.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());
    }

    @Test
    public void purchasedBackOpensAnimalVideosWithNoAd() throws Exception {
        app.getSharedPreferences("Showmsg", Context.MODE_PRIVATE).edit().putBoolean("inapppurchased", true).commit();
        Uplayer player = start();
        assertNull(SlideshowTest.field(player, InterstitialAd.class));

        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(AnimalVideos.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());
    }

    private Uplayer start() {
        Intent intent = new Intent(app, Uplayer.class).putExtra("channelid", "LionRoar001").putExtra("title", "Lion roars");
        return Robolectric.buildActivity(Uplayer.class, intent).setup().get();
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

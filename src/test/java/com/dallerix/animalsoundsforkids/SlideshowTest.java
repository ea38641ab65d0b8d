/*
 * Robolectric tests of the animal slideshow screens listed in SCREENS. Each screen shows one
 * animal at a time: name, image and spoken name at once, and the animal's asset sound 800 ms later
 * in a new MediaPlayer. Previous and next, the D-pad, play, the image and the languages button act
 * on it. BACK, the last animal, or an ad that fails to show uses the loaded interstitial and,
 * except after the last animal, leads to Dashboard. The field helper reads the activity's private
 * fields by type, and assets are matched by their offset in the package, which the DataSource
 * transform in acceptMedia sets up.
 */
package com.dallerix.animalsoundsforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SlideshowTest {
    /** Each screen with the number of animals in its lists. */
    private static final Map<Class<? extends Activity>, Integer> SCREENS = new LinkedHashMap<>();

    static {
        // Each count must equal the number of animals walked through in
        // everyAnimalOfEveryScreenHasItsNameImageAndSound.
        SCREENS.put(Farm.class, 25);
        SCREENS.put(Pets.class, 11);
        SCREENS.put(Mammals.class, 24);
        SCREENS.put(Carnivores.class, 17);
        SCREENS.put(Omnivores.class, 19);
        SCREENS.put(Herbivores.class, 25);
        SCREENS.put(Dinosaurs.class, 10);
        SCREENS.put(Aquatics.class, 6);
        SCREENS.put(Reptiles.class, 5);
    }

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void acceptMedia() {
        // Every source is reported as 1000 ms long with no preparation delay, so a sound plays as
        // soon as it starts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // An asset's data source is named by its offset in the package, which tells assets apart.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
    }

    @Test
    public void petsWalkThrough() throws Exception {
        Pets pets = Robolectric.buildActivity(Pets.class).setup().get();
        TextView top = pets.findViewById(R.id.topanimalnames);
        TextView name = pets.findViewById(R.id.animalname);
        // The top label holds the animal's resource name, which the string, drawable and asset
        // lookups use.
        String first = top.getText().toString();

        assertEquals(app.getString(R.string.pets), ((TextView) pets.findViewById(R.id.categorynames)).getText().toString());
        assertEquals(drawable(first), shadowOf(((ImageView) pets.findViewById(R.id.animalImageView)).getDrawable()).getCreatedFromResId());
        assertEquals(app.getString(string(first)), name.getText().toString());
        // The name is spoken through TextToSpeech as soon as the screen opens.
        assertEquals(name.getText().toString(), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        assertEquals("en", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage().getLanguage());
        // No player exists until the 800 ms delay has passed.
        assertNull(field(pets, MediaPlayer.class));
        idle(800);
        MediaPlayer player = field(pets, MediaPlayer.class);
        assertEquals(asset(first), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        // On the first animal only "previous" is disabled.
        assertFalse(pets.findViewById(R.id.btnprevious).isEnabled());
        assertTrue(pets.findViewById(R.id.btnnext).isEnabled());

        // Play starts the sound again in a new player.
        pets.findViewById(R.id.play).performClick();
        // Play replaces the player rather than restarting the old one, which is released (END).
        MediaPlayer replay = field(pets, MediaPlayer.class);
        assertNotSame(player, replay);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(asset(first), shadowOf(replay).getDataSource());
        assertTrue(replay.isPlaying());

        // A tap on the image speaks the name again.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).clearLastSpokenText();
        // The image click repeats the name through TextToSpeech.
        pets.findViewById(R.id.animalImageView).performClick();
        assertEquals(name.getText().toString(), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        pets.findViewById(R.id.btnnext).performClick();
        String second = top.getText().toString();
        assertNotEquals(first, second);
        assertTrue(pets.findViewById(R.id.btnprevious).isEnabled());
        assertTrue(pets.findViewById(R.id.btnnext).isEnabled());
        pets.findViewById(R.id.btnprevious).performClick();
        // Previous returns to the first animal and disables itself again.
        assertEquals(first, top.getText().toString());
        assertFalse(pets.findViewById(R.id.btnprevious).isEnabled());

        // The D-pad steps too.
        pets.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // DPAD_RIGHT acts like next and DPAD_LEFT like previous.
        assertEquals(second, top.getText().toString());
        pets.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(first, top.getText().toString());

        // The last animal shows the interstitial 800 ms later, and its dismissal stays here.
        for (int i = 1; i < 11; i++) {
            // Pets has 11 animals, so ten steps from the first reach the last.
            pets.findViewById(R.id.btnnext).performClick();
        }
        assertFalse(pets.findViewById(R.id.btnnext).isEnabled());
        assertTrue(pets.findViewById(R.id.btnprevious).isEnabled());
        assertNotNull(field(pets, InterstitialAd.class));
        // At 799 ms the ad is still held; at 800 ms it is shown and the field is cleared.
        idle(799);
        assertNotNull(field(pets, InterstitialAd.class));
        idle(1);
        assertNull(field(pets, InterstitialAd.class));
        // Dismissing that ad keeps the screen open and starts nothing.
        assertFalse(pets.isFinishing());
        assertNull(shadowOf(pets).getNextStartedActivity());

        // With no ad left, BACK opens Dashboard at once.
        pets.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With the field empty, BACK goes straight to Dashboard and finishes.
        assertEquals(Dashboard.class.getName(), shadowOf(pets).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pets.isFinishing());
    }

    @Test
    public void backShowsTheLoadedInterstitialWhoseDismissalOpensDashboard() throws Exception {
        for (Class<? extends Activity> screen : SCREENS.keySet()) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            Activity activity = controller.get();
            // Setup leaves a loaded interstitial in the field.
            assertNotNull(field(activity, InterstitialAd.class));

            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

            // BACK shows the ad and clears the field, and the test asserts that Dashboard opens
            // and the screen finishes.
            assertNull(screen.getName(), field(activity, InterstitialAd.class));
            assertEquals(Dashboard.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
            // The sound that was due 800 ms after the first animal does not start on the way out,
            // and the speech engine is shut down with the screen.
            idle(800);
            // Still no player after the 800 ms that would have started the first sound.
            assertNull(screen.getName(), field(activity, MediaPlayer.class));
            // Destroying the screen must shut its TextToSpeech down.
            controller.destroy();
            assertTrue(screen.getName(), shadowOf(field(activity, TextToSpeech.class)).isShutdown());
        }
    }

    @Test
    public void anInterstitialThatFailsToShowStillLeavesForDashboard() throws Exception {
        for (Class<? extends Activity> screen : SCREENS.keySet()) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // The ad's FullScreenContentCallback is reached through the same field helper, this
            // time on the ad object.
            InterstitialAd ad = field(activity, InterstitialAd.class);

            // What the ad service reports when BACK asks the loaded ad to show and it cannot.
            field(ad, FullScreenContentCallback.class).onAdFailedToShowFullScreenContent(new AdError());

            // Failing to show must also clear the ad, open Dashboard and finish.
            assertNull(screen.getName(), field(activity, InterstitialAd.class));
            assertEquals(Dashboard.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void dpadKeysDoNothingBeyondTheFirstAndLastAnimal() throws Exception {
        for (Class<? extends Activity> screen : SCREENS.keySet()) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            TextView top = activity.findViewById(R.id.topanimalnames);
            String first = top.getText().toString();

            // DPAD_LEFT on the first animal changes nothing and keeps "previous" disabled.
            activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
            assertEquals(screen.getName(), first, top.getText().toString());
            assertFalse(screen.getName(), activity.findViewById(R.id.btnprevious).isEnabled());

            // Steps until "next" turns disabled, which marks the last animal.
            while (activity.findViewById(R.id.btnnext).isEnabled()) {
                activity.findViewById(R.id.btnnext).performClick();
            }
            String last = top.getText().toString();
            // RIGHT, UP and DOWN on the last animal all leave it in place.
            for (int key : new int[] {KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN}) {
                activity.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
                assertEquals(screen.getName(), last, top.getText().toString());
                assertFalse(screen.getName(), activity.findViewById(R.id.btnnext).isEnabled());
            }
            // Play then gives the last animal's sound.
            activity.findViewById(R.id.play).performClick();
            assertEquals(screen.getName(), asset(last), shadowOf(field(activity, MediaPlayer.class)).getDataSource());
        }
    }

    @Test
    public void twoStepsWithin800msEndWithTheSoundOfTheAnimalShown() throws Exception {
        for (Class<? extends Activity> screen : SCREENS.keySet()) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // Lets the first animal's sound start before stepping.
            idle(800);

            activity.findViewById(R.id.btnnext).performClick();
            activity.findViewById(R.id.btnnext).performClick();
            // Two steps inside one 800 ms window must end with one playing sound, the one for the
            // animal now shown.
            idle(800);

            MediaPlayer player = field(activity, MediaPlayer.class);
            assertTrue(screen.getName(), player.isPlaying());
            assertEquals(screen.getName(), asset(((TextView) activity.findViewById(R.id.topanimalnames)).getText().toString()), shadowOf(player).getDataSource());
        }
    }

    @Test
    public void everyAnimalOfEveryScreenHasItsNameImageAndSound() throws Exception {
        for (Map.Entry<Class<? extends Activity>, Integer> screen : SCREENS.entrySet()) {
            Activity activity = Robolectric.buildActivity(screen.getKey()).setup().get();
            TextView top = activity.findViewById(R.id.topanimalnames);
            TextView name = activity.findViewById(R.id.animalname);
            ImageView image = activity.findViewById(R.id.animalImageView);
            // Counts the animals shown, the last one included.
            int shown = 0;
            while (true) {
                String animal = top.getText().toString();
                shown++;
                assertEquals(animal, app.getString(string(animal)), name.getText().toString());
                assertEquals(animal, drawable(animal), shadowOf(image.getDrawable()).getCreatedFromResId());
                assertEquals(animal, name.getText().toString(), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
                // Each animal's sound must start 800 ms after it is shown.
                idle(800);
                assertEquals(animal, asset(animal), shadowOf(field(activity, MediaPlayer.class)).getDataSource());
                // Stops on the last animal, where "next" is disabled.
                if (!activity.findViewById(R.id.btnnext).isEnabled()) {
                    break;
                }
                activity.findViewById(R.id.btnnext).performClick();
            }
            assertEquals(screen.getKey().getName(), (int) screen.getValue(), shown);

            // The languages button stops the sound and opens the picker.
            activity.findViewById(R.id.languages).performClick();
            // The languages button clears the player and opens Langsettings.
            assertNull(screen.getKey().getName(), field(activity, MediaPlayer.class));
            assertEquals(Langsettings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void savedIndonesianMarathiAndAfrikaansCodesAreSpoken() throws Exception {
        // Each code is saved before the screens are built, so every screen reads it in onCreate.
        for (String code : new String[] {"in", "mr", "af"}) {
            app.getSharedPreferences("languageSettingPrefName", Context.MODE_PRIVATE).edit().putString("selectedlang", code).commit();
            for (Class<? extends Activity> screen : SCREENS.keySet()) {
                Activity activity = Robolectric.buildActivity(screen).setup().get();
                // The speech engine is the last one created, that is, the one of the screen just
                // built.
                TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();

                // The expected code is passed through Locale, so it matches however this JVM
                // normalises it.
                assertEquals(screen.getName(), new Locale(code).getLanguage(), shadowOf(tts).getCurrentLanguage().getLanguage());
                assertEquals(screen.getName(), ((TextView) activity.findViewById(R.id.animalname)).getText().toString(), shadowOf(tts).getLastSpokenText());
            }
        }
    }

    private void idle(long millis) {
        // Moves the main looper's clock forward and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private int string(String animal) {
        // getIdentifier gives 0 when no resource has that name, which fails with the animal as the
        // message.
        int id = app.getResources().getIdentifier(animal, "string", app.getPackageName());
        assertNotEquals(animal, 0, id);
        return id;
    }

    private int drawable(String animal) {
        // Same check for the drawable named after the animal.
        int id = app.getResources().getIdentifier(animal, "drawable", app.getPackageName());
        assertNotEquals(animal, 0, id);
        return id;
    }

    /** The asset that goes with an animal: its name, but for the bees and the one ogg file. */
    private DataSource asset(String animal) throws Exception {
        // For example "cat" gives "cat.mp3", "bee" gives "bees.mp3" and "compsognathus" gives
        // "compsognathus.ogg".
        String file = animal.equals("bee") ? "bees.mp3" : animal.equals("compsognathus") ? "compsognathus.ogg" : animal + ".mp3";
        try (AssetFileDescriptor fd = app.getAssets().openFd(file)) {
            // Named by the asset's start offset, as the transform in acceptMedia names it, so
            // equal offsets mean the same asset.
            return DataSource.toDataSource("asset at " + fd.getStartOffset());
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, Class<T> type) throws Exception {
        for (Field field : owner.getClass().getDeclaredFields()) {
            if (field.getType() == type) {
                field.setAccessible(true);
                return (T) field.get(owner);
            }
        }
        // No such field fails the test with the type and class names.
        throw new AssertionError("no " + type.getSimpleName() + " in " + owner.getClass().getSimpleName());
    }
}

/*
 * Robolectric tests of Dashboard: on start it toasts the language code and plays the jungle sound,
 * and each tile or a pause releases that player, clears the mediaPlayer field and, for a tile,
 * opens the tile's screen.
 */
package com.dallerix.animalsoundsforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    @Before
    public void acceptMedia() {
        // Every source is reported as 1000 ms long with no preparation delay, so the shadow player
        // can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void opensPlayingJungleAndToastsTheLanguage() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();

        // With no saved choice the toast shows "en".
        assertEquals("en", ShadowToast.getTextOfLatestToast());
        assertEquals(R.raw.jungle, shadowOf(dashboard.mediaPlayer).getSourceResId());
        assertTrue(dashboard.mediaPlayer.isPlaying());
    }

    @Test
    public void eachTileStopsTheSoundAndOpensItsScreen() {
        // LinkedHashMap keeps the tiles in a fixed order; each tile gets a fresh Dashboard because
        // a click leaves the screen.
        Map<Integer, Class<?>> tiles = new LinkedHashMap<>();
        tiles.put(R.id.farm, Farm.class);
        tiles.put(R.id.pets, Pets.class);
        tiles.put(R.id.mammals, Mammals.class);
        tiles.put(R.id.carnivores, Carnivores.class);
        tiles.put(R.id.omnivores, Omnivores.class);
        tiles.put(R.id.herbivores, Herbivores.class);
        tiles.put(R.id.dinosaurs, Dinosaurs.class);
        tiles.put(R.id.aquatics, Aquatics.class);
        tiles.put(R.id.reptiles, Reptiles.class);
        tiles.put(R.id.animalvideos, AnimalVideos.class);
        tiles.put(R.id.languages, Langsettings.class);
        for (Map.Entry<Integer, Class<?>> tile : tiles.entrySet()) {
            Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
            // The player is kept here because the click clears the field.
            MediaPlayer jungle = dashboard.mediaPlayer;

            dashboard.findViewById(tile.getKey()).performClick();

            assertNull(dashboard.mediaPlayer);
            // END is the state after release.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(jungle).getState());
            assertEquals(tile.getValue().getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void leavingStopsTheSound() {
        ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class).setup();
        MediaPlayer jungle = controller.get().mediaPlayer;

        // Pausing alone releases the sound.
        controller.pause();

        assertNull(controller.get().mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(jungle).getState());
    }
}

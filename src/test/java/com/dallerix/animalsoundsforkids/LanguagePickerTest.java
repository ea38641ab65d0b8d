/*
 * Robolectric tests of the Langsettings picker. Tapping a label saves its code under selectedlang,
 * switches the application's locale, toasts the label and restarts at Splash in a new task. The
 * Splash and Dashboard checks that follow reset the locale to English first, so "fr" can only come
 * from the saved code. The grid shows all 57 labels, Hebrew is saved as "iw", and BACK opens
 * Dashboard and finishes. Rows are found by the label's index in R.array.languages and laid out
 * through AnimalVideosTest.card.
 */
package com.dallerix.animalsoundsforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LanguagePickerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tappingFrenchSavesAppliesAndRestartsAtSplash() {
        Langsettings picker = Robolectric.buildActivity(Langsettings.class).setup().get();

        tap(picker, "French - français");

        assertEquals("French - français", ShadowToast.getTextOfLatestToast());
        assertEquals("fr", app.getSharedPreferences("languageSettingPrefName", Context.MODE_PRIVATE).getString("selectedlang", null));
        // The application's own resources now use French.
        assertEquals("fr", app.getResources().getConfiguration().locale.getLanguage());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(Splash.class.getName(), restart.getComponent().getClassName());
        // The restart intent carries FLAG_ACTIVITY_NEW_TASK.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The next screens read the saved code and apply it.
        useEnglish();
        // Splash must apply the saved "fr" even though the resources were reset to English.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals("fr", splash.getResources().getConfiguration().locale.getLanguage());
        // After 2500 ms Splash moves on to Dashboard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(Dashboard.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        useEnglish();
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // Dashboard toasts the saved code.
        assertEquals("fr", ShadowToast.getTextOfLatestToast());
        assertEquals("fr", dashboard.getResources().getConfiguration().locale.getLanguage());
    }

    private void useEnglish() {
        Resources resources = app.getResources();
        // Copies the current configuration and changes only its locale.
        Configuration english = new Configuration(resources.getConfiguration());
        english.setLocale(Locale.ENGLISH);
        resources.updateConfiguration(english, resources.getDisplayMetrics());
        assertEquals("en", resources.getConfiguration().locale.getLanguage());
    }

    @Test
    public void gridShowsEveryLabelAndHebrewIsSavedAsIw() {
        Langsettings picker = Robolectric.buildActivity(Langsettings.class).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recycler_view);

        String[] labels = app.getResources().getStringArray(R.array.languages);
        // The grid has one row for each of the 57 labels.
        assertEquals(57, grid.getAdapter().getItemCount());
        assertEquals(labels[0], label(grid, 0).getText().toString());

        tap(picker, "Hebrew - עברית");

        // Hebrew is stored under the code "iw".
        assertEquals("iw", app.getSharedPreferences("languageSettingPrefName", Context.MODE_PRIVATE).getString("selectedlang", null));
    }

    @Test
    public void backOpensDashboardAndFinishes() {
        Langsettings picker = Robolectric.buildActivity(Langsettings.class).setup().get();

        picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(Dashboard.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertTrue(picker.isFinishing());
    }

    /** Scrolls the grid to the label and taps it. */
    private void tap(Langsettings picker, String label) {
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        // The position is the label's index in the same array the grid shows; a label not in it
        // gives −1.
        int position = Arrays.asList(app.getResources().getStringArray(R.array.languages)).indexOf(label);
        // Scrolling and then running the main looper lets the grid lay out the target row.
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = label(grid, position);
        // Makes sure the row found shows the label before it is tapped.
        assertEquals(label, name.getText().toString());
        name.performClick();
    }

    private TextView label(RecyclerView grid, int position) {
        // card lays the grid out before it looks up the row.
        return AnimalVideosTest.card(grid, position).findViewById(R.id.name);
    }
}

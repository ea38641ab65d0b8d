/*
 * Starts the app the way the launcher does: the manifest's Application must be MyApplication and
 * its singleton, the only launcher activity is looked up through the package manager and built,
 * MyApplication's lifecycle callbacks must record it as the current activity, and Dashboard must
 * open exactly 2500 ms after creation.
 */
package com.dallerix.animalsoundsforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android does: the manifest's Application, then its launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherOpensDashboardAfter2500ms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertSame(app, MyApplication.getInstance());

        // The query is limited to this package, so the launcher of another app cannot match.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, launchers.size());
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        // The creation time is taken before setup, so the wait below is counted from it.
        long created = SystemClock.uptimeMillis();
        Activity splash = Robolectric.buildActivity(launcher).setup().get();

        // The lifecycle callbacks that MyApplication registered saw the launcher start.
        Field current = MyApplication.class.getDeclaredField("currentActivity");
        // currentActivity is private, so it is read by reflection.
        current.setAccessible(true);
        assertSame(splash, current.get(app));

        // Runs the clock to 1 ms before the 2500 ms mark, so nothing has started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 2499 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The last millisecond makes the delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Dashboard.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}

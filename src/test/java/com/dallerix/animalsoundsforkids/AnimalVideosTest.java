package com.dallerix.animalsoundsforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.android.volley.toolbox.NetworkImageView;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.BitmapMemoryCache;
import endpoint.ScriptEndpoint;

@RunWith(RobolectricTestRunner.class)
public class AnimalVideosTest {
    static {
        // Every https request of the app goes to the replacement endpoint on this machine.
        try {
            // Other protocols get null so the JVM keeps its own handlers; url.getFile() keeps the
            // path and query of the original request.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL("http", "127.0.0.1", Integer.getInteger("endpoint.port"), url.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // Set by an earlier sandbox of this JVM; it reads the port on each request.
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ScriptEndpoint endpoint;

    /**
     * Each test that calls listen starts a server, so it is stopped here whatever the test's
     * outcome.
     */
    @After
    public void stopEndpoint() {
        if (endpoint != null) {
            endpoint.stop();
        }
    }

    @Test
    public void showsTheEnglishVideosAndATapOpensThePlayer() throws Exception {
        // Port 0 lets the endpoint pick a free port.
        listen(0);
        AnimalVideos videos = Robolectric.buildActivity(AnimalVideos.class).setup().get();
        RecyclerView grid = awaitList(videos);

        // The endpoint's English list holds three videos.
        assertEquals(3, grid.getAdapter().getItemCount());
        View card = card(grid, 0);
        assertEquals("Lion roars", ((TextView) card.findViewById(R.id.name)).getText().toString());
        NetworkImageView thumb = card.findViewById(R.id.animalthumb);
        // The thumbnail arrives through the app's ImageLoader.
        await(() -> shadowOf(thumb.getDrawable()).getCreatedFromResId() != R.drawable.icons);
        assertEquals(48, thumb.getDrawable().getIntrinsicWidth());
        // The progress bar is hidden once the list is shown.
        assertEquals(View.GONE, videos.findViewById(R.id.progressBar).getVisibility());

        thumb.performClick();

        // The started intent is taken from the application's shadow.
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(Uplayer.class.getName(), player.getComponent().getClassName());
        assertEquals("LionRoar001", player.getStringExtra("channelid"));
        assertEquals("Lion roars", player.getStringExtra("title"));
    }

    @Test
    public void savedFrenchShowsTheFrenchVideos() throws Exception {
        listen(0);
        // Saved with commit before the activity is built, so onCreate already reads "fr".
        app.getSharedPreferences("languageSettingPrefName", Context.MODE_PRIVATE).edit().putString("selectedlang", "fr").commit();

        RecyclerView grid = awaitList(Robolectric.buildActivity(AnimalVideos.class).setup().get());

        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Le lion rugit", ((TextView) card(grid, 0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void aFailedRequestIsSentAgainAfterAPauseUntilTheEndpointAnswers() throws Exception {
        int port;
        // Binds a free port and closes it again, so requests to that port are refused and the
        // first load fails.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("endpoint.port", String.valueOf(port));
        AnimalVideos videos = Robolectric.buildActivity(AnimalVideos.class).setup().get();
        RecyclerView grid = videos.findViewById(R.id.recycler_view);
        settle();
        // No list yet, and the spinner is still showing.
        assertNull(grid.getAdapter());
        assertEquals(View.VISIBLE, videos.findViewById(R.id.progressBar).getVisibility());
        // Counts the dispatcher threads before the retry, to compare after it.
        long dispatchers = networkDispatchers();

        // The endpoint now listens on the same port the failed request used.
        listen(port);
        // Not sent again at once: the request waits 3000 ms.
        settle();
        assertNull(grid.getAdapter());
        // Moving the clock by the 3000 ms delay lets the retry go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        assertEquals(3, awaitList(videos).getAdapter().getItemCount());
        // It went through the same request queue, which started no more threads.
        assertEquals(dispatchers, networkDispatchers());
    }

    @Test
    public void backTwiceWithinThreeSecondsOpensDashboard() throws Exception {
        listen(0);
        AnimalVideos videos = Robolectric.buildActivity(AnimalVideos.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first BACK is consumed and starts nothing.
        assertTrue(videos.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertNull(shadowOf(videos).getNextStartedActivity());
        // After 3000 ms the first press no longer counts, so this press only starts a new window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        videos.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertNull(shadowOf(videos).getNextStartedActivity());
        // 2999 ms later is still inside the window, so this third press opens Dashboard and
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        videos.onKeyDown(KeyEvent.KEYCODE_BACK, back);

        assertEquals(Dashboard.class.getName(), shadowOf(videos).getNextStartedActivity().getComponent().getClassName());
        assertTrue(videos.isFinishing());
    }

    @Test
    public void bitmapCacheGivesBackByUrlAndCountsKilobytes() {
        // The maximum is 300 kilobytes; each 256×256 ARGB_8888 bitmap takes 256×256×4 bytes = 256
        // KB.
        BitmapMemoryCache cache = new BitmapMemoryCache(300);
        Bitmap lion = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        Bitmap cow = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);

        cache.putBitmap("https://script.google.com/thumbs/lion.png", lion);
        assertSame(lion, cache.getBitmap("https://script.google.com/thumbs/lion.png"));
        assertEquals(256, cache.size());
        // 256 + 256 = 512 KB goes over 300, so the older lion entry is evicted.
        cache.putBitmap("https://script.google.com/thumbs/cow.png", cow);

        assertNull(cache.getBitmap("https://script.google.com/thumbs/lion.png"));
        assertSame(cow, cache.getBitmap("https://script.google.com/thumbs/cow.png"));
        assertNotEquals(0, BitmapMemoryCache.defaultCacheSize());
    }

    /**
     * Serves the stub files under stubs/endpoint and points the URL handler at the port actually
     * bound.
     */
    private void listen(int port) throws IOException {
        endpoint = new ScriptEndpoint(port, new File("stubs/endpoint"));
        System.setProperty("endpoint.port", String.valueOf(endpoint.getPort()));
    }

    /** Lets the requests in flight answer without moving the clock. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of idle plus a 10 ms sleep give background answers about 200 ms of real
        // time to post back without moving the fake clock.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static long networkDispatchers() {
        // Counts the live Volley NetworkDispatcher threads in the JVM.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    private RecyclerView awaitList(AnimalVideos videos) throws InterruptedException {
        RecyclerView grid = videos.findViewById(R.id.recycler_view);
        await(() -> grid.getAdapter() != null);
        return grid;
    }

    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 seconds of real time.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // The ImageLoader hands its answers on after a short delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Lays the grid out and gives the card at the position. */
    static View card(RecyclerView grid, int position) {
        // A spec of 0 is UNSPECIFIED with size 0; the layout to 1080×1920 binds the view holders,
        // so the position must fall inside that area.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }
}

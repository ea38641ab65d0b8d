/*
 * Robolectric tests of the AdView inside the Pets banner container: it sizes itself to the full
 * screen width and 50 dp tall, carries the banner ad unit id, and centres a visible child but
 * ignores a gone one.
 */
package app.adview;

import static org.junit.Assert.assertEquals;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallerix.animalsoundsforkids.Pets;
import com.dallerix.animalsoundsforkids.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
    /**
     * An UNSPECIFIED spec of size 0, so the view chooses its own size.
     */
    private static final int ANY = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

    @Test
    public void slideshowBannerTakesTheScreenWideAdSize() {
        Pets pets = Robolectric.buildActivity(Pets.class).setup().get();
        AdView banner = (AdView) ((FrameLayout) pets.findViewById(R.id.ad_view_container)).getChildAt(0);
        DisplayMetrics screen = pets.getResources().getDisplayMetrics();

        banner.measure(ANY, ANY);

        // The screen width is turned into whole dp and back into pixels; for example 480 px at
        // density 1.5 gives 320 dp and then 480 px.
        assertEquals(Math.round((int) (screen.widthPixels / screen.density) * screen.density), banner.getMeasuredWidth());
        assertEquals(Math.round(50 * screen.density), banner.getMeasuredHeight());
        assertEquals(pets.getString(R.string.banner_ad_unit_id), banner.getAdUnitId());
    }

    @Test
    public void centresItsVisibleChildAndIgnoresAGoneOne() {
        Pets pets = Robolectric.buildActivity(Pets.class).setup().get();
        AdView banner = (AdView) ((FrameLayout) pets.findViewById(R.id.ad_view_container)).getChildAt(0);
        int adWidth = banner.getAdSize().getWidthInPixels(pets);
        View child = new View(pets);
        banner.addView(child, new ViewGroup.LayoutParams(100, 40));

        banner.measure(ANY, ANY);
        // With a visible child, the measured width follows the 100 px child, not the ad size.
        assertEquals(100, banner.getMeasuredWidth());
        banner.layout(0, 0, 320, 100);
        // Centring 100×40 in 320×100 gives left (320−100)/2 = 110 and top (100−40)/2 = 30.
        assertEquals(110, child.getLeft());
        assertEquals(30, child.getTop());

        child.setVisibility(View.GONE);
        banner.measure(ANY, ANY);
        // A GONE child no longer counts, so the width falls back to the ad size in pixels.
        assertEquals(adWidth, banner.getMeasuredWidth());
    }
}

/*
 * Places an ad inside a ViewGroup and hands the ad unit id, size, listener, load requests and the
 * pause, resume and destroy calls to an AdViewController, which the Context constructor creates.
 * During measuring, the child at index 0 decides the size when it is not GONE. Otherwise the
 * configured ad size reserves the room. Layout then centres that child inside the view.
 */
package app.adview;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import adcore.AdViewController;

public final class AdView extends ViewGroup {
    protected AdView() {
        super((Context) null);
    }

    public AdView(Context context) {
        super(context);
        adManager = new AdViewController();
    }

    private AdViewController adManager;

    public AdListener getAdListener() {
        return adManager.getAdListener();
    }

    public AdSize getAdSize() {
        return adManager.getAdSize();
    }

    public String getAdUnitId() {
        return adManager.getAdUnitId();
    }

    /**
     * The child is centred with offsets relative to this view. For a 720-pixel-wide view and a
     * 640-pixel child, childLeft is (720 - 640) / 2 = 40. When the gap is odd, the extra pixel
     * falls on the right or bottom.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View child = getChildAt(0);
        if (child != null && child.getVisibility() != GONE) {
            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();
            final int childLeft = ((right - left) - childWidth) / 2;
            final int childTop = ((bottom - top) - childHeight) / 2;

            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getChildAt(0);
        int width = 0;
        int height = 0;

        if (child != null && child.getVisibility() != GONE) {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();
        } else {
            AdSize adSize = null;

            // If reading the size throws a NullPointerException, the error is logged and width and
            // height stay 0, so the view falls back to its suggested minimum.
            try {
                adSize = getAdSize();
            } catch (NullPointerException exception) {
                Log.e("Ads", "Unable to retrieve ad size.", exception);
            }

            if (adSize != null) {
                Context context = getContext();
                width = adSize.getWidthInPixels(context);
                height = adSize.getHeightInPixels(context);
            }
        }

        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());

        // resolveSize fits the wanted size to the parent's spec. A wanted 640 under AT_MOST 600
        // gives 600, and EXACTLY always gives the spec's own size.
        setMeasuredDimension(View.resolveSize(width, widthMeasureSpec), View.resolveSize(height, heightMeasureSpec));
    }

    public void loadAd(AdRequest request) {
        adManager.loadAd(request);
    }

    public void destroy() {
        adManager.destroy();
    }

    public void pause() {
        adManager.pause();
    }

    public void resume() {
        adManager.resume();
    }

    public void setAdListener(AdListener listener) {
        adManager.setAdListener(listener);
    }

    public void setAdSize(AdSize adSize) {
        // The controller takes an array of sizes, so the single size is wrapped in a one-element
        // array.
        AdSize[] adSizes = {adSize};
        adManager.setAdSizes(adSizes);
    }

    public void setAdUnitId(String adUnitId) {
        adManager.setAdUnitId(adUnitId);
    }
}

/*
 * Stand-in for the ad service, which is not rebuilt here: it loads and shows no real ad.
 */
package adcore;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public final class AdViewController {
    private AdListener adListener;
    private AdSize[] adSizes;
    private String adUnitId;

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The first of the sizes given; there is none before setAdSizes. */
    public AdSize getAdSize() {
        return adSizes[0];
    }

    public void setAdSizes(AdSize[] adSizes) {
        this.adSizes = adSizes;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** No ad is served: the banner stays empty and sized from its ad size. */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }
}

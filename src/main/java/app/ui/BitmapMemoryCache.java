/*
 * Keeps bitmaps in memory, keyed by URL, for Volley's ImageLoader. The total size is bounded in
 * kilobytes, so the least recently used bitmaps are evicted once the capacity is passed.
 */
package app.ui;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

import android.util.LruCache;

public class BitmapMemoryCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
    /**
     * maxMemory in bytes is turned into kilobytes, and an eighth of that becomes the capacity. A
     * 262144 KB heap limit gives 32768 KB.
     */
    public static int defaultCacheSize() {
        final int maxMemory = ((int) (Runtime.getRuntime().maxMemory()/1024));

        int cacheSize = maxMemory / 8;

        return cacheSize;
    }

    public BitmapMemoryCache() {
        this(defaultCacheSize());
    }

    public BitmapMemoryCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    // Entry size in kilobytes, the same unit as the cache capacity.
    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

}

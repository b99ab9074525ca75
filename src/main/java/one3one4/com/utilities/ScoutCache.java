package one3one4.com.utilities;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Process-wide in-memory cache of bitmaps, such as draft thumbnails, keyed by cache key.
 */
public class ScoutCache {

    private static ScoutCache instance = null;
    // holds at most this many bitmaps; the least recently used goes first
    private static final int MAX_ENTRIES = 64;
    private final LruCache<String, Bitmap> bitmaps = new LruCache<>(MAX_ENTRIES);

    public static ScoutCache Instance() {
        if (instance == null) {
            instance = new ScoutCache();
        }
        return instance;
    }

    public boolean isImageCached(String key) {
        return bitmaps.get(key) != null;
    }

    public Bitmap loadBitmap(String key) {
        return bitmaps.get(key);
    }

    public void saveBitmap(String key, Bitmap bitmap) {
        bitmaps.put(key, bitmap);
    }
}

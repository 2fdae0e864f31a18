/*
 * A lazily created, process-wide bitmap cache keyed by string. Its size is counted in kilobytes
 * against a budget of one eighth of the VM's maximum heap.
 */
package file.folder.vault.pro.Caches;

import android.graphics.Bitmap;
import android.util.LruCache;

public class Cache {
    private static Cache instance;
    private LruCache<String, Bitmap> cache;

    private Cache() {
        // For example, a 256 MB heap gives 268435456 / 1024 / 8 = 32768 KB, about 32 MB of
        // bitmaps.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Sizes are in KB to match the budget's unit. A 1000x1000 ARGB_8888 bitmap of
                // 4,000,000 bytes counts as 3906, and bitmaps under 1 KB count as 0 because of
                // integer division.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * synchronized so that two threads calling at once cannot each create a separate cache.
     */
    public static synchronized Cache getInstance() {
        if (instance == null) {
            instance = new Cache();
        }
        return instance;
    }

    public LruCache<String, Bitmap> getCache() {
        return cache;
    }
}

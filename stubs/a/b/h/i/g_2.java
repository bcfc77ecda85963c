// Stand-in for the support library's LRU cache (shrunk name g_2), built on the platform LruCache.
package a.b.h.i;

import android.util.LruCache;

public class g_2<K, V> extends LruCache<K, V> {

    public g_2(int maxSize) {
        super(maxSize);
    }
}

/*
 * Bounded map that evicts the least recently used entry after an insert exceeds maxSize.
 */
package mobi.normerio.lib.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Classic Lru cache implementation.
 */
public final class LruCache extends LinkedHashMap {
    
    private int maxSize;
    
    public LruCache(int maxSize) {
        // Access order, so get also refreshes an entry's recency.
        super(maxSize + 1, 1, true);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
        return size() > maxSize;
    }

}

/*
 * Holds entities in one static map keyed by cache key, shared by every MemoryCache instance.
 */
package com.priverix.festivalapp.legacy.entity.cache;

import com.priverix.festivalapp.legacy.entity.base.BaseEntity;
import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntity;

import java.util.HashMap;

public class MemoryCache {

    private static final HashMap<String, BaseRemoteEntity> cache = new HashMap<>();

    public boolean isCached(BaseRemoteEntity entity) {
        return cache.containsKey(entity.getCacheKey());
    }

    public BaseEntity fromCache(BaseRemoteEntity entity) {
        return cache.get(entity.getCacheKey());
    }

    /**
     * Stores the second entity under the first one's key and replaces any earlier entry. fromCache
     * returns null for a key never stored.
     */
    public void toCache(BaseRemoteEntity entity, BaseRemoteEntity cachedEntity) {
        cache.put(entity.getCacheKey(), cachedEntity);
    }
}

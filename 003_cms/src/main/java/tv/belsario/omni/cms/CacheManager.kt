package tv.belsario.omni.cms

import android.util.Log
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Cache manager with TTL support
 */
class CacheManager(
    private val tag: String = "CacheManager",
    private val defaultTtl: Long = DEFAULT_TTL
) {
    companion object {
        private const val DEFAULT_TTL = 300_000L // 5 minutes
        private const val MIN_TTL = 1000L // 1 second
    }

    private data class CacheEntry<T>(
        val data: T,
        val timestamp: Long,
        val ttl: Long
    ) {
        fun isExpired(): Boolean {
            // Strictly greater, so an entry stays valid at exactly its TTL: stored at 1000 with
            // TTL 1000, it is valid at 2000 and expired at 2001.
            return System.currentTimeMillis() - timestamp > ttl
        }
    }

    /**
     * Mutex is not reentrant, so code holding it must not call another locking method here.
     */
    private val mutex = Mutex()
    private val cache = mutableMapOf<String, CacheEntry<*>>()

    /**
     * Store data in cache with optional custom TTL
     */
    suspend fun <T> put(key: String, data: T, ttl: Long = defaultTtl) {
        require(ttl >= MIN_TTL) { "TTL must be at least ${MIN_TTL}ms" }

        mutex.withLock {
            cache[key] = CacheEntry(data, System.currentTimeMillis(), ttl)
        }
        Log.d(tag, "Put: $key (TTL: ${ttl}ms)")
    }

    /**
     * Get data from cache if valid, null otherwise
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T> get(key: String): T? {
        mutex.withLock {
            // The cast cannot check T because of type erasure, so any entry matches; a wrong T
            // fails later with a ClassCastException where the caller uses the value.
            val entry = cache[key] as? CacheEntry<T>

            if (entry != null) {
                if (entry.isExpired()) {
                    // Expired entries are dropped only here, in cleanup() or in clear().
                    cache.remove(key)
                    Log.d(tag, "Get: $key [expired]")
                } else {
                    Log.d(tag, "Get: $key [hit]")
                    // A stored null value falls through and is reported as a miss
                    entry.data?.let { return it }
                }
            }

            Log.d(tag, "Get: $key [miss]")
            return null
        }
    }

    /**
     * Check if a key exists and is valid
     */
    suspend fun isValid(key: String): Boolean = mutex.withLock {
        val entry = cache[key]
        // A stored null counts as valid here, although get() returns null for it.
        entry != null && !entry.isExpired()
    }

    /**
     * Remove a specific key from cache
     */
    suspend fun remove(key: String) {
        mutex.withLock {
            cache.remove(key)
        }
        Log.d(tag, "Remove: $key")
    }

    /**
     * Clear all cached data
     */
    suspend fun clear() {
        mutex.withLock {
            val size = cache.size
            cache.clear()
            Log.i(tag, "Clear: Removed $size entries")
        }
    }

    /**
     * Clean up expired entries
     * @return Number of entries removed
     */
    suspend fun cleanup(): Int = mutex.withLock {
        // filterValues builds a new map, so removing from cache while walking these keys is
        // allowed.
        val expiredKeys = cache.filterValues { it.isExpired() }.keys
        expiredKeys.forEach { key ->
            cache.remove(key)
            Log.d(tag, "Cleanup: Removed expired $key")
        }
        expiredKeys.size
    }

    /**
     * Get cache statistics
     */
    suspend fun getStats(): CacheStats = mutex.withLock {
        val expired = cache.values.count { it.isExpired() }
        CacheStats(
            totalEntries = cache.size,
            expiredEntries = expired,
            validEntries = cache.size - expired
        )
    }

    data class CacheStats(
        val totalEntries: Int,
        val expiredEntries: Int,
        val validEntries: Int
    )
}

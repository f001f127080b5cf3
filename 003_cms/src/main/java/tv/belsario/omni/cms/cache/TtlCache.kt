package tv.belsario.omni.cms.cache

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import tv.belsario.omni.utils.logging.Logger

/**
 * Thread-safe TTL cache with Mutex synchronization.
 *
 * Features:
 * - Per-entry TTL support
 * - Thread-safe concurrent access via Mutex
 * - Expired entries purged when the size limit is reached
 * - Tag-based logging
 *
 * Usage:
 * ```kotlin
 * val cache = TtlCache(tag = "MyCache")
 * cache.put("key1", data, ttl = 60_000) // 1 minute TTL
 * val data = cache.get<MyData>("key1")
 * ```
 */
internal class TtlCache(
    private val tag: String = "CacheManager",
    private val defaultTtl: Long = DEFAULT_TTL
) {

    companion object {
        private const val DEFAULT_TTL = 300_000L // 5 minutes
        private const val MIN_TTL = 1_000L // 1 second minimum
        private const val MAX_CACHE_SIZE = 100 // Maximum entries
    }

    /**
     * Internal cache entry with timestamp and TTL.
     */
    private data class CacheEntry<T>(
        val data: T,
        val timestamp: Long,
        val ttl: Long
    ) {
        /**
         * The check is strict: an entry stored at 1000 with TTL 1000 is still valid at 2000 and
         * expires from 2001.
         */
        fun isExpired(currentTime: Long): Boolean = currentTime - timestamp > ttl
    }

    // Thread safety
    private val mutex = Mutex()
    /**
     * Every read and write goes through mutex. Kotlin's Mutex is not reentrant, so these methods
     * must not call one another while holding it.
     */
    private val cache = mutableMapOf<String, CacheEntry<*>>()

    /**
     * Put data in cache with optional custom TTL.
     *
     * @param key Cache key
     * @param data Data to cache
     * @param ttl Time-to-live in milliseconds (default: defaultTtl)
     */
    suspend fun <T> put(key: String, data: T, ttl: Long = defaultTtl) {
        // Fails before taking the lock, so an invalid TTL leaves the cache unchanged.
        require(ttl >= MIN_TTL) { "TTL must be at least ${MIN_TTL}ms" }

        mutex.withLock {
            val currentTime = System.currentTimeMillis()

            // At capacity: remove expired entries
            if (cache.size >= MAX_CACHE_SIZE) {
                // Expired keys are copied into a list first because removing from the map while
                // iterating its entries would throw ConcurrentModificationException. Only expired
                // entries are dropped, so the map can stay at or above the limit.
                cache.entries
                    .filter { it.value.isExpired(currentTime) }
                    .map { it.key }
                    .forEach { cache.remove(it) }
            }

            // Writing an existing key replaces its timestamp and TTL, which restarts its lifetime.
            cache[key] = CacheEntry(
                data = data,
                timestamp = currentTime,
                ttl = ttl
            )

            Logger.d(tag, "Put: $key (TTL: ${ttl}ms)")
        }
    }

    /**
     * Get data from cache, returns null if expired or missing.
     *
     * @param key Cache key
     * @return Cached data or null
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T> get(key: String): T? {
        return mutex.withLock {
            val currentTime = System.currentTimeMillis()
            val entry = cache[key]

            when {
                entry == null -> {
                    Logger.d(tag, "Get: $key [miss]")
                    null
                }
                entry.isExpired(currentTime) -> {
                    // Expired entries are removed on read. Untouched keys stay until cleanup or a
                    // put at capacity.
                    cache.remove(key)
                    Logger.d(tag, "Get: $key [expired]")
                    null
                }
                else -> {
                    try {
                        val data = entry.data as T
                        Logger.d(tag, "Get: $key [hit]")
                        data
                    } catch (e: ClassCastException) {
                        Logger.w(tag, "Get: $key [type mismatch]")
                        cache.remove(key)
                        null
                    }
                }
            }
        }
    }

    /**
     * Check if key exists and is not expired.
     *
     * @param key Cache key
     * @return true if valid cache entry exists
     */
    suspend fun isValid(key: String): Boolean {
        return mutex.withLock {
            val currentTime = System.currentTimeMillis()
            val entry = cache[key]
            // Unlike get, this leaves an expired entry in place.
            entry != null && !entry.isExpired(currentTime)
        }
    }

    /**
     * Remove specific cache entry.
     *
     * @param key Cache key
     */
    suspend fun remove(key: String) {
        mutex.withLock {
            cache.remove(key)
            Logger.d(tag, "Remove: $key")
        }
    }

    /**
     * Clear all cache entries.
     */
    suspend fun clear() {
        mutex.withLock {
            val size = cache.size
            cache.clear()
            Logger.i(tag, "Clear: Removed $size entries")
        }
    }

    /**
     * Remove expired entries.
     *
     * @return Number of entries removed
     */
    suspend fun cleanup(): Int {
        return mutex.withLock {
            val currentTime = System.currentTimeMillis()
            // Collected first for the same iteration reason as in put; the list size is the return
            // value.
            val expiredKeys = cache.entries
                .filter { it.value.isExpired(currentTime) }
                .map { it.key }

            expiredKeys.forEach {
                cache.remove(it)
                Logger.d(tag, "Cleanup: Removed expired $it")
            }

            expiredKeys.size
        }
    }

}

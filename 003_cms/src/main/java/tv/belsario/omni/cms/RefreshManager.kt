package tv.belsario.omni.cms

import android.util.Log
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * RefreshManager - Centralized system for managing background data refresh.
 *
 * Architecture:
 * - Components register refresh configurations by name
 * - Callers subscribe to names to start auto-refreshing
 * - When last subscriber unsubscribes, refresh stops automatically
 * - When refresh completes, emits the name via SharedFlow
 *
 * Example:
 * ```kotlin
 * refreshManager.register("example_feed", 20_000L) { fetchData() }
 *
 * refreshManager.subscribe("example_feed")
 *
 * refreshManager.updates.collect { name ->
 *     if (name == "example_feed") loadData()
 * }
 *
 * // Auto-stops if last subscriber
 * refreshManager.unsubscribe("example_feed")
 * ```
 *
 * @param scope CoroutineScope to use for refresh jobs (defaults to a new SupervisorJob scope)
 */
class RefreshManager(
    private val tag: String = "RefreshManager",
    scope: CoroutineScope? = null
) {

    // Use provided scope or create default one
    private val scope = scope ?: CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Configuration for a refreshable service
     */
    data class Config(
        val interval: Long,
        val action: suspend () -> Unit
    )

    // Registered configurations
    private val configs = ConcurrentHashMap<String, Config>()

    // Active refresh jobs
    private val jobs = ConcurrentHashMap<String, Job>()

    // Subscription counts (reference counting)
    private val subscriptions = ConcurrentHashMap<String, Int>()

    // Serializes subscribe and unsubscribe, so counts and loop starts are not lost between threads
    private val subscriptionLock = Mutex()

    // SharedFlow for refresh events - replay=1 ensures new subscribers get latest
    private val _updates = MutableSharedFlow<String>(
        replay = 1,
        extraBufferCapacity = 64
    )
    /**
     * Replay keeps only the last name emitted by any service, so a new collector may first receive
     * an unrelated name.
     */
    val updates: SharedFlow<String> = _updates.asSharedFlow()

    /**
     * Register a refresh configuration.
     */
    fun register(name: String, interval: Long, action: suspend () -> Unit) {
        // Replacing a config does not affect a loop already running, because that loop captured
        // the previous config when it started.
        configs[name] = Config(interval, action)
        Log.d(tag, "Registered: $name (interval: ${interval}ms)")
    }

    /**
     * Unregister a configuration (stops if running)
     */
    fun unregister(name: String) {
        // stop also clears the subscription count, so later subscribers count again from zero.
        stop(name)
        configs.remove(name)
        Log.d(tag, "Unregistered: $name")
    }

    /**
     * Subscribe to a refresh service.
     * Starts refresh if this is the first subscriber.
     */
    suspend fun subscribe(name: String) = subscriptionLock.withLock {
        val count = subscriptions.getOrDefault(name, 0)
        subscriptions[name] = count + 1
        Log.d(tag, "Subscribe: $name [subscribers: ${count + 1}]")

        // Only the first subscriber starts the loop; an unregistered name is still counted as
        // subscribed.
        if (count == 0) {
            start(name)
        }
    }

    /**
     * Subscribe to a group of refresh services.
     */
    suspend fun subscribe(names: List<String>) {
        Log.d(tag, "Subscribe group: [${names.joinToString()}]")
        names.forEach { subscribe(it) }
    }

    /**
     * Unsubscribe from a refresh service.
     * Stops refresh if this was the last subscriber.
     */
    suspend fun unsubscribe(name: String): Unit = subscriptionLock.withLock {
        // Unknown or already stopped names are ignored.
        val count = subscriptions[name] ?: return@withLock

        val newCount = count - 1
        if (newCount <= 0) {
            subscriptions.remove(name)
            stop(name)
            Log.d(tag, "Unsubscribe: $name [stopped]")
        } else {
            subscriptions[name] = newCount
            Log.d(tag, "Unsubscribe: $name [subscribers: $newCount]")
        }
    }

    /**
     * Unsubscribe from a group of refresh services.
     */
    suspend fun unsubscribe(names: List<String>) {
        Log.d(tag, "Unsubscribe group: [${names.joinToString()}]")
        names.forEach { unsubscribe(it) }
    }

    /**
     * Start a refresh loop for the given name
     */
    private fun start(name: String) {
        if (jobs.containsKey(name)) {
            Log.d(tag, "Already running: $name")
            return
        }

        val config = configs[name] ?: run {
            Log.w(tag, "Not registered: $name")
            return
        }

        jobs[name] = scope.launch {
            Log.i(tag, "Started: $name (interval: ${config.interval}ms)")
            while (isActive) {
                // The first action runs one interval after start, not immediately; cancellation
                // during the delay ends the loop.
                delay(config.interval)
                // A failure is logged and the loop waits for the next interval. A cancellation
                // thrown inside action is caught here too, and isActive then ends the loop.
                try {
                    config.action()
                    Log.d(tag, "Completed: $name")

                    // Emit update notification to all listeners
                    _updates.emit(name)
                    Log.d(tag, "Emitted: $name")
                } catch (e: Exception) {
                    Log.e(tag, "Failed: $name", e)
                }
            }
            Log.i(tag, "Stopped: $name")
        }
    }

    /**
     * Stop a refresh loop
     */
    private fun stop(name: String) {
        // Cancellation is cooperative: an action already running continues until its next
        // suspension point.
        jobs.remove(name)?.cancel()
        subscriptions.remove(name)
        Log.i(tag, "Stopped: $name")
    }

    /**
     * Cleanup all jobs and configs
     */
    fun cleanup() {
        Log.i(tag, "Cleanup: ${jobs.size} jobs, ${configs.size} configs")
        // The scope itself is not cancelled, so services can be registered and started again
        // afterward.
        jobs.values.forEach { it.cancel() }
        jobs.clear()
        configs.clear()
        subscriptions.clear()
        Log.i(tag, "Cleanup completed")
    }
}

package tv.belsario.omni.cms.refresh

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import tv.belsario.omni.utils.logging.Logger

/**
 * Shared periodic data refresher driven by subscriber demand.
 *
 * `register()` only installs a config; `subscribe()` is what spawns the
 * polling coroutine and `unsubscribe()` is what stops it. Callers bracket
 * their read with `subscribe(name)` / `unsubscribe(name)`.
 *
 * Refresh-then-emit semantics: the broadcaster (`updates`) only fires *after*
 * the action lambda has completed.
 */
class PeriodicDataRefresher(
    private val tag: String = "RefreshManager",
    coroutineScope: CoroutineScope? = null
) {
    // Use provided scope or create a new one with SupervisorJob
    private val refreshScope = coroutineScope
        ?: CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Configuration for a refreshable resource
     */
    data class Config(
        val interval: Long,
        val action: suspend () -> Unit
    )

    /**
     * Registered refresh configurations by name
     */
    private val configs = ConcurrentHashMap<String, Config>()

    /**
     * Active refresh jobs by resource name
     */
    private val jobs = ConcurrentHashMap<String, Job>()

    /**
     * Subscription counters by resource name
     */
    private val subscriptions = ConcurrentHashMap<String, AtomicInteger>()

    /**
     * Per-resource mutex for atomic subscribe/unsubscribe operations
     * Prevents race conditions where counter is incremented/decremented
     * but job operations don't match
     */
    private val subscribeLocks = ConcurrentHashMap<String, Mutex>()

    /**
     * Broadcaster for refresh-completion events.
     *
     * Buffered with a single replay slot so that the most-recent event is
     * delivered even if a subscriber attaches slightly after the refresh
     * just landed. `DROP_OLDEST` keeps memory bounded under burst refreshes.
     *
     * The event payload is the *resource name*. Callers that want only one
     * specific resource filter via `.filter { it == name }`.
     */
    private val _updates = MutableSharedFlow<String>(
        replay = 1,
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * The single replay slot is shared by all resources. A collector filtering for one name gets
     * no replayed event if another resource emitted more recently.
     */
    val updates: SharedFlow<String> = _updates.asSharedFlow()

    /**
     * Register a data refresh configuration
     *
     * This only registers the configuration. The refresh job is started when
     * the first subscriber calls subscribe() for this resource.
     *
     * @param name Unique name for this refresh configuration
     * @param interval Refresh interval in milliseconds
     * @param action Suspend function to execute on each refresh
     */
    fun register(name: String, interval: Long, action: suspend () -> Unit) {
        // A zero interval would make the loop below run the action back to back with no pause, so
        // only positive values are accepted.
        require(interval > 0) { "Interval must be positive" }
        // Re-registering replaces the stored Config, but a job that is already running keeps the
        // Config it read in startJob() until it is restarted.
        configs[name] = Config(interval, action)
        Logger.d(tag, "Registered: $name (interval: ${interval}ms)")
    }

    /**
     * Unregister and cleanup a refresh configuration
     *
     * @param name The resource name
     */
    suspend fun unregister(name: String) {
        // Acquire per-resource lock to prevent race condition with subscribe()
        val lock = subscribeLocks[name]
        if (lock != null) {
            // Lock found, acquire it to prevent race with subscribe()
            lock.withLock {
                // The job is cancelled before the config is removed. Removing the config alone
                // would only end the loop after its next delay.
                stopJob(name)
                configs.remove(name)
                subscriptions.remove(name)
                // A subscribe() already waiting on this mutex still acquires it after removal,
                // then finds no config and returns without starting a job.
                subscribeLocks.remove(name)
            }
        } else {
            // No lock (subscribe was never called or already cleaned up), safe to proceed without lock
            stopJob(name)
            configs.remove(name)
            subscriptions.remove(name)
        }
        Logger.d(tag, "Unregistered: $name")
    }

    /**
     * Subscribe to a resource
     *
     * Increments the subscription counter for the resource.
     * Starts the refresh job if this is the first subscriber.
     *
     * Uses per-resource mutex to ensure atomic operations.
     *
     * @param name The resource name to subscribe to
     */
    suspend fun subscribe(name: String) {
        // Use putIfAbsent to atomically get or create the lock
        val lock = subscribeLocks.getOrPut(name) { Mutex() }

        lock.withLock {
            // The mutex created above stays in subscribeLocks even when the name has no config.
            if (!configs.containsKey(name)) {
                Logger.w(tag, "Cannot subscribe to unregistered resource: $name")
                return@withLock
            }

            // Increment subscriber count using getOrPut (atomic)
            val counter = subscriptions.getOrPut(name) { AtomicInteger(0) }
            val newCount = counter.incrementAndGet()
            Logger.d(tag, "Subscribe: $name [subscribers: $newCount]")

            // Start job if this is the first subscriber
            if (newCount == 1) {
                // Only the 0 to 1 transition starts a job. Later subscribers share the running job
                // and the same updates events.
                startJob(name)
            }
        }
    }

    /**
     * Subscribe to multiple resources in a group
     *
     * Increments subscription counters for all provided resources.
     * Starts refresh jobs for resources that get their first subscriber.
     *
     * Uses per-resource mutex for each resource to ensure atomic operations.
     *
     * @param names List of resource names to subscribe to
     */
    suspend fun subscribe(names: List<String>) {
        Logger.d(tag, "Subscribe group: [${names.joinToString()}]")

        // Each name is handled separately under its own mutex, so the group is not atomic. A name
        // listed twice is counted twice.
        names.forEach { name ->
            subscribe(name)
        }
    }

    /**
     * Unsubscribe from a resource
     *
     * Decrements the subscription counter for the resource.
     * Stops and removes the refresh job if this was the last subscriber.
     *
     * Uses per-resource mutex to ensure atomic operations.
     *
     * @param name The resource name to unsubscribe from
     */
    suspend fun unsubscribe(name: String) {
        // Get lock if it exists (it should if subscribe was called)
        val lock = subscribeLocks[name] ?: return

        lock.withLock {
            // The counter is null when unsubscribe() is called more times than subscribe(). The
            // extra calls do nothing.
            val counter = subscriptions[name]
            if (counter != null) {
                val newCount = counter.decrementAndGet()
                // The counter entry is removed at zero, so the next subscribe() creates a fresh
                // counter, sees 1 and restarts the job.
                if (newCount <= 0) {
                    subscriptions.remove(name)
                    stopJob(name)
                    Logger.d(tag, "Unsubscribe: $name [stopped]")
                } else {
                    Logger.d(tag, "Unsubscribe: $name [subscribers: $newCount]")
                }
            }
        }
    }

    /**
     * Unsubscribe from multiple resources in a group
     *
     * Decrements subscription counters for all provided resources.
     * Stops refresh jobs for resources that have no more subscribers.
     *
     * Uses per-resource lock for each resource to ensure atomic operations.
     *
     * @param names List of resource names to unsubscribe from
     */
    suspend fun unsubscribe(names: List<String>) {
        Logger.d(tag, "Unsubscribe group: [${names.joinToString()}]")

        names.forEach { name ->
            unsubscribe(name)
        }
    }

    /**
     * Start a refresh job for a resource
     *
     * Executes the action immediately, then waits for the interval before repeating.
     * Broadcasts the resource name on the `updates` flow after each successful
     * refresh.
     *
     * @param name The resource name
     */
    private fun startJob(name: String) {
        val config = configs[name] ?: return

        // Jobs live in refreshScope. If a caller-supplied scope is cancelled, every refresh loop
        // ends with it.
        val newJob = refreshScope.launch {
            Logger.i(tag, "Started: $name (interval: ${config.interval}ms)")

            // Execute immediately on first subscriber, then start periodic refresh
            try {
                // The first run happens at once, so a new subscriber does not wait a full interval
                // for data.
                config.action()
                Logger.d(tag, "Completed (initial): $name")
                // With 64 extra buffer slots and DROP_OLDEST, emit() never suspends. Under bursts,
                // older names are dropped.
                _updates.emit(name)
                Logger.d(tag, "Emitted (initial): $name")
            } catch (e: Exception) {
                // A failed first run emits nothing, but the periodic loop still starts.
                Logger.e(tag, "Failed (initial): $name", e)
            }

            // Continue with periodic refresh
            while (isActive && configs.containsKey(name)) {
                // delay() is cancellable, so stopJob() normally ends the loop while it waits here.
                delay(config.interval)

                try {
                    config.action()
                    Logger.d(tag, "Completed: $name")
                    // Broadcast after the action completes
                    _updates.emit(name)
                    Logger.d(tag, "Emitted: $name")
                } catch (e: Exception) {
                    Logger.e(tag, "Failed: $name", e)
                }
            }

            Logger.i(tag, "Job finished: $name")
        }

        // Check if config still exists and then put job
        // If unregister() was called between launch and here, the config
        // will be gone and we cancel the job
        if (configs.containsKey(name)) {
            // Cancellation is cooperative. A duplicate job may already have started its first
            // action before this cancel takes effect.
            val existingJob = jobs.putIfAbsent(name, newJob)
            if (existingJob != null) {
                // Another job was already registered, cancel this duplicate
                newJob.cancel()
                Logger.d(tag, "Already running: $name")
            }
        } else {
            // Config was removed, cancel the job we just started
            newJob.cancel()
        }
    }

    /**
     * Stop a refresh job
     */
    private fun stopJob(name: String) {
        // Removing before cancelling means a second stopJob() for the same name finds nothing and
        // does nothing.
        jobs.remove(name)?.let {
            it.cancel()
            Logger.i(tag, "Stopped job: $name")
        }
    }

    /**
     * Cleanup all resources
     */
    suspend fun cleanup() {
        // Cleanup iterates over a copy of the keys, because unregister() removes entries from
        // configs while it runs.
        Logger.i(tag, "Cleanup: ${jobs.size} jobs, ${configs.size} configs")
        // Use unregister for each resource to ensure synchronized cleanup
        configs.keys.toList().forEach { name ->
            unregister(name)
        }
        Logger.i(tag, "Cleanup completed")
    }
}

/*
 * Checks that RefreshManager's per-name subscriber count holds up under heavy concurrency. Each of
 * 200 names gets 200 subscribes and then 200 unsubscribes, all launched on Dispatchers.Default.
 * Once every unsubscribe has finished, no registered refresh loop may still be running.
 */
package tv.belsario.omni.cms

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** RefreshManager's subscriber counts, with subscribers on several threads at once. */
@RunWith(RobolectricTestRunner::class)
class RefreshManagerTest {

    @Test
    fun theLastOfManyConcurrentUnsubscribesStopsEachLoop() = runBlocking {
        val refreshManager = RefreshManager()
        val runs = AtomicInteger()
        val names = (1..200).map { "feed$it" }
        names.forEach { refreshManager.register(it, 20L) { runs.incrementAndGet() } }

        // The subscribe wave is joined before any unsubscribe launches, so each name's count
        // climbs to 200 and must fall back to exactly zero.
        for (step in listOf<suspend (String) -> Unit>(refreshManager::subscribe, refreshManager::unsubscribe)) {
            names.flatMap { name -> (1..200).map { launch(Dispatchers.Default) { step(name) } } }.joinAll()
        }
        // The first pause lets any run already in flight end before the baseline is read. The 100
        // ms window after it spans five 20 ms intervals, so a surviving loop would raise runs.
        delay(50)
        val runsWhenStopped = runs.get()
        delay(100)

        assertEquals("refresh loops still running", runsWhenStopped, runs.get())
    }
}

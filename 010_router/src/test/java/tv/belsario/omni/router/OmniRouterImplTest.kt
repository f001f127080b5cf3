/*
 * Robolectric tests of OmniRouterImpl on a real FragmentActivity's fragment container. Each test
 * calls startRouter for a fresh activity and router, navigates, then idles the main looper so
 * fragment transactions commit and route-change listeners fire before anything is asserted. The
 * shared heard list records each path the router reports, so the latest route is read from its
 * tail.
 */
package tv.belsario.omni.router

import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import tv.belsario.omni.router.config.RouteConfig

/**
 * Empty fragments named as route components, so the assertions can tell by type which route fills
 * the container.
 */
class HomeFragment : Fragment()
class DetailsFragment : Fragment()

@RunWith(RobolectricTestRunner::class)
class OmniRouterImplTest {

    /**
     * The component strings come from the class names above, so the router resolves "/" to
     * HomeFragment and "/details" to DetailsFragment.
     */
    private val routes = RouteConfig(
        JSONArray(
            """[{"path":"/","component":"${HomeFragment::class.java.name}"},
                {"path":"/details","component":"${DetailsFragment::class.java.name}","showMainNav":false}]"""
        )
    )

    /**
     * The same id is given to the container view, passed to init and used by findFragmentById, so
     * the router and the assertions address one view.
     */
    private val containerId = 4242
    private lateinit var activity: FragmentActivity
    private val heard = mutableListOf<String>()

    /** A router on an activity's container, its route changes collected in heard. */
    private fun startRouter(): OmniRouterImpl {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setContentView(FrameLayout(activity).apply { id = containerId })
        return OmniRouterImpl().apply {
            init(activity.supportFragmentManager, containerId, routes)
            addOnRouteChangeListener { heard.add(it.path) }
        }
    }

    @Test
    fun toPutsTheRouteFragmentInTheContainerAndBackPopsIt() {
        val router = startRouter()

        // The first route is kept off the back stack, so once the test is back on it, back() has
        // nothing left to pop and the last assertion expects false.
        router.to("/", addToBackStack = false)
        router.to("/details")
        // commit() only schedules the transaction; idling the main looper runs it before the
        // container is inspected.
        ShadowLooper.idleMainLooper()

        assertTrue(activity.supportFragmentManager.findFragmentById(containerId) is DetailsFragment)
        assertEquals("/details", router.getCurrentRoute()?.path)
        assertEquals("/details", heard.last())

        assertTrue(router.back())
        ShadowLooper.idleMainLooper()

        assertTrue(activity.supportFragmentManager.findFragmentById(containerId) is HomeFragment)
        assertEquals("/", heard.last())
        assertFalse(router.back())
    }

    @Test
    fun unknownPathLeavesTheContainerAsItIs() {
        val router = startRouter()

        router.to("/", addToBackStack = false)
        // "/nowhere" has no route entry, so the Home fragment and the current route "/" must both
        // survive the call.
        router.to("/nowhere")
        ShadowLooper.idleMainLooper()

        assertTrue(activity.supportFragmentManager.findFragmentById(containerId) is HomeFragment)
        assertEquals("/", router.getCurrentRoute()?.path)
    }

    @Test
    fun navigationOffTheBackStackReachesTheListenersOnceCommitted() {
        val router = startRouter()

        router.to("/", addToBackStack = false)
        // Before idling, the transaction has not committed, so no listener has heard "/" yet.
        assertTrue(heard.isEmpty())
        ShadowLooper.idleMainLooper()

        assertEquals(listOf("/"), heard)
    }
}

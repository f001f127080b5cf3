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

class HomeFragment : Fragment()
class DetailsFragment : Fragment()

@RunWith(RobolectricTestRunner::class)
class OmniRouterImplTest {

    private val routes = RouteConfig(
        JSONArray(
            """[{"path":"/","component":"${HomeFragment::class.java.name}"},
                {"path":"/details","component":"${DetailsFragment::class.java.name}","showMainNav":false}]"""
        )
    )

    @Test
    fun toPutsTheRouteFragmentInTheContainerAndBackPopsIt() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val container = FrameLayout(activity).apply { id = 4242 }
        activity.setContentView(container)
        val heard = mutableListOf<String>()
        val router = OmniRouterImpl()
        router.init(activity.supportFragmentManager, container.id, routes)
        router.addOnRouteChangeListener { heard.add(it.path) }

        router.to("/", addToBackStack = false)
        router.to("/details")
        ShadowLooper.idleMainLooper()

        assertTrue(activity.supportFragmentManager.findFragmentById(container.id) is DetailsFragment)
        assertEquals("/details", router.getCurrentRoute()?.path)
        assertEquals("/details", heard.last())

        assertTrue(router.back())
        ShadowLooper.idleMainLooper()

        assertTrue(activity.supportFragmentManager.findFragmentById(container.id) is HomeFragment)
        assertEquals("/", heard.last())
        assertFalse(router.back())
    }

    @Test
    fun unknownPathLeavesTheContainerAsItIs() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val container = FrameLayout(activity).apply { id = 4242 }
        activity.setContentView(container)
        val router = OmniRouterImpl()
        router.init(activity.supportFragmentManager, container.id, routes)

        router.to("/", addToBackStack = false)
        router.to("/nowhere")
        ShadowLooper.idleMainLooper()

        assertTrue(activity.supportFragmentManager.findFragmentById(container.id) is HomeFragment)
        assertEquals("/", router.getCurrentRoute()?.path)
    }

    @Test
    fun navigationOffTheBackStackReachesTheListenersOnceCommitted() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val container = FrameLayout(activity).apply { id = 4242 }
        activity.setContentView(container)
        val heard = mutableListOf<String>()
        val router = OmniRouterImpl()
        router.init(activity.supportFragmentManager, container.id, routes)
        router.addOnRouteChangeListener { heard.add(it.path) }

        router.to("/", addToBackStack = false)
        assertTrue(heard.isEmpty())
        ShadowLooper.idleMainLooper()

        assertEquals(listOf("/"), heard)
    }
}

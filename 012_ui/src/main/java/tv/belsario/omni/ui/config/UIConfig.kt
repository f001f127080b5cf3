/*
 * Exposes the UI section of the config: the splash, the main navigation and the routes. Each is
 * parsed lazily from the JSON passed to BaseConfig and cached after first access.
 */
package tv.belsario.omni.ui.config

import org.json.JSONArray
import org.json.JSONObject
import tv.belsario.omni.config.base.BaseConfig
import tv.belsario.omni.router.config.OmniRoute
import tv.belsario.omni.router.config.RouteConfig

class UIConfig(json: JSONObject) : BaseConfig(json) {

    /**
     * A missing splash object gives an empty type and a duration of 3000.
     */
    val splash: Splash by lazy {
        val splashJson = json.optJSONObject("splash") ?: JSONObject()
        Splash(
            type = splashJson.optString("type", ""),
            duration = splashJson.optLong("duration", 3000L)
        )
    }

    val mainNav: MainNavConfig by lazy {
        val navJson = json.optJSONObject("mainNav") ?: JSONObject()
        MainNavConfig(navJson)
    }

    /**
     * A missing routes array becomes an empty RouteConfig. getRouteByPath returns the first exact
     * path match, or null.
     */
    val routes: RouteConfig by lazy {
        val routesArray = json.optJSONArray("routes") ?: JSONArray()
        RouteConfig(routesArray)
    }

    /**
     * Get route config by path
     */
    fun getRouteByPath(path: String): OmniRoute? = routes.routes.firstOrNull { it.path == path }
}

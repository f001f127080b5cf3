/*
 * Builds a route list from a JSON array of route objects.
 */
package tv.belsario.omni.router.config

import org.json.JSONArray

data class RouteConfig(
    val routes: List<OmniRoute>
) {
    /**
     * Array order is kept; a non-object element makes getJSONObject throw.
     */
    constructor(json: JSONArray) : this(
        (0 until json.length()).map { i ->
            val routeJson = json.getJSONObject(i)
            // Absent keys give empty path and component, showMainNav true, params null.
            OmniRoute(
                path = routeJson.optString("path", ""),
                component = routeJson.optString("component", ""),
                showMainNav = routeJson.optBoolean("showMainNav", true),
                params = routeJson.optJSONObject("params")
            )
        }
    )
}

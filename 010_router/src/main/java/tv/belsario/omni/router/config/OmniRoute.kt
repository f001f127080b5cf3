/*
 * Describes one route: path, component shown, main-nav visibility and optional JSON params.
 */
package tv.belsario.omni.router.config

import org.json.JSONObject

data class OmniRoute(
    val path: String,
    val component: String,
    val showMainNav: Boolean,
    val params: JSONObject? = null
)

/*
 * Turns one JSON nav entry into a typed item. String options become enums, and empty optional
 * strings become null.
 */
package tv.belsario.omni.ui.config

import org.json.JSONObject

data class NavItem(
    val path: String,
    val displayName: String?,
    val displayType: DisplayType,
    val routeType: RouteType,
    val align: Alignment,
    val iconSource: String?,
    val component: String?,
    val isFocusable: Boolean,
) {
    /**
     * Matching is exact and case-sensitive, so an unknown value falls back to TEXT, MAIN or LEFT,
     * e.g. "Icon" gives TEXT. A missing path stays "" rather than null, and isFocusable defaults
     * to true.
     */
    constructor(json: JSONObject) : this(
        path = json.optString("path", ""),
        displayName = json.optString("displayName").takeIf { it.isNotEmpty() },
        displayType = when (json.optString("displayType", "text")) {
            "icon" -> DisplayType.ICON
            "custom" -> DisplayType.CUSTOM
            else -> DisplayType.TEXT
        },
        routeType = if (json.optString("routeType", "main") == "overlay") RouteType.OVERLAY else RouteType.MAIN,
        align = if (json.optString("align", "left") == "right") Alignment.RIGHT else Alignment.LEFT,
        iconSource = json.optString("iconSource").takeIf { it.isNotEmpty() },
        component = json.optString("component").takeIf { it.isNotEmpty() },
        isFocusable = json.optBoolean("isFocusable", true)
    )
}

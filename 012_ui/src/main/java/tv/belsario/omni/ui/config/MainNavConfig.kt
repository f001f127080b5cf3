/*
 * Builds the main navigation config from JSON: one behavior block plus an ordered item list, with
 * each entry parsed by NavItem.
 */
package tv.belsario.omni.ui.config

import org.json.JSONObject

data class MainNavConfig(
    val behavior: NavBehavior,
    val items: List<NavItem>,
) {
    /**
     * A missing behavior object gives the defaults and missing items give an empty list. An entry
     * that is not an object throws.
     */
    constructor(json: JSONObject) : this(
        behavior = NavBehavior(json.optJSONObject("behavior") ?: JSONObject()),
        items = json.optJSONArray("items")?.let { array ->
            List(array.length()) { i ->
                NavItem(array.getJSONObject(i))
            }
        } ?: emptyList()
    )
}

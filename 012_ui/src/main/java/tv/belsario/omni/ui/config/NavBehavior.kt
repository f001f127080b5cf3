/*
 * Parses when navigation fires and how long the focus debounce lasts.
 */
package tv.belsario.omni.ui.config

import org.json.JSONObject

data class NavBehavior(
    val navigateOn: NavigateOn,
    val navigateOnFocusDebounce: Long,
) {
    /**
     * Only the exact string "focus" gives FOCUS. Any other value gives SELECT, and the debounce
     * defaults to 300.
     */
    constructor(json: JSONObject) : this(
        navigateOn = if (json.optString("navigateOn", "select") == "focus") NavigateOn.FOCUS else NavigateOn.SELECT,
        navigateOnFocusDebounce = json.optLong("navigateOnFocusDebounce", 300L)
    )
}

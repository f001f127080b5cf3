// Stand-in for the continuity SDK's smart-prompt options (tv.belsario.screen, the maker's own SDK, not served).
package tv.belsario.screen.ui.api.model

data class BelsarioSmartPromptOptions(
    val showAlways: Boolean,
    val size: BelsarioModalSize,
    val timeoutMs: Long
)

// Stand-in for the continuity SDK's modal sizes (tv.belsario.screen, the maker's own SDK, not served).
package tv.belsario.screen.ui.api.model

enum class BelsarioModalSize { SMALL, MEDIUM, LARGE }

package tv.belsario.omni.components

/**
 * The grid spacing decoration of the design system, under the name OmniPlaceholderRecyclerView uses.
 */
typealias OmniPlaceHolderGrisSpacingItemDecoration = tv.belsario.omni.designsystem.views.PlaceHolderGrisSpacingItemDecoration

package tv.belsario.omni.ui.pages.search.results

/**
 * The grid spacing decoration of the design system, under the name ResultsGridView uses.
 */
typealias GridSpacingItemDecoration = tv.belsario.omni.designsystem.views.PlaceHolderGrisSpacingItemDecoration

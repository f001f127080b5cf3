package tv.belsario.omni.ui.navbar

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import tv.belsario.omni.ui.R
import tv.belsario.omni.ui.config.Alignment
import tv.belsario.omni.ui.config.DisplayType
import tv.belsario.omni.ui.config.MainNavConfig
import tv.belsario.omni.ui.config.NavItem
import tv.belsario.omni.ui.config.NavigateOn
import tv.belsario.omni.ui.config.RouteType
import tv.belsario.omni.ui.navbar.items.IconNavItemView
import tv.belsario.omni.ui.navbar.items.TextNavItemView
import tv.belsario.omni.ui.navbar.strategy.FocusNavigationStrategy
import tv.belsario.omni.ui.navbar.strategy.NavigationStrategy
import tv.belsario.omni.ui.navbar.strategy.SelectNavigationStrategy
import tv.belsario.omni.utils.logging.Logger

/**
 * Custom navigation bar component that provides a customizable navigation experience
 * with both text and icon navigation items.
 *
 * This class extends ConstraintLayout and provides functionality for:
 * - Creating a navigation bar with the current styles
 * - Managing navigation items that can be either text or icon-based
 * - Handling focus and selection states of navigation items
 * - Injecting nav items / components to the DOM based on nav configuration
 * - Handling dpad key events based on the consumer's needs
 */
class OmniNavBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "OmniNavBar"
        private const val HOME = "/"
    }

    private var startPadding: Int = 0
    private var endPadding: Int = 0
    private var itemSpacing: Int = 0
    private var barHeight: Int = 0
    private var itemHeight: Int = 0

    // Core properties
    private lateinit var navConfig: MainNavConfig
    /**
     * This value applies only until init, where it is replaced by the config's behavior.
     */
    private var navigateOn: NavigateOn = NavigateOn.SELECT
    private var navigationStrategy: NavigationStrategy<NavItem>? = null

    // View references
    private val navBarRoot: ConstraintLayout
    private val appLogo: ImageView
    private val leftNavContainer: LinearLayout
    private val rightNavContainer: LinearLayout
    private val pathToViewMap = mutableMapOf<String, View>()

    // State
    private var currentPathSelected = HOME
    private var onNavItemClickListener: ((String) -> Unit)? = null

    init {
        isFocusable = true

        // Inflate the layout
        LayoutInflater.from(context).inflate(R.layout.omni_nav_bar, this, true)

        // Get references to views
        navBarRoot = findViewById(R.id.nav_bar_root)
        appLogo = findViewById(R.id.app_logo)
        leftNavContainer = findViewById(R.id.left_nav_container)
        rightNavContainer = findViewById(R.id.right_nav_container)

        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.OmniNavBar,
            defStyleAttr,
            R.style.Widget_Omni_NavBar
        )

        // Get attributes
        startPadding = a.getDimensionPixelSize(
            R.styleable.OmniNavBar_navBarStartPadding,
            resources.getDimensionPixelSize(R.dimen.default_nav_bar_start_padding)
        )

        endPadding = a.getDimensionPixelSize(
            R.styleable.OmniNavBar_navBarEndPadding,
            resources.getDimensionPixelSize(R.dimen.default_nav_bar_end_padding)
        )

        itemSpacing = a.getDimensionPixelSize(
            R.styleable.OmniNavBar_navBarItemSpacing,
            resources.getDimensionPixelSize(R.dimen.default_nav_bar_item_spacing)
        )

        barHeight = a.getDimensionPixelSize(
            R.styleable.OmniNavBar_navBarHeight,
            resources.getDimensionPixelSize(R.dimen.default_nav_bar_height)
        )

        // The first TypedArray must be recycled before the second one is obtained.
        a.recycle()

        // Apply styles
        navBarRoot.setPadding(
            startPadding,
            0,
            endPadding,
            0
        )

        // Index 0 in a2 refers to this array's position, so android:minHeight is read with
        // Widget_Omni_NavItem as the fallback style.
        val styledAttrs = intArrayOf(
            android.R.attr.minHeight            // index 0
        )
        val a2 = context.obtainStyledAttributes(
            attrs,
            styledAttrs,
            defStyleAttr,
            R.style.Widget_Omni_NavItem
        )

        // Get attributes and setup views
        itemHeight = a2.getDimensionPixelSize(
            0,
            resources.getDimensionPixelSize(R.dimen.default_nav_item_height)
        )

        a2.recycle()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // navigationStrategy is null until init runs, so detaching before init does nothing here.
        navigationStrategy?.cleanup()
    }

    /**
     * Initialize the navigation bar with a nav config and a callback for click events
     *
     * @param navConfig The main navigation configuration specifying available routes and their
     * display types. Navigation behavior is only set up for [RouteType.MAIN] type routes
     *
     * @param onNavItemClick Callback triggered when a navigation item is pressed
     */
    fun init(navConfig: MainNavConfig, onNavItemClick: (String) -> Unit) {
        this.navConfig = navConfig
        this.onNavItemClickListener = onNavItemClick
        this.navigateOn = navConfig.behavior.navigateOn

        // Create navigation strategy based on navigateOn
        navigationStrategy = when (navigateOn) {
            NavigateOn.SELECT -> SelectNavigationStrategy()
            NavigateOn.FOCUS -> FocusNavigationStrategy(navConfig.behavior.navigateOnFocusDebounce)
        }

        buildNavItems()
        // This fires the click listener with "/" on every init, even when no item has that path.
        // In that case no view is selected, but currentPathSelected stays "/".
        selectHome()
    }

    fun setFocus() = focusSelectedItem()

    fun updateSelection(path: String) = selectItem(path, false)

    /**
     * Manages nav bar focus for dpad arrow key events.
     *
     * Dispatched from the consumer; only dpad down is let through to the parent.
     *
     * @param keycode The keycode of the event
     * @return If set to return true, consumption of the event will be prevented in the parent
     * If set to return false, consumption of the event will be allowed in the parent
     */
    fun handleDPADKeyEvent(keycode: Int): Boolean {
        // Returning true consumes the key, so every key except DPAD_DOWN is kept from the parent.
        return when (keycode) {
            KeyEvent.KEYCODE_DPAD_DOWN -> false
            else -> true
        }
    }

    fun handleBackKeyEvent(): Boolean {
        // Check if home is already focused
        if (isFocusedItemHome()) {
            return false
        }

        focusHome()
        return true
    }

    /**
     * Returns the currently selected nav item view
     */
    fun getSelectedView(): View? {
        // This is null when currentPathSelected has no view, for example when no item uses the "/"
        // path.
        return pathToViewMap[currentPathSelected]
    }

    /**
     * Build initial nav view tree
     */
    private fun buildNavItems() {
        // Clear existing views
        leftNavContainer.removeAllViews()
        rightNavContainer.removeAllViews()
        pathToViewMap.clear()

        // Add nav items to appropriate containers
        navConfig.items.forEach { navItem ->
            val itemView = createNavItemView(navItem)
            if (itemView != null) {
                // If two items share a path, the later view replaces the earlier one in the map.
                // Both are still added to containers, but only the later one can be selected or
                // focused by path.
                pathToViewMap[navItem.path] = itemView

                // Add view to the appropriate container based on alignment
                val container = when (navItem.align) {
                    Alignment.LEFT -> leftNavContainer
                    Alignment.RIGHT -> rightNavContainer
                }

                // Add spacing between items
                if (container.childCount > 0) {
                    container.addView(createSpacer())
                }

                itemView.id = View.generateViewId()
                container.addView(itemView)
            }
        }
    }
    /**
     * Create a spacer view for horizontal layout
     */
    private fun createSpacer(): View {
        return View(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                itemSpacing,
                resources.getDimensionPixelSize(R.dimen.default_nav_item_height),
            )
        }
    }

    /**
     * Creates the view for a nav item and sets up navigation behavior
     *
     * @param navItem The navigation item configuration containing display type, path, and other properties
     * @return View representation of the nav item
     */
    private fun createNavItemView(navItem: NavItem): View? {
        val itemView = when (navItem.displayType) {
            DisplayType.TEXT -> createTextNavItem(navItem)
            DisplayType.ICON -> createIconNavItem(navItem)
            DisplayType.CUSTOM -> createCustomNavItem(navItem)
        }

        itemView?.let {
            // Items of other route types are still shown, but selection never goes through the
            // strategy for them.
            if (navItem.routeType == RouteType.MAIN) {
                navigationStrategy?.setupNavigation(it, navItem) { selectedNavItem ->
                    selectItem(selectedNavItem.path)
                }
            }
        }

        return itemView
    }

    /**
     * Creates a text-based navigation item view
     *
     * @param navItem The navigation item containing text content and styling
     * @return View displaying the text navigation item
     */
    private fun createTextNavItem(navItem: NavItem): View =
        TextNavItemView(context, navItem)

    /**
     * Creates an icon-based navigation item view
     *
     * @param navItem The navigation item containing icon resource and styling
     * @return View displaying the icon navigation item, or null if its icon drawable is missing
     */
    private fun createIconNavItem(navItem: NavItem): View? =
        IconNavItemView.create(context, navItem)

    /**
     * Creates a custom navigation item view by instantiating the specified component
     *
     * The created view is set to enforce the height [itemHeight]
     *
     * @param navItem The navigation item containing the fully qualified class name of the custom component
     * @return Custom view instance or null if instantiation fails
     */
    private fun createCustomNavItem(navItem: NavItem): View? {
        return try {
            // The reflection needs a constructor taking only a Context. Any failure, such as a
            // missing class, a missing constructor or an inaccessible constructor, is caught below
            // and the item is skipped.
            val componentClass = Class.forName(navItem.component)
            val constructor = componentClass.getDeclaredConstructor(Context::class.java)
            // as? turns a non-View instance into null instead of throwing, which leads to the "not
            // a View" log below.
            val view = constructor.newInstance(context) as? View

            view?.apply {
                isFocusable = navItem.isFocusable
                // Custom components are forced to itemHeight so they line up with the built-in
                // text and icon items.
                enforceHeightConstraint(this)
            } ?: run {
                Logger.d(TAG, "Component ${navItem.component} is not a View")
                null
            }
        } catch (e: Exception) {
            Logger.e(TAG, "Failed to create custom nav item: ${navItem.component}", e)
            null
        }
    }

    /**
     * Applies height constraint to a view to match the global nav item height
     *
     * @param view The view to apply height constraint to
     */
    private fun enforceHeightConstraint(view: View) {
        val currentParams = view.layoutParams
        if (currentParams != null) {
            currentParams.height = itemHeight
            // Reassigning the existing params object keeps its concrete type and makes the view
            // apply the new height.
            view.layoutParams = currentParams
        } else {
            // LinearLayout params are used because every item ends up inside a LinearLayout
            // container.
            view.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                itemHeight
            )
        }
    }

    /**
     * Handles key events to prevent navigation beyond container boundaries
     *
     * - If within left/right containers dispatched to the navbar, the focused item should
     * not be able to navigate in dpad left/right direction beyond the edges.
     *
     * @param event The KeyEvent to be handled
     * @return true if the event was handled, false otherwise
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only ACTION_DOWN is intercepted. Consuming it at the outer edges stops focus from
        // leaving the bar sideways, while ACTION_UP still goes to super.
        if (event.action == KeyEvent.ACTION_DOWN) {
            val focusedView = findFocus()

            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // Check if focused view is first child in left container
                    if (leftNavContainer.childCount != 0 &&
                        focusedView == leftNavContainer.getChildAt(0)) {
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    // Check if focused view is last child in right container
                    val lastIndex = rightNavContainer.childCount - 1
                    // lastIndex is -1 for an empty right container, and getChildAt(-1) returns
                    // null, so the same null-matching guard applies here.
                    if (lastIndex >= 0 &&
                        focusedView == rightNavContainer.getChildAt(lastIndex)) {
                        return true
                    }
                }
            }
        }

        return super.dispatchKeyEvent(event)
    }

    /**
     * Navigate to the specified nav item by ensuring view focus when in focus nav
     * @param path The route path of the nav item to focus
     */
    private fun focusItem(path: String) {
        Logger.d(TAG, "Focusing nav item: $path")
        val itemView = pathToViewMap[path]
        itemView?.requestFocus()

        // NavItem.selected is not called in [navConfig.behavior.navigateOn] = FOCUS: the item is
        // marked here, and the focus strategy navigates once after its debounce
        if(navigateOn == NavigateOn.FOCUS) {
            selectItem(path, false)
        }
    }

    /**
     * Selects an item based on the routePath
     *
     * @param routePath The path of the route to be selected
     * @param triggerListener Whether to trigger the onNavItemClickListener
     */
    private fun selectItem(routePath: String, triggerListener: Boolean = true) {
        // Unselect the currently selected item
        val currentSelectedView = pathToViewMap[currentPathSelected]
        currentSelectedView?.isSelected = false

        // Select path
        val view = pathToViewMap[routePath]
        view?.let {
            it.isSelected = true
            currentPathSelected = routePath
        }

        // updateSelection passes false so that externally driven route changes do not loop back
        // into the click callback.
        if (triggerListener) {
            onNavItemClickListener?.invoke(routePath)
        }
    }

    private fun focusHome() = focusItem(HOME)

    private fun selectHome() = selectItem(HOME)


    /**
     * Returns true if home is already focused
     */
    private fun isFocusedItemHome(): Boolean =
        pathToViewMap[HOME]?.isFocused == true

    /**
     * Focuses the nav item that is currently selected.
     * Ensures the nav item is either focused or selected.
     * In [navConfig.behavior.navigateOn] = FOCUS, focus is a proxy for selection.
     */
    private fun focusSelectedItem() {
        Logger.d(TAG, "Focusing selected nav item")
        // In FOCUS mode a focus change onto the item navigates to its path after the debounce.
        focusItem(currentPathSelected)
    }
}

/*
 * Builds a settings screen with a navigation list and a content panel that shows the selected
 * entry. onViewCreated parses the route params into a SettingsConfig, then hands that config to
 * SettingsNavigationAdapter, whose selection callback clears the content panel and fills it by the
 * item's component string. The AppSwitch content offers a movie or sports theme, stored under the
 * "selected_theme" preference, and choosing one saves it and restarts the app. Config must be
 * loaded before the navigation panel is set up, because the adapter and the first content load
 * both read it.
 */
package tv.belsario.omni.ui.pages.settings

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import org.json.JSONObject
import tv.belsario.omni.utils.preferences.PreferencesManager
import tv.belsario.omni.ui.R
import tv.belsario.omni.ui.databinding.FragmentSettingsBinding
import tv.belsario.omni.ui.databinding.LayoutAppSwitchBinding
import tv.belsario.omni.ui.databinding.LayoutTextQrCodeBinding
import tv.belsario.omni.ui.pages.base.OmniFragment
import tv.belsario.omni.ui.pages.settings.adapters.SettingsNavigationAdapter
import tv.belsario.omni.ui.pages.settings.config.SettingsConfig
import tv.belsario.omni.ui.pages.settings.config.SettingsItem
import tv.belsario.omni.ui.util.RestartUtils
import tv.belsario.omni.utils.logging.Logger

class OmniSettingsFragment : OmniFragment() {
    companion object {
        private const val TAG = "SettingsFragment"
    }

    private lateinit var binding: FragmentSettingsBinding
    private lateinit var navigationAdapter: SettingsNavigationAdapter
    private lateinit var config: SettingsConfig
    private var currentNavigationPosition: Int = 0

    override fun loadScreenContent() {
        // Check internet connectivity
        if (managerHostDelegate?.environmentManager?.isConnectedToInternet() != true) {
            onNetworkUnavailable()
        }
    }

    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View {
        binding = FragmentSettingsBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val navHeight = activityDelegate?.navigationHeight ?: 0
        Logger.d(TAG, "Navigation bar height: $navHeight")
        // Adds to the padding already set, e.g. a top padding of 16 plus a bar of 80 gives 96.
        // Without an activity delegate, 0 is added.
        view.updatePadding(top = view.paddingTop + navHeight)

        // This order is required: setupNavigationPanel reads the lateinit config that
        // loadContentData sets.
        loadContentData()
        setupNavigationPanel()
    }

    private fun loadContentData() {
        config = routeConfig?.params?.let { params ->
            SettingsConfig(params)
        } ?: run {
            // With no route or params, an empty config is built, so config is always initialised.
            SettingsConfig(JSONObject())
        }
    }

    private fun setupNavigationPanel() {
        navigationAdapter = SettingsNavigationAdapter(
            config,
            onItemSelected = { position ->
                currentNavigationPosition = position
                loadContentForItem(position)
            },
            onRightKeyPressed = { currentItem ->
                if (currentItem.component == "AppSwitch"){
                    // The nullable lookup gives null when other content is in the panel, so the
                    // right key moves focus only while the app switch layout is shown and visible.
                    if(binding.root.findViewById<ConstraintLayout?>(R.id.app_switch)?.isVisible == true){
                        // Focus goes to the movie option, the first of the two options.
                        binding.root.findViewById<ConstraintLayout>(R.id.movie).requestFocus()
                    }
                }
            })

        // Set up the navigation RecyclerView
        binding.navigationPanel.apply {
            adapter = navigationAdapter
        }

        // Load initial content (first item)
        if (config.items.isNotEmpty()) {
            // The first item is shown directly, without going through the adapter callback. An
            // empty config leaves the content panel blank.
            loadContentForItem(0)
        }
    }

    private fun loadContentForItem(position: Int) {
        // Positions at or past the end are ignored, so a stale position can't index past the list.
        if (position >= config.items.size) return

        val selectedItem = config.items[position]

        // Clear existing content
        binding.contentPanel.removeAllViews()

        // Load content based on component type
        when (selectedItem.component) {
            "AppSwitch" -> showAppSwitchContent(selectedItem)
            "TextAndLink" -> showTextAndLinkContent(selectedItem)
            "xml" -> inflateLayoutFromXml(selectedItem)
            else -> {
                Log.w(TAG, "Unknown content type: ${selectedItem.component}")
            }
        }
    }

    private fun showTextAndLinkContent(item: SettingsItem){
        val contentBinding = LayoutTextQrCodeBinding.inflate(layoutInflater, binding.contentPanel, true)

        // Show text part
        contentBinding.apply {
            textPart.visibility = View.VISIBLE
            // If there are no text and link params, both text and link fall back to empty strings
            // below.
            val textWithLinks = item.toTextAndLinkParams()
            val text = textWithLinks?.text
            val link = textWithLinks?.link

            contentBinding.textPart.text = text ?: ""
            contentBinding.linkPart.text = link?.displayText ?: ""
        }
    }

    private fun showAppSwitchContent(item: SettingsItem){
        // Inflate the app_switch_layout into the content panel
        val contentBinding = LayoutAppSwitchBinding.inflate(layoutInflater, binding.contentPanel, true)

        // Check if this is our AppSwitch component
        if (item.component == "AppSwitch") {
            contentBinding.appSwitch.visibility = View.VISIBLE

            // Set up the content dynamically
            contentBinding.movie.title.text = getString(R.string.switch_to_movie_theme)
            contentBinding.sports.title.text = getString(R.string.switch_to_sports_theme)

            // Set up the focus handling
            setupAppSwitchFocus(contentBinding)

            // Set up theme selection functionality
            setupThemeSelection(contentBinding)

            // Load saved theme selection
            loadSavedThemeSelection(contentBinding)
        } else {
            Log.d(TAG, "Custom component: ${item.component}")
        }
    }

    private fun inflateLayoutFromXml(item: SettingsItem) {
        val layoutName = item.id

        val context = context ?: return
        // The item id is used as the layout resource name in this package.
        val layoutId = context.resources.getIdentifier(layoutName, "layout", context.packageName)
        layoutInflater.inflate(layoutId, binding.contentPanel, true)
    }

    private fun setupThemeSelection(contentBinding: LayoutAppSwitchBinding) {
        // Movie theme (default)
        contentBinding.movie.root.setOnClickListener {
            selectMovieTheme(contentBinding)
        }

        // Sports theme
        contentBinding.sports.root.setOnClickListener {
            selectSportsTheme(contentBinding)
        }
    }

    private fun selectMovieTheme(binding: LayoutAppSwitchBinding) {
        // Save the selection
        PreferencesManager.putString("selected_theme", "movie")

        // Deselect sports theme
        binding.movie.imageView.setImageResource(R.drawable.radio_button_enabled)
        binding.sports.imageView.setImageResource(R.drawable.radio_button_disabled)

        Log.d(TAG, "Movie theme selected and saved")
        // The restart happens even if the chosen theme is already the saved one.
        restartApp()
    }

    private fun selectSportsTheme(binding: LayoutAppSwitchBinding) {
        // Save the selection
        PreferencesManager.putString("selected_theme", "sports")

        // Deselect movie theme
        binding.sports.imageView.setImageResource(R.drawable.radio_button_enabled)
        binding.movie.imageView.setImageResource(R.drawable.radio_button_disabled)

        Log.d(TAG, "Sports theme selected and saved")
        restartApp()
    }

    private fun setupAppSwitchFocus(contentBinding: LayoutAppSwitchBinding) {
        // Set up focus handling for DPAD navigation
        contentBinding.movie.root.nextFocusRightId = contentBinding.movie.root.id
        contentBinding.sports.root.nextFocusRightId = contentBinding.sports.root.id

        // Set up proper focus navigation
        contentBinding.movie.root.nextFocusUpId = contentBinding.movie.root.id
        contentBinding.sports.root.nextFocusDownId = contentBinding.sports.root.id
    }

    private fun loadSavedThemeSelection(binding: LayoutAppSwitchBinding) {
        // Load saved theme selection
        val savedTheme = PreferencesManager.getString("selected_theme", "movie")

        when (savedTheme) {
            "movie" -> {
                binding.movie.imageView.setImageResource(R.drawable.radio_button_enabled)
                binding.sports.imageView.setImageResource(R.drawable.radio_button_disabled)
            }
            "sports" -> {
                binding.sports.imageView.setImageResource(R.drawable.radio_button_enabled)
                binding.movie.imageView.setImageResource(R.drawable.radio_button_disabled)
            }
        }

        Log.d(TAG, "Loaded saved theme: $savedTheme")
    }

    /**
     * The radio images set just before stay on screen for 1000 ms, then the app is restarted on the
     * main thread, also when the screen was left meanwhile.
     */
    private fun restartApp() {
        // The application context is captured now, so the delayed call doesn't need the fragment's
        // own context.
        val context = requireContext().applicationContext
        // Restart after a short delay
        Handler(Looper.getMainLooper()).postDelayed({
            RestartUtils.restartApp(context)
        }, 1000)
    }

    /**
     * Returns true, meaning the key is consumed, for every key except UP while the first
     * navigation row has focus.
     */
    override fun handleDPADKeyEvent(keycode: Int): Boolean {
        when (keycode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                val selectedChild = binding.navigationPanel.focusedChild
                val selectedItemPosition =
                    if (selectedChild != null) binding.navigationPanel.layoutManager?.getPosition(selectedChild) else View.NO_ID
                // False only for row 0, which leaves UP unhandled by this fragment.
                return selectedItemPosition != 0
            }

            KeyEvent.KEYCODE_DPAD_DOWN -> {
                return true
            }
        }

        return true
    }
}

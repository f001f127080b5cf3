/*
 * Hosts one EpgFragment child in the content container, feeds it the program guide that
 * EPGViewModel loads for the route's "cmsCategory" parameter, and forwards back, D-pad and error
 * calls to it. Each onStart runs loadScreenContent, which after checkNetwork creates the child if
 * it is missing and requests the data. Observers registered in onViewCreated push guide data into
 * the child, start channel playback and show a retry alert on errors. A channel chosen before the
 * child has started waits in channelToLoad until childFragmentLifecycleObserver plays it. onStop
 * clears the channels and unsubscribes the category query.
 */
package tv.belsario.omni.ui.pages.epg

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import tv.belsario.omni.cms.model.CategoryQuery
import tv.belsario.omni.epg.entity.ProgramGuideChannel
import tv.belsario.omni.ui.R
import tv.belsario.omni.ui.databinding.FragmentEpgHomeBinding
import tv.belsario.omni.ui.pages.base.OmniFragment
import tv.belsario.omni.ui.pages.epg.internal.EpgFragment
import tv.belsario.omni.ui.pages.epg.viewmodel.EPGViewModel
import tv.belsario.omni.ui.util.AlertManager
import tv.belsario.omni.ui.util.AppStateUtil
import tv.belsario.omni.ui.util.FragmentUtils
import tv.belsario.omni.utils.logging.Logger

class OmniLiveTVWithEpgGuideFragment : OmniFragment() {

    companion object {
        private const val TAG = "OmniLiveTVWithEpgGuideFragment"
    }

    private val epgViewModel: EPGViewModel by viewModels()

    private lateinit var binding: FragmentEpgHomeBinding

    // Channel to autoplay once the EpgFragment reaches the started state
    internal var channelToLoad: ProgramGuideChannel? = null
    private var isPlayerReady = false
    // Holds the delayed smart prompt request of the current view
    private val handler = Handler(Looper.getMainLooper())
    
    /**
     * Plays the pending channel when the child reaches STARTED, then clears channelToLoad so it
     * plays only once. onViewCreated and showEPGFragment register this observer, and onDestroyView
     * removes it.
     */
    private val childFragmentLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)
            Logger.v(TAG, "EpgFragment started, channelToLoad: $channelToLoad")
            channelToLoad?.let {
                getEpgFragment()?.setAutoplayVideo(it)
                channelToLoad = null
            }
        }
    }

    /**
     * Looks only at the first child fragment. The result is null when there are no children or
     * when the first child is not an EpgFragment, and every caller then does nothing.
     */
    internal fun getEpgFragment(): EpgFragment? {
        return if(childFragmentManager.fragments.isNotEmpty()) {
            childFragmentManager.fragments[0] as? EpgFragment
        } else {
            null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An EpgFragment the FragmentManager restored (configuration change, process death) has
        // none of what newInstance hands it: it is dropped, and showEPGFragment makes a new one.
        getEpgFragment()?.let { childFragmentManager.beginTransaction().remove(it).commitNow() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Logger.d(TAG, "onCreateView")
        binding = FragmentEpgHomeBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.d(TAG, "onViewCreated")
        // Set again each time the view is created. It stays null when there is no
        // managerHostDelegate.
        epgViewModel.cmsManager = managerHostDelegate?.cmsManager

        // Waits 5000 ms, then requests the smart prompt only if the fragment is still attached to
        // an activity and the app is in the foreground. onDestroyView drops the request.
        handler.postDelayed({
            activity?.let {
                if (AppStateUtil.isAppInForeground(it)) {
                    requestSmartPrompt(view)
                }
            }
        }, 5000)

        setupObservers()

        // Covers a child that outlived a view recreation, because onDestroyView removed the
        // observer. On first creation there is no child yet, and showEPGFragment registers the
        // observer instead.
        getEpgFragment()?.lifecycle?.addObserver(childFragmentLifecycleObserver)
    }

    override fun onStart() {
        super.onStart()
        Logger.d(TAG, "onStart")
        keepScreenOn(true)
        // Runs on every start, including a return from the background, so the guide is reloaded
        // each time.
        loadScreenContent()
    }

    override fun onResume() {
        super.onResume()
        Logger.d(TAG, "onResume")
    }

    override fun onPause() {
        super.onPause()
        Logger.d(TAG, "onPause")
    }

    override fun onStop() {
        Logger.d(TAG, "onStop")
        epgViewModel.clearChannels()
        // Builds the same CategoryQuery from the same parameter that loadEPGData used, so the
        // subscription that was opened is the one dropped.
        lifecycleScope.launch {
            routeConfig?.params?.optString("cmsCategory")?.let {
                val playListQuery = CategoryQuery(it)
                epgViewModel.cmsManager?.unsubscribeQuery(playListQuery)
            }
        }
        keepScreenOn(false)
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.d(TAG, "onDestroyView")
        // Drops the pending 5000 ms smart prompt and any other queued post, so none of them run
        // against a destroyed view.
        handler.removeCallbacksAndMessages(null)
        getEpgFragment()?.lifecycle?.removeObserver(childFragmentLifecycleObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.d(TAG, "onDestroy")
    }

    private fun showEPGFragment() {
        // Repeated loadScreenContent calls (every onStart and the alert retry) reuse the existing
        // child instead of replacing it.
        if (getEpgFragment() != null) {
            return
        }

        // The child calls back here. refreshData reloads the guide, onPlayerReady removes the
        // placeholder, and onChannelVisible loads programs one channel at a time as channels come
        // into view.
        val eventListener = object : EpgFragment.EPGFragmentListener {
            override fun refreshData() {
                loadEPGData()
            }

            override fun onPlayerReady() {
                isPlayerReady = true
                hideLoader()
            }

            override fun onChannelVisible(channelId: String) {
                epgViewModel.loadProgramsForChannel(channelId)
            }

        }
        // With no playerManager no child is created, but loadEPGData still runs and its results
        // find no fragment to update.
        managerHostDelegate?.playerManager?.let {
            val newFragment = EpgFragment.newInstance(
                eventListener,
                playerManager = it,
                activityDelegate,
                managerHostDelegate,
                selectedNavItemId = activityDelegate?.selectedNavItemId
            )

            // Use the utility method to handle fragment replacement
            FragmentUtils.replaceFragment(
                childFragmentManager,
                R.id.content_fragment_container,
                newFragment
            )
            
            // Register lifecycle observer for the new fragment
            newFragment.lifecycle.addObserver(childFragmentLifecycleObserver)
            
            Log.d(TAG, "EpgFragment added/replaced: $newFragment")
        }
    }

    override fun canShowSmartPrompt(): Boolean {
        // Without a child the comparison is null == false, which is false, so no prompt is shown.
        // It is true only when the child reports not fullscreen.
        return getEpgFragment()?.isInFullScreen() == false
    }

    private fun setupObservers() {

        epgViewModel.epgData.observe(viewLifecycleOwner) { epgData ->
            Logger.d(TAG, "EPG data loaded")
            // Each new guide arrives with fullscreen exited first, then the data is applied, then
            // the placeholder is hidden.
            getEpgFragment()?.exitFullscreen(false)
            getEpgFragment()?.updateData(epgData)
            hideLoader()
        }

        epgViewModel.selectedChannel.observe(viewLifecycleOwner) { channel ->
            Logger.d(TAG, "Got channels data, starting playback with channel: ${channel.id}")
            lifecycleScope.launch {
                // A missing child gives a null state, and null != true, so the channel is deferred
                // rather than dropped. For example, a CREATED child stores the channel and plays
                // it on its onStart.
                val currentState = getEpgFragment()?.lifecycle?.currentState
                if (currentState?.isAtLeast(Lifecycle.State.STARTED) != true) {
                    Log.w(TAG, "EPGFragment is not ready for autoplay, current state: $currentState")
                    channelToLoad = channel
                    return@launch
                }
                getEpgFragment()?.setAutoplayVideo(channel)
            }
        }

        epgViewModel.error.observe(viewLifecycleOwner) { error ->
            Log.e(TAG, error ?: "Unknown error occurred")
            // A null error is logged with the fallback text but shows no alert.
            error?.let {
                showUnableToFetchEPG()
            }
        }
    }

    private fun showUnableToFetchEPG() {
        AlertManager.show(
            binding.epgHomeAlertContainer,
            AlertManager.AlertType.UNABLE_TO_FETCH_EPG,
            onPositiveAction = {
                loadScreenContent()
                AlertManager.dismiss()
            }
        )
    }

    private fun hideLoader() {
        // Called by both the data observer and onPlayerReady, so whichever comes first removes the
        // placeholder and the later call does nothing.
        if (binding.epgPlaceHolderLayout.root.visibility == View.VISIBLE) {
            binding.epgPlaceHolderLayout.root.visibility = View.GONE
        }
    }

    override fun loadScreenContent() {
        Logger.d(TAG, "Loading content")
        checkNetwork {
            showEPGFragment()
            loadEPGData()
        }
    }

    private fun loadEPGData() {
        // Nothing is requested when routeConfig or its params is null.
        routeConfig?.params?.optString("cmsCategory")?.let {
            epgViewModel.loadContent(it)
        }
    }

    override fun handleBackKeyEvent(): Boolean {
        // Returns false when there is no child, so the key event is left unhandled.
        return getEpgFragment()?.handleBackKeyEvent() ?: false
    }

    override fun handleDPADKeyEvent(keycode: Int): Boolean {
        return getEpgFragment()?.handleDPADKeyEvent(keycode) ?: false
    }

    fun showError() {
        // Does nothing when no EpgFragment is attached.
        getEpgFragment()?.showError()
    }
}

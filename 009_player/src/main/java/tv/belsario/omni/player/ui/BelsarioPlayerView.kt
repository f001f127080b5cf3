/*
 * A FrameLayout that stacks a background image, a layer for the player's video and ads views, a
 * controls layer, a centered loading spinner and a black alert layer that starts hidden. Callers
 * hand in their own views through addPlayerView, addAdsView and addControlsView, which first
 * detach each view from any earlier parent. init() registers a listener on the OmniPlayer that
 * shows the spinner while buffering, hides it once ready and passes the alert layer to the error
 * callback on playback errors. destroy() removes that listener again. Key-down events go to the
 * player first and reach the default FrameLayout handling only when the player does not consume
 * them.
 */
package tv.belsario.omni.player.ui

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import tv.belsario.omni.components.OmniProgressLoadingBar
import tv.belsario.omni.player.base.OmniPlayer
import tv.belsario.omni.player.base.PlaybackStateListener
import tv.belsario.omni.player.model.PlayerState
import tv.belsario.omni.designsystem.R
import tv.belsario.omni.utils.logging.Logger

class BelsarioPlayerView : FrameLayout {

    companion object {
        private const val TAG = "BelsarioPlayerView"
    }

    lateinit var playerContainer: FrameLayout
    lateinit var controlsContainer: FrameLayout
    private lateinit var progressBar: OmniProgressLoadingBar
    private lateinit var alertContainer: FrameLayout
    /**
     * Defaults to false, so showProgressBar does nothing until enableProgressBar(true) is called;
     * that call must come before init() for the initial spinner to appear.
     */
    private var canShowProgressBar: Boolean = false

    private val player: OmniPlayer
    /**
     * Receives alertContainer on errors; nothing in this class makes that container visible, so
     * what the user sees depends on this callback.
     */
    private val errorListener: (view: FrameLayout) -> Unit

    constructor(
        context: Context,
        player: OmniPlayer,
        errorListener: (view: FrameLayout) -> Unit
    ) : super(context) {
        this.player = player
        this.errorListener = errorListener

        // Later children draw above earlier ones, so this order puts the alert layer on top, then
        // the spinner, then the controls, then the video over the background.
        addBackgroundImageView()
        addPlayerContainer()
        addControlsContainer()
        addProgressBar()
        addAlertContainer()
    }

    private fun addBackgroundImageView() {
        val backgroundImageView = ImageView(context).apply {
            id = View.generateViewId()
            tag = "backgroundImageView"
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.CENTER_CROP
            visibility = View.VISIBLE
        }
        this.addView(backgroundImageView)
    }

    private fun addPlayerContainer() {
        playerContainer = FrameLayout(context).apply {
            id = FrameLayout.generateViewId()
            tag = "playerContainer"
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            visibility = View.VISIBLE
        }
        this.addView(playerContainer)
    }

    private fun addControlsContainer() {
        controlsContainer = FrameLayout(context).apply {
            id = View.generateViewId()
            tag = "controlsContainer"
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            setBackgroundResource(android.R.color.transparent)
            visibility = View.VISIBLE
        }
        this.addView(controlsContainer)
    }

    private fun addProgressBar() {
        progressBar = OmniProgressLoadingBar(context)
        progressBar.apply {
            id = View.generateViewId()
            tag = "progressBar"
            // Converts 56 dp to pixels, e.g. a density of 2.0 gives a 112 x 112 px spinner.
            layoutParams = LayoutParams(getDp(56), getDp(56)).apply {
                gravity = Gravity.CENTER
            }
            visibility = View.GONE
            indeterminateTintList = ColorStateList.valueOf(
                ContextCompat.getColor(context, R.color.focus_stroke_color)
            )
        }

        this.addView(progressBar)
    }

    private fun addAlertContainer() {
        alertContainer = FrameLayout(context).apply {
            id = View.generateViewId()
            tag = "alertContainer"
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    android.R.color.black
                )
            )
            visibility = View.GONE
        }
        this.addView(alertContainer)
    }

    /*
        Adds player view to this container
     */
    fun addPlayerView(playerView: ViewGroup?) {
        playerView?.let {
            // A view may have only one parent and addView throws if it already has one, so the
            // view is detached first.
            if (it.parent != null) {
                val parent = it.parent as ViewGroup
                parent.removeView(it)
            }
            // Index 0 keeps the video at the bottom of playerContainer, under any ads view.
            playerContainer.addView(it, 0)
        }
    }

    /*
        Adds ads view to this container
     */
    fun addAdsView(adsView: ViewGroup?) {
        adsView?.let {
            if (it.parent != null) {
                val parent = it.parent as ViewGroup
                parent.removeView(it)
            }
            // Index 1 draws ads above the video; addView throws if the index exceeds the child
            // count, so addPlayerView must already have added a view here.
            playerContainer.addView(it, 1)
        }
    }

    /*
        Adds custom controls view to this container
     */
    fun addControlsView(controlsView: ViewGroup?) {
        controlsView?.let {
            if (it.parent != null) {
                val parent = it.parent as ViewGroup
                parent.removeView(it)
            }
            // Index 0 puts the custom controls beneath any other children of controlsContainer.
            controlsContainer.addView(it, 0)
        }
    }

    fun init() {
        player.addStateListener(playerStateListener)
        showProgressBar()
        hideMessageView()
    }

    /**
     * Hands the alert layer to the error callback and then hides the spinner.
     */
    fun showError(message: String) {
        showMessageView()
        hideProgressBar()
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        Logger.d(TAG, "dispatchKeyEvent: event=$event")
        return super.dispatchKeyEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        Logger.i(TAG, "onKeyDown: keyCode=$keyCode, event=$event")
        // The player gets the first chance at the key; a true result consumes the event and skips
        // FrameLayout's own handling.
        val handled = player.onKeyDown(keyCode, event)

        return if (!handled) {
            super.onKeyDown(keyCode, event)
        } else {
            handled
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        Logger.i(TAG, "onKeyUp: keyCode=$keyCode, event=$event")
        return super.onKeyUp(keyCode, event)
    }

    fun enableProgressBar(canShowProgressBar: Boolean) {
        this.canShowProgressBar = canShowProgressBar
    }

    fun destroy() {
        player.removeStateListener(playerStateListener)
    }

    fun showProgressBar() {
        if (canShowProgressBar) {
            progressBar.visibility = View.VISIBLE
        }
    }

    fun hideProgressBar() {
        progressBar.visibility = View.GONE
    }

    private fun showMessageView() {
        errorListener(alertContainer)
    }

    private fun hideMessageView() {
    }

    /**
     * Uses the system display metrics, not those of this view's context.
     */
    private fun getDp(dp: Int) = (dp * Resources.getSystem().displayMetrics.density).toInt()

    /**
     * A single instance is kept so that destroy() removes exactly the listener that init() added.
     */
    private val playerStateListener = object : PlaybackStateListener {
        override fun onPlayerError(message: String) {
            Logger.e(TAG, "Playback error: $message")

            // Hides the spinner directly; showError hides it again.
            progressBar.visibility = GONE
            showError("Playback error: $message")
        }

        override fun onPlayerStateChanged(state: PlayerState) {
            Logger.v(TAG, "onPlayerStateChanged: $state")
            // States other than buffering and ready leave the spinner and the alert layer as they
            // are.
            when (state) {
                PlayerState.STATE_BUFFERING -> {
                    showProgressBar()
                    hideMessageView()
                }
                PlayerState.STATE_READY -> {
                    hideProgressBar()
                    hideMessageView()
                }
                else -> {}
            }
        }
    }
}

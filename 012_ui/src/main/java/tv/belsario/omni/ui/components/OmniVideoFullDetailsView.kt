/*
 * Shows a video's backdrop image next to a metadata view that displays its details, languages,
 * rating, watch icon and watch button. Most methods hand their arguments straight to that metadata
 * view. `setVideo` loads the backdrop with Glide, binds the video and installs a metadata
 * listener. That listener forwards watch clicks, tagged with this video, and key events to the
 * `EventsListener`. The listener is read when each event fires, so `setEventListener` may be
 * called before or after `setVideo`. The watch button starts hidden.
 */
package tv.belsario.omni.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.components.OmniVideoMetadataView
import tv.belsario.omni.ui.databinding.ViewVideoFullDetailsBinding

class OmniVideoFullDetailsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: ViewVideoFullDetailsBinding by lazy {
        // The two-argument inflate attaches the layout to this view. Being lazy, it first runs
        // when `init` touches `heroDetailsView`.
        ViewVideoFullDetailsBinding.inflate(LayoutInflater.from(context), this)
    }

    init {
        // Hidden until a caller passes true to `updateWatchButton`.
        binding.heroDetailsView.updateWatchButton(false)
    }

    fun setVideo(video: Video) {
        Glide.with(context)
            .load(video.images.backdrop?.baseUrl)
            .into(binding.heroFullscreenContainer.heroCarouselImage)
        binding.heroDetailsView.setVideo(video)
        // Each call replaces the previous listener, so clicks always report the most recently set
        // video.
        binding.heroDetailsView.setEventListener(object : OmniVideoMetadataView.HeroDetailsEventListener {
            override fun onWatchButtonClick() {
                eventsListener?.onWatchButtonClicked(video)
            }

            override fun handleKeyEvent(event: KeyEvent?): Boolean {
                // Returns false when no listener is set, leaving the key event unconsumed.
                return eventsListener?.handleKeyEvent(event) ?: false
            }
        })
    }

    fun setLanguages(languages: List<String>) {
        binding.heroDetailsView.setLanguages(languages)
    }

    fun setRatingBar(imdbRating: Double?) {
        binding.heroDetailsView.setRatingBar(imdbRating)
    }

    fun updateWatchIcon(isVisible: Boolean) {
        binding.heroDetailsView.updateWatchIcon(isVisible)
    }

    fun updateWatchButton(isVisible: Boolean, buttonText: String? = null) {
        binding.heroDetailsView.updateWatchButton(isVisible, buttonText)
    }

    fun updateMetadataBottomMargin(marginBottom: Int) {
        // Inside this class, `LayoutParams` means `ConstraintLayout.LayoutParams`, so the cast
        // needs the metadata view's params to be of that type. The margin is in pixels and takes
        // effect through the reassignment below.
        val layoutParams = binding.heroDetailsView.layoutParams as LayoutParams
        layoutParams.bottomMargin = marginBottom
        binding.heroDetailsView.layoutParams = layoutParams
    }

    fun setWatchButtonFocused() {
        binding.heroDetailsView.setWatchButtonFocused()
    }

    fun setEventListener(listener: EventsListener) {
        eventsListener = listener
    }

    /**
     * Null until `setEventListener` is called; watch clicks and key events are dropped until then.
     */
    private var eventsListener: EventsListener? = null

    interface EventsListener {
        fun onWatchButtonClicked(video: Video)
        fun handleKeyEvent(event: KeyEvent?): Boolean
    }

    companion object {

        private val TAG = OmniVideoFullDetailsView::class.java.simpleName
    }
}

/*
 * Hero details panel that shows a video's title, metadata row, description, languages, rating bar
 * and watch action, stacked vertically. The parent pushes data in through setVideo and the other
 * setters. It receives button clicks and key events back through HeroDetailsEventListener,
 * registered with setEventListener. Key events go to that listener first, and normal view dispatch
 * runs only when the listener does not consume them.
 */
package tv.belsario.omni.components

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.LinearLayout
import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.ui.R
import tv.belsario.omni.components.databinding.ViewVideoMetadataBinding

class OmniVideoMetadataView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The first access happens in setupViews during init, so the layout is inflated while the view
     * is being constructed.
     */
    private val binding by lazy {
        ViewVideoMetadataBinding.inflate(LayoutInflater.from(context), this)
    }

    // Interface for communication with parent view
    interface HeroDetailsEventListener {
        fun onWatchButtonClick()
        fun handleKeyEvent(event: KeyEvent?): Boolean
    }

    /**
     * Stays null until setEventListener is called, and until then clicks do nothing and every key
     * event goes to default dispatch.
     */
    private var eventListener: HeroDetailsEventListener? = null

    init {
        orientation = VERTICAL
        setupViews()
    }

    private fun setupViews() {
        // Set up click listener for the watch button
        binding.heroDetailsActionLayout.setOnClickListener {
            eventListener?.onWatchButtonClick()
        }
    }

    /**
     * A listener returning true consumes the event. Returning false, or having no listener at all,
     * passes the event to the normal LinearLayout dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        Log.d("VideoMetadataView", "Key event: $event, action: ${event?.action}")

        // Let the listener handle the key event first
        return if (eventListener?.handleKeyEvent(event) == true) {
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    fun setVideo(video: Video) {
        // Title
        binding.heroDetailsTitle.text = video.title

        // Media metadata (runtime, year, genres, rating)
        binding.videoMediaMetadataView.setVideo(video)

        // Description
        binding.heroDetailsDescription.text = video.description

        // Watch button text
        binding.heroDetailsActionButton.text = when (video) {
            is Video.Movie -> context.getString(R.string.watch_movie)
            is Video.Series -> context.getString(R.string.more_details)
            else -> context.getString(R.string.watch_movie)
        }
    }

    fun setLanguages(languages: List<String>) {
        // An empty list hides the whole language section, but setItems is still called with that
        // list.
        binding.videoMetadataLanguagesLayoutParent.visibility =
            if (languages.isEmpty()) GONE else VISIBLE
        binding.videoMetadataLanguagesLayout.setItems(languages)
    }

    /**
     * A null rating hides the bar and stores 0 on the 10-point scale. A rating of 7.5 is shown as
     * 7.5f out of 10.
     */
    fun setRatingBar(imdbRating: Double?) {
        binding.videoMetadataRatingBarView.visibility = if (imdbRating != null) VISIBLE else GONE
        binding.videoMetadataRatingBarView.setMaxRating(10)
        binding.videoMetadataRatingBarView.setRating(imdbRating?.toFloat() ?: 0.0f)
    }

    fun updateWatchIcon(isVisible: Boolean) {
        binding.heroDetailsActionIcon.visibility = if (isVisible) VISIBLE else GONE
    }

    /**
     * A null buttonText changes only visibility and leaves the current label in place.
     */
    fun updateWatchButton(isVisible: Boolean, buttonText: String? = null) {
        binding.heroDetailsActionLayout.visibility = if (isVisible) VISIBLE else GONE
        buttonText?.let {
            binding.heroDetailsActionButton.text = it
        }
    }

    fun setWatchButtonFocused() {
        // Android's requestFocus has no effect while the action layout is GONE or not focusable.
        binding.heroDetailsActionLayout.requestFocus()
    }

    fun setEventListener(listener: HeroDetailsEventListener) {
        this.eventListener = listener
    }
}

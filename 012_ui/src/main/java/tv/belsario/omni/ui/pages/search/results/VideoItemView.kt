/*
 * Pairs a VideoItemImageCard with a title line for one video. Assigning video forwards it to the
 * card, which loads the image, and sets the title text. Focus highlighting is passed on to the
 * card's setFocused.
 */
package tv.belsario.omni.ui.pages.search.results

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.ui.R

class VideoItemView @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

	private val videoItemImageCard: VideoItemImageCard
	private val videoTitle: TextView

	var video: Video? = null
		set(value) {
			field = value
			bindVideo()
		}

	init {
		val inflater = LayoutInflater.from(context)
		inflater.inflate(R.layout.view_video_item, this, true)

		videoItemImageCard = findViewById(R.id.videoItemImageCard)
		videoTitle = findViewById(R.id.videoTitle)

		// Make the view clickable and focusable
		isFocusable = true
		isClickable = true
	}

	fun setFocused(focused: Boolean) {
		videoItemImageCard.setFocused(focused)
	}

	private fun bindVideo() {
		// A null video leaves the card and title showing the last bound video.
		val video = video ?: return
		
		videoItemImageCard.video = video
		videoTitle.text = video.title
	}

}

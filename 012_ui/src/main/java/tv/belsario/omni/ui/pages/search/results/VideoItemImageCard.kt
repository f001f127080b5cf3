/*
 * Shows one video as a rounded, center-cropped image inside a card that acts as a focusable,
 * clickable item. Assigning video runs bindVideo, which picks an image URL and passes it to Glide,
 * or clears the image view when the URL is empty. setFocused switches the outer background between
 * a focus border drawable and transparent, and is driven by the caller rather than by the view's
 * own focus state.
 */
package tv.belsario.omni.ui.pages.search.results

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.ui.R

class VideoItemImageCard @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

	private val videoThumbnail: AspectRatioImageView
	private val imageCard: CardView
	/**
	 * Read in pixels from the dimension resource and truncated when passed to RoundedCorners, so
	 * 8.75 px gives an 8 px radius.
	 */
	private val cornerRadiusPx: Float
	var video: Video? = null
		set(value) {
			// Assigning null makes bindVideo return early, so the previously loaded image stays
			// visible.
			field = value
			bindVideo()
		}

	init {
		cornerRadiusPx = context.resources.getDimension(R.dimen.card_corner_radius)
		val inflater = LayoutInflater.from(context)
		inflater.inflate(R.layout.view_video_item_image_card, this, true)

		videoThumbnail = findViewById(R.id.videoThumbnail)
		imageCard = findViewById(R.id.imageCard)
		
		isFocusable = true
		isClickable = true
	}
	
	fun setFocused(focused: Boolean) {
		Log.d("VideoItemView", "setFocused: $focused for ${video?.title}")
		
		if (focused) {
			background = ResourcesCompat.getDrawable(resources, R.drawable.focus_border, null)
		} else {
			// Transparent background when not focused
			background = ResourcesCompat.getDrawable(resources, android.R.color.transparent, null)
		}
	}
	
	private fun bindVideo() {
		val video = video ?: return

		// The backdrop is preferred, and the thumbnail is used only when the backdrop is null. An
		// empty backdrop URL therefore clears the image rather than falling back.
		val thumbnailUrl = video.images.backdrop?.baseUrl
			?: video.images.thumbnail.baseUrl

		Log.v("VideoItemImageCard", "bindVideo: Video thumbnail URL: $thumbnailUrl")
		
		// Ensure the URL is not empty before loading
		if (thumbnailUrl.isNotEmpty()) {
			 val radiusInt = cornerRadiusPx.toInt()
			 Glide.with(context)
				.load(thumbnailUrl)
				.centerCrop()
				.transform(RoundedCorners(radiusInt))
				.into(videoThumbnail)
		} else {
			// Cancels any pending load into the view and removes its image, so a previous video's
			// picture is not left showing.
			Glide.with(context).clear(videoThumbnail)
		}
	}
}

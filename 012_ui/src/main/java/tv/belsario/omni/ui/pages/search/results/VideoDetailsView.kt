/*
 * Shows the details of one video. Assigning `video` fills the title, description, metadata line
 * and image, and hides the whole view when the value is null. The layout is inflated and its
 * children are looked up once in init. After that, every assignment runs bindVideo, which sets
 * each child's text and visibility and hands image loading to Glide, while buildMetadataText
 * assembles the metadata line from a movie's fields.
 */
package tv.belsario.omni.ui.pages.search.results

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.ui.R

/**
 * A view that displays detailed information about a selected video.
 * Handles metadata formatting.
 */
class VideoDetailsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "VideoDetailsView"
    }

    // UI Elements
    private val videoThumbnail: ImageView
    private val videoTitle: TextView
    private val videoDescription: TextView
    private val videoMetadata: TextView

    // Properties
    var video: Video? = null
        set(value) {
            // The field is stored before bindVideo runs because bindVideo reads `video` back
            // rather than taking the new value.
            field = value
            bindVideo()
            // For null, bindVideo changes nothing, so the children keep the previous video's
            // content while the view is hidden.
            visibility = if (value != null) VISIBLE else GONE
        }

    /**
     * The child fields are non-null vals assigned here, so this must finish before `video` is
     * first set.
     */
    init {
        // Inflate the layout
        LayoutInflater.from(context).inflate(R.layout.view_video_details, this, true)

        // Initialize views
        videoThumbnail = findViewById(R.id.videoThumbnail)
        videoTitle = findViewById(R.id.videoTitle)
        videoDescription = findViewById(R.id.videoDescription)
        videoMetadata = findViewById(R.id.videoMetadata)
    }

    /**
     * Bind video data to the UI elements
     */
    private fun bindVideo() {
        video?.let { video ->
            // Set title
            videoTitle.text = video.title

            // Set description - prefer description, fall back to shortDescription
            val desc = video.description ?: video.shortDescription
            Log.v(TAG, "bindVideo: Video description: $desc, shortDescription: ${video.shortDescription}, fullDescription: ${video.description}")
            // The fallback to shortDescription applies only when description is null; an empty
            // description stays the chosen value and hides the text view.
            if (!desc.isNullOrEmpty()) {
                videoDescription.text = desc
                videoDescription.visibility = VISIBLE
            } else {
                videoDescription.visibility = GONE
            }

            // Build metadata text
            buildMetadataText(video)

            // Load thumbnail - prefer backdrop, fall back to thumbnail
            val imageUrl = video.images?.backdrop?.baseUrl ?: video.images?.thumbnail?.baseUrl
            // Same rule as the description: an empty backdrop URL is not replaced by the thumbnail
            // URL, it hides the image.
            if (!imageUrl.isNullOrEmpty()) {
                Glide.with(context)
                    .load(imageUrl)
                    .into(videoThumbnail)
                videoThumbnail.visibility = VISIBLE
            } else {
                videoThumbnail.visibility = GONE
            }
        }
    }

    /**
     * Build metadata text from video properties
     */
    private fun buildMetadataText(video: Video) {
        val metadataParts = mutableListOf<String>()

        // Only a Movie contributes parts; every other kind of video leaves the list empty, which
        // hides the metadata line.
        when (video) {
            is Video.Movie -> {
                Log.v(TAG, " buildMetadataText: Building metadata for video '${video.title}', duration: ${video.movieMetadata.duration}, year: ${video.movieMetadata.year}, genres: ${video.genres.joinToString(", ")}, rating: ${video.movieMetadata.rating?.rating}, imdbRating: ${video.movieMetadata.imdbRating}")
                // Duration
                video.movieMetadata.duration?.let { duration ->
                    metadataParts.add("$duration min")
                }
                // Year
                video.movieMetadata.year?.let { year ->
                    metadataParts.add("  $year")
                }
                // take(2) counts before the blank check, so with genres [" ", "Drama", "Comedy"]
                // only Drama is shown.
                video.genres.take(2).forEach { genre ->
                    if (genre.isNotEmpty()) {
                        val trimmedGenre = genre.trim()
                        if (trimmedGenre.isNotEmpty()) {
                            metadataParts.add("  • $trimmedGenre")
                        }
                    }
                }
                // Rating
                video.movieMetadata.rating?.rating?.let { rating ->
                    metadataParts.add("  $rating")
                }
            }
            else -> {}
        }

        if (metadataParts.isNotEmpty()) {
            // Joined with no separator because each part after the duration carries its own
            // leading spaces, e.g. duration 120, year 2001, genre Drama gives "120 min  2001  •
            // Drama"; without a duration the line starts with spaces.
            videoMetadata.text = metadataParts.joinToString("")
            videoMetadata.visibility = VISIBLE
        } else {
            videoMetadata.visibility = GONE
        }
    }
}

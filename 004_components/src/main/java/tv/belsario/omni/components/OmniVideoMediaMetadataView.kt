/*
 * Shows one row of facts about a video (runtime or season count, year, genres, rating), laid out
 * horizontally and centred vertically. setVideo turns the video's nullable fields into display
 * strings and hands them to a movie or series setter. Each setter records the content type, fills
 * the shared text views and hides the field that does not apply. Each setter then calls
 * updateSeparators last, because that method reads the content type and the genre view's
 * visibility as they stand after the fields are filled.
 */
package tv.belsario.omni.components

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.components.databinding.ViewMediaMetadataBinding

class OmniVideoMediaMetadataView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated into this view on first access, which here is the first setVideo call that reaches
     * a setter.
     */
    private val binding by lazy {
        ViewMediaMetadataBinding.inflate(LayoutInflater.from(context), this)
    }

    enum class ContentType {
        MOVIE, SERIES
    }

    /**
     * Starts as MOVIE and is read only by updateSeparators, so each setter must assign it before
     * calling that method.
     */
    private var contentType: ContentType = ContentType.MOVIE

    companion object {
        private const val TAG = "MetadataView"
    }

    init {
        // Set the base layout properties
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * For example, a movie with duration 95 and a null year gets "95 min" and an empty year. A
     * series with totalSeasons 3 gets "3 Seasons".
     */
    fun setVideo(video: Video) {
        Log.v(TAG, "Setting video metadata: $video")
        // Video types other than Movie and Series fall through, so the metadata from the previous
        // video stays on screen. A missing value shows as empty text.
        when (video) {
            is Video.Movie -> setMovieMetadata(
                duration = video.movieMetadata.duration?.let { "$it min" }.orEmpty(),
                year = video.movieMetadata.year?.toString().orEmpty(),
                genres = video.genres,
                rating = video.movieMetadata.rating?.rating.orEmpty()
            )
            is Video.Series -> setSeriesMetadata(
                season = video.seriesMetadata.totalSeasons?.let { "$it Seasons" }.orEmpty(),
                year = video.seriesMetadata.year?.toString().orEmpty(),
                genres = video.genres,
                rating = video.seriesMetadata.rating?.rating.orEmpty()
            )
            else -> {}
        }
    }

    private fun setMovieMetadata(
        duration: String,
        year: String,
        genres: List<String>,
        rating: String,
    ) {
        Log.v(TAG, "Setting movie metadata: duration=$duration, year=$year, genres=$genres, rating=$rating")
        // Set before any view changes so the separator pass at the end sees the new type.
        contentType = ContentType.MOVIE
        binding.tvDuration.text = duration
        binding.tvDuration.visibility = View.VISIBLE

        binding.tvYear.text = year
        binding.tvYear.visibility = View.VISIBLE

        // Hidden because a series shown earlier may have left its season count visible in the same
        // view.
        binding.tvSeason.visibility = View.GONE
        // separator2 later follows whatever visibility the genre view has once this call returns.
        binding.tvGenres.setItems(genres)
        binding.tvRating.text = rating
        binding.tvRating.visibility = View.VISIBLE

        updateSeparators()
    }

    private fun setSeriesMetadata(
        season: String,
        year: String,
        genres: List<String>,
        rating: String,
    ) {
        Log.v(TAG, "Setting series metadata: season=$season, year=$year, genres=$genres, rating=$rating")
        contentType = ContentType.SERIES
        binding.tvSeason.text = season
        binding.tvSeason.visibility = View.VISIBLE

        binding.tvYear.text = year
        binding.tvYear.visibility = View.VISIBLE

        // Hides the runtime left over from a previously shown movie.
        binding.tvDuration.visibility = View.GONE
        binding.tvGenres.setItems(genres)
        binding.tvRating.text = rating
        binding.tvRating.visibility = View.VISIBLE

        updateSeparators()
    }

    /**
     * separator1 and separator3 are made visible for both types, while separator2 is visible only
     * while the genre view is visible, so a hidden genre list leaves no separator beside it.
     */
    private fun updateSeparators() {
        when (contentType) {
            ContentType.MOVIE -> {
                binding.separator1.visibility = View.VISIBLE
                binding.separator2.visibility = if (binding.tvGenres.visibility == View.VISIBLE) View.VISIBLE else View.GONE
                binding.separator3.visibility = View.VISIBLE
            }

            ContentType.SERIES -> {
                binding.separator1.visibility = View.VISIBLE
                binding.separator2.visibility = if (binding.tvGenres.visibility == View.VISIBLE) View.VISIBLE else View.GONE
                binding.separator3.visibility = View.VISIBLE
            }
        }
    }
}

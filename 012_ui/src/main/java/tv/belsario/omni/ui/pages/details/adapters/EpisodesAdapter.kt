/*
 * Shows a list of episodes in a RecyclerView, one row per Video.Episode, each with a season and
 * episode title, a duration in minutes, an optional rating, a description and a thumbnail.
 * setEpisodes replaces the whole list, and each row's holder fills its views in bind as rows are
 * shown or recycled.
 */
package tv.belsario.omni.ui.pages.details.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.designsystem.utils.GenericEdgeDetectionAdapter
import tv.belsario.omni.ui.R
import tv.belsario.omni.components.databinding.ItemEpisodeBinding

/**
 * Starts with an empty mutable list, so the adapter shows no rows until setEpisodes is called.
 */
class EpisodesAdapter(context: Context) :
    GenericEdgeDetectionAdapter<Video.Episode, EpisodesAdapter.EpisodeViewHolder>(
        context,
        emptyList<Video.Episode>().toMutableList()
    ) {

    fun setEpisodes(episodeList: List<Video.Episode>) {
        // toMutableList copies the input, so later changes to the caller's list do not reach the
        // adapter; notifyDataSetChanged then redraws every row.
        setItems(episodeList.toMutableList())
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
        // attachToParent is false because the RecyclerView attaches the row itself; parent is
        // passed so the row's layout params are resolved against it.
        val binding = ItemEpisodeBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return EpisodeViewHolder(binding)
    }

    inner class EpisodeViewHolder(val binding: ItemEpisodeBinding) :
        GenericEdgeDetectionAdapter.EdgeViewHolder<Video.Episode>(binding.root) {

        // Key handling is attached to the thumbnail rather than the whole row
        override fun setOnkeyListener(itemView: View) {
            super.setOnkeyListener(itemView.findViewById<View>(R.id.ivEpisodeThumbnail))
        }

        private fun formatEpisodeTitle(episode: Video.Episode): String {
            // For season 2, episode 5 titled Pilot, this gives "S2 E5 - Pilot".
            return "S${episode.episodeMetadata.seasonNumber} E${episode.episodeMetadata.episodeNumber} - ${episode.title}"
        }

        private fun formatDuration(durationInMinutes: Long): String {
            // The CMS gives durations in minutes; a missing duration shows "0 min".
            return "$durationInMinutes min"
        }

        override fun bind(item: Video.Episode?, position: Int) {
            item?.let {
                binding.tvEpisodeTitle.text = formatEpisodeTitle(it)
                binding.tvDuration.text = formatDuration(it.episodeMetadata.duration ?: 0L)

                it.episodeMetadata.rating?.let { rating ->
                    binding.tvRating.text = rating.rating
                    binding.tvRating.visibility = View.VISIBLE
                } ?: run {
                    // Hiding the rating when it is absent keeps a recycled row from showing the
                    // previous episode's rating.
                    binding.tvRating.visibility = View.GONE
                }

                binding.tvEpisodeDescription.text = it.description
                binding.ivEpisodeThumbnail.setVideo(it)
            }
        }
    }
}

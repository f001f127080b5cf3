/*
 * Turns one playlist's fixed video list into OmniVideoTile items, each with an optional title.
 * Every tile's events are forwarded to the adapter's Callback. The list cannot change after
 * construction, so new data needs a new adapter.
 */
package tv.belsario.omni.components.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.components.OmniVideoTile
import tv.belsario.omni.components.databinding.ItemPlaylistVideoBinding

class PlaylistVideoAdapter(
    private val videos: List<Video>,
    val shouldShowTitle: Boolean = false,
    private val callback: Callback
) : RecyclerView.Adapter<PlaylistVideoAdapter.ViewHolder>() {

    companion object {
        private const val TAG = "PlaylistVideoAdapter"
    }

    interface Callback {
        fun onVideoClicked(video: Video)
        fun onVideoFocusChanged(hasFocus: Boolean, video: Video)
        fun onNavigateUp(): Boolean // Communicates navigation events up
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemPlaylistVideoBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(videos[position])
    }

    override fun getItemCount(): Int = videos.size

    inner class ViewHolder(val binding: ItemPlaylistVideoBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * The listener is attached once per view holder, not on each bind. It forwards whatever
         * video the tile holds at event time, so a recycled holder needs no new registration.
         */
        init {
            setupListeners()
        }

        fun bind(video: Video) {
            binding.itemTitle.apply {
                text = video.title
                // With titles off, GONE removes the title's space entirely.
                visibility = if (shouldShowTitle) View.VISIBLE else View.GONE
            }
            // setVideo also refreshes the tile's badge and image and changes which video its
            // events report.
            binding.itemVideoTile.setVideo(video)
        }

        private fun setupListeners() {
            binding.itemVideoTile.setEventListener(object : OmniVideoTile.EventListener {
                override fun onVideoClicked(video: Video) {
                    callback.onVideoClicked(video)
                }

                override fun onVideoFocusChanged(hasFocus: Boolean, video: Video) {
                    callback.onVideoFocusChanged(hasFocus, video)
                }

                override fun onNavigateUp(): Boolean {
                    // The row's answer is passed back to the tile unchanged.
                    return callback.onNavigateUp()
                }
            })
        }
    }
}

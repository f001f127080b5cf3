/*
 * Shows a playlist's videos as tiles, and each tile shows its title only when shouldShowTitle is
 * set. Every tile's click, focus change and upward navigation go to a single Callback, and
 * onNavigateUp's Boolean is returned to the tile unchanged.
 */
package tv.belsario.omni.ui.pages.heroCarousel.adapters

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
        fun onNavigateUp(): Boolean
    }

    inner class ViewHolder(val binding: ItemPlaylistVideoBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Listeners are attached once per holder here rather than on each bind, and they forward
         * whichever Video the tile passes, so no position lookup happens in this adapter.
         */
        init {
            setupListeners()
        }

        fun bind(video: Video) {
            binding.itemTitle.text = video.title
            // GONE rather than INVISIBLE frees the title's space in the tile layout when titles
            // are hidden.
            binding.itemTitle.visibility = if (shouldShowTitle) View.VISIBLE else View.GONE
            binding.itemVideoTile.setVideo(video)
        }

        private fun setupListeners() {
            binding.itemVideoTile.setEventListener(object : OmniVideoTile.EventListener {
                override fun onVideoClicked(video: Video) = callback.onVideoClicked(video)
                override fun onVideoFocusChanged(hasFocus: Boolean, video: Video) =
                    callback.onVideoFocusChanged(hasFocus, video)
                override fun onNavigateUp(): Boolean = callback.onNavigateUp()
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemPlaylistVideoBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(videos[position])
    }

    override fun getItemCount(): Int = videos.size
}

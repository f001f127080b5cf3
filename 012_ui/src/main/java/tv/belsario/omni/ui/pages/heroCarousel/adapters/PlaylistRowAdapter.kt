/*
 * Shows one horizontal row per playlist, and each row holds a PlaylistVideoAdapter over that
 * playlist's videos. Video clicks and focus changes from any tile go unchanged to the host
 * Callback. An upward key press from a tile reaches the host only when the tile's row sits at
 * adapter position 0. updatePlaylists diffs the old and new playlists by name, so only rows that
 * changed are rebound.
 */
package tv.belsario.omni.ui.pages.heroCarousel.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import tv.belsario.omni.cms.Playlist
import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.components.OmniPlaylistRowView

/**
 * tileHeight is applied to each row view when it is created, not on bind, so all rows from this
 * adapter share one height.
 */
class PlaylistRowAdapter(
    private var playlists: List<Playlist>,
    val tileHeight: Int,
    val shouldShowVideoTileTitle: Boolean,
    private val callback: Callback
) : RecyclerView.Adapter<PlaylistRowAdapter.RowViewHolder>() {

    companion object {
        private const val TAG = "PlaylistRowAdapter"
    }

    /**
     * The host implements this; onNavigateUpFromFirstRow fires only for upward presses from tiles
     * in the first row.
     */
    interface Callback {
        fun onVideoClicked(video: Video)
        fun onVideoFocusChanged(hasFocus: Boolean, video: Video)
        fun onNavigateUpFromFirstRow()
    }

    inner class RowViewHolder(private val playlistRowView: OmniPlaylistRowView) :
        RecyclerView.ViewHolder(playlistRowView) {

        fun bind(playlist: Playlist) {
            playlistRowView.setTitle(playlist.name)
            setupVideoAdapter(playlist.videos)
        }

        /**
         * Each bind builds a new video adapter and replaces the grid's adapter, so a recycled row
         * view never shows the previous playlist's tiles.
         */
        private fun setupVideoAdapter(videos: List<Video>) {
            val videoCallback = object : PlaylistVideoAdapter.Callback {
                override fun onVideoClicked(video: Video) = callback.onVideoClicked(video)
                override fun onVideoFocusChanged(hasFocus: Boolean, video: Video) =
                    callback.onVideoFocusChanged(hasFocus, video)
                // Only the first row hands upward navigation back to the host.
                override fun onNavigateUp(): Boolean {
                    // The row's position is read at the key press, since a row moved by a diff with
                    // unchanged contents is not rebound.
                    return if (bindingAdapterPosition == 0) {
                        callback.onNavigateUpFromFirstRow()
                        // The Boolean goes back through PlaylistVideoAdapter to the tile's
                        // listener, so true marks the press as taken here and false leaves it with
                        // the tile.
                        true
                    } else false
                }
            }

            val videoAdapter = PlaylistVideoAdapter(videos, shouldShowVideoTileTitle, videoCallback)
            playlistRowView.getHorizontalGridView().apply {
                adapter = videoAdapter
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        val context = parent.context
        val playlistView = OmniPlaylistRowView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The qualified this selects the adapter's tileHeight, because inside apply a bare
            // tileHeight refers to the row view's own property.
            this.tileHeight = this@PlaylistRowAdapter.tileHeight
        }
        return RowViewHolder(playlistView)
    }

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        holder.bind(playlists[position])
    }

    override fun getItemCount(): Int = playlists.size

    /**
     * The diff runs against the current list before the field is reassigned, and dispatchUpdatesTo
     * comes after it so that rebinding reads the new list. For example, old [A, B] and new [B, C]
     * by name gives A removed and C inserted, and B shifts to position 0 without a rebind if its
     * contents match.
     */
    fun updatePlaylists(newPlaylists: List<Playlist>) {
        val diffCallback = PlaylistDiffCallback(playlists, newPlaylists)
        val diffResult = DiffUtil.calculateDiff(diffCallback)

        playlists = newPlaylists

        diffResult.dispatchUpdatesTo(this)
    }

    private class PlaylistDiffCallback(
        private val oldList: List<Playlist>,
        private val newList: List<Playlist>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Identity is the playlist name alone, so two playlists with the same name count as
            // the same row.
            return oldList[oldItemPosition].name == newList[newItemPosition].name
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = oldList[oldItemPosition]
            val new = newList[newItemPosition]
            // Contents match only when the videos are equal element by element in the same order
            // under Video's equals, so a reordered video list causes a rebind.
            return old.name == new.name &&
                    old.videos.size == new.videos.size &&
                    old.videos == new.videos
        }
    }
}

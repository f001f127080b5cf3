/*
 * Builds a vertical list of playlist rows, each an OmniPlaylistRowView whose horizontal grid gets
 * its own PlaylistVideoAdapter. Video clicks and focus changes from every row are forwarded
 * unchanged to one Callback, while Up is reported only from the first row. updatePlaylists
 * replaces the data through DiffUtil, which matches rows by playlist name.
 */
package tv.belsario.omni.components.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import tv.belsario.omni.cms.Playlist
import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.components.OmniPlaylistRowView

class PlaylistRowAdapter(
    private var playlists: List<Playlist>,
    val tileHeight: Int,
    val shouldShowVideoTileTitle: Boolean,
    private val callback: Callback
) : RecyclerView.Adapter<PlaylistRowAdapter.RowViewHolder>() {

    companion object {
        private const val TAG = "PlaylistRowAdapter"
    }

    interface Callback {
        fun onVideoClicked(video: Video)
        fun onVideoFocusChanged(hasFocus: Boolean, video: Video)
        fun onNavigateUpFromFirstRow()
    }

    /**
     * Rows with the same name count as the same item, so DiffUtil can turn a reorder into moves.
     * For example, old [News, Sports] and new [Sports, News] give one move, plus a change for any
     * row whose video list differs.
     */
    private class PlaylistDiffCallback(
        private val oldList: List<Playlist>,
        private val newList: List<Playlist>
    ) : DiffUtil.Callback() {
        override fun getOldListSize() = oldList.size
        override fun getNewListSize() = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].name == newList[newItemPosition].name
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldPlaylist = oldList[oldItemPosition]
            val newPlaylist = newList[newItemPosition]
            // The size check rejects quickly before the element-wise list comparison, which relies
            // on Video's equals.
            return oldPlaylist.name == newPlaylist.name &&
                    oldPlaylist.videos.size == newPlaylist.videos.size &&
                    oldPlaylist.videos == newPlaylist.videos
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        val context = parent.context
        val playlistRowView = OmniPlaylistRowView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The tile height is set once, when the row view is created; binding does not touch
            // it.
            this.tileHeight = this@PlaylistRowAdapter.tileHeight
        }
        return RowViewHolder(playlistRowView)
    }

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        holder.bind(playlists[position])
    }

    override fun getItemCount(): Int = playlists.size

    fun updatePlaylists(newPlaylists: List<Playlist>) {
        // The diff is computed synchronously on the calling thread against the current list,
        // before the field is replaced.
        val diffCallback = PlaylistDiffCallback(playlists, newPlaylists)
        val diffResult = DiffUtil.calculateDiff(diffCallback)

        // The new list must be in place before dispatching, since the notifications can lead
        // getItemCount and onBindViewHolder to read it.
        playlists = newPlaylists
        diffResult.dispatchUpdatesTo(this)
    }

    inner class RowViewHolder(private val playlistRowView: OmniPlaylistRowView) :
        RecyclerView.ViewHolder(playlistRowView) {

        fun bind(playlist: Playlist) {
            playlistRowView.setTitle(playlist.name)
            // Every bind builds a fresh video adapter, so a recycled or moved-and-changed row
            // shows the new playlist's tiles, not the old ones.
            setupVideoAdapter(playlist.videos)
        }

        private fun setupVideoAdapter(videos: List<Video>) {
            val videoAdapter = PlaylistVideoAdapter(
                videos = videos,
                shouldShowTitle = shouldShowVideoTileTitle,
                callback = object : PlaylistVideoAdapter.Callback {
                    override fun onVideoClicked(video: Video) {
                        callback.onVideoClicked(video)
                    }

                    override fun onVideoFocusChanged(hasFocus: Boolean, video: Video) {
                        callback.onVideoFocusChanged(hasFocus, video)
                    }

                    override fun onNavigateUp(): Boolean {
                        // The row's position is read when Up arrives, since a diff can move a row
                        // without rebinding it; only row 0 reports Up to the callback and claims
                        // the event.
                        return if (bindingAdapterPosition == 0) {
                            callback.onNavigateUpFromFirstRow()
                            true
                        } else {
                            false
                        }
                    }
                }
            )

            playlistRowView.getHorizontalGridView().apply {
                adapter = videoAdapter
            }
        }
    }
}

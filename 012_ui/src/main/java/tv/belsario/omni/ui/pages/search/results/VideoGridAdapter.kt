/*
 * Supplies the grid's cells, each a VideoItemView bound to one Video, and passes clicks, focus
 * changes and edge key presses out through the three listener properties. updateVideos replaces
 * the list and rebinds the cells; holders read the listeners from the adapter when an event fires,
 * so listeners assigned after binding still take effect.
 */
package tv.belsario.omni.ui.pages.search.results

import android.util.Log
import android.view.KeyEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import tv.belsario.omni.cms.model.Video

/**
 * Grid adapter for search results
 */
internal class VideoGridAdapter : RecyclerView.Adapter<VideoGridAdapter.VideoViewHolder>() {
    companion object {
        private const val TAG = "VideoGridAdapter"
    }

    private var videos = emptyList<Video>()

    // Callbacks
    var onVideoClickListener: ((Video) -> Unit)? = null
    var onVideoFocusListener: ((Video?) -> Unit)? = null

    // Callback to escape focus from grid
    var onFocusEscapeListener: ((Int) -> Unit)? = null

    fun updateVideos(newVideos: List<Video>) {
        // The given list is stored as is and every cell is rebound; there is no per-item change
        // notification.
        videos = newVideos
        notifyDataSetChanged()
        Log.d(TAG, "updateVideos: Updated adapter with ${videos.size} videos")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val videoItemView = VideoItemView(parent.context)
        return VideoViewHolder(videoItemView)
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val video = videos[position]
        holder.bind(video)
    }

    override fun getItemCount(): Int = videos.size

    inner class VideoViewHolder(
        private val videoItemView: VideoItemView
    ) : RecyclerView.ViewHolder(videoItemView) {

        /**
         * Set once per holder; it reads adapterPosition at key time, so it stays correct after the
         * holder is rebound to another position.
         */
        init {
            // Set up key listener for focus escape
            itemView.setOnKeyListener { _, keyCode, event ->
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        if (event.action == KeyEvent.ACTION_DOWN) {
                            val position = adapterPosition
                            // With 4 columns the left edge is positions 0, 4, 8 and so on; there
                            // DPAD_LEFT is consumed and reported instead of moving focus in the
                            // grid, while position 5 returns false and moves within it.
                            if (position % 4 == 0) {
                                // Left edge
                                onFocusEscapeListener?.invoke(keyCode)
                                return@setOnKeyListener true
                            }
                        }
                    }

                    KeyEvent.KEYCODE_DPAD_UP -> {
                        if (event.action == KeyEvent.ACTION_DOWN) {
                            val position = adapterPosition
                            // Positions 0 to 3 form the top row with 4 columns.
                            if (position <= 3) {
                                // Top row
                                onFocusEscapeListener?.invoke(keyCode)
                                return@setOnKeyListener true
                            }
                        }
                    }
                }

                // Other keys, key-up events and moves away from the edges fall through to default
                // focus handling.
                false
            }
        }

        fun bind(video: Video) {
            Log.d(TAG, "bind: Binding video ${video.title}")
            videoItemView.video = video
            // Reassigned on every bind so the closures capture this holder's current video, not
            // one from before recycling.
            videoItemView.setOnClickListener {
                Log.i(TAG, "Video clicked: ${video.title}")
                onVideoClickListener?.invoke(video)
            }
            videoItemView.setOnFocusChangeListener { _, hasFocus ->
                Log.i(TAG, "VideoViewHolder: Video focus changed: ${video.title} - $hasFocus")
                // Losing focus reports null; a cell that gains focus reports its own video.
                if (hasFocus) {
                    onVideoFocusListener?.invoke(video)
                } else {
                    onVideoFocusListener?.invoke(null)
                }
                videoItemView.setFocused(hasFocus)
            }
            videoItemView.isFocusable = true
            videoItemView.isClickable = true
        }
    }
}

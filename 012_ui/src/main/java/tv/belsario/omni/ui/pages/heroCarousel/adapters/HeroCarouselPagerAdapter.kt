/*
 * Shows one backdrop image per video in a RecyclerView, with each image loaded through GlideUtil
 * from the video's backdrop base URL. The video list can be narrowed to a single video and later
 * replaced by a list the caller supplies, and both swaps redraw every item.
 */
package tv.belsario.omni.ui.pages.heroCarousel.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.ui.databinding.MediaBackdropViewBinding
import tv.belsario.omni.components.utils.GlideUtil

class HeroCarouselPagerAdapter(private var videos: List<Video>) :
    RecyclerView.Adapter<HeroCarouselPagerAdapter.ViewHolder>() {

    companion object {
        private val TAG = this::class.java.simpleName
    }

    inner class ViewHolder(val binding: MediaBackdropViewBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * A video without a backdrop passes a null URL to GlideUtil, so the holder makes no image
         * check of its own.
         */
        fun bind(video: Video) {
            GlideUtil.loadImage(binding.heroCarouselImage, video.images.backdrop?.baseUrl)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = MediaBackdropViewBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(videos[position])
    }

    override fun getItemCount(): Int = videos.size

    /**
     * Replaces the list with a one-item list, so getItemCount returns 1 and only this video shows
     * until restoreOriginalVideos runs.
     */
    fun showSingleVideo(video: Video) {
        videos = listOf(video)
        notifyDataSetChanged()
    }

    /**
     * The adapter keeps no copy of the earlier list, so the caller must pass back the videos to
     * restore, and the list is stored as given.
     */
    fun restoreOriginalVideos(originalVideos: List<Video>) {
        videos = originalVideos
        notifyDataSetChanged()
    }
}

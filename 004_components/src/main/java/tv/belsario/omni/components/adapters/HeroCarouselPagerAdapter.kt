/*
 * Supplies one backdrop image per video to a RecyclerView-based carousel. The carousel can be
 * narrowed to a single video and later given a full list again.
 */
package tv.belsario.omni.components.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.components.databinding.MediaBackdropViewBinding
import tv.belsario.omni.components.utils.GlideUtil

class HeroCarouselPagerAdapter(private var videos: List<Video>) :
    RecyclerView.Adapter<HeroCarouselPagerAdapter.ViewHolder>() {

    companion object {
        private val TAG = this::class.java.simpleName
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            MediaBackdropViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(videos[position])
    }

    override fun getItemCount(): Int = videos.size

    inner class ViewHolder(val binding: MediaBackdropViewBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(video: Video) {
            GlideUtil.loadImage(binding.heroCarouselImage, video.images.backdrop?.baseUrl)
        }
    }

    /**
     * The previous list is dropped, so a caller that wants to use restoreOriginalVideos later must
     * keep its own copy. notifyDataSetChanged rebinds every page.
     */
    fun showSingleVideo(video: Video) {
        videos = listOf(video)
        notifyDataSetChanged()
    }

    fun restoreOriginalVideos(originalVideos: List<Video>) {
        videos = originalVideos
        notifyDataSetChanged()
    }
}

/*
 * Loads an image URL into an ImageView with Glide, with an optional shimmer layout shown as a
 * loading indicator meanwhile. loadImage shows and starts the shimmer first. It then hides it from
 * whichever Glide callback fires, or at once when there is no view or no URL, so the shimmer is
 * not left running on those paths. The two private helpers are the only places that change the
 * shimmer's visibility.
 */
package tv.belsario.omni.components.utils

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.facebook.shimmer.ShimmerFrameLayout

class GlideUtil {
    companion object {
        /**
         * Both listener callbacks return false, so Glide still does its own handling and, on
         * success, sets the drawable into the view with the given transition. That transition is a
         * cross-fade unless the caller passes another.
         */
        fun loadImage(
            imageView: ImageView?,
            url: String?,
            transitionOptions: DrawableTransitionOptions = DrawableTransitionOptions.withCrossFade(),
            shimmerView: ShimmerFrameLayout? = null
        ) {
            // Start shimmer effect to show loading state
            startShimmer(shimmerView)

            // The elvis at the end of this block only runs when imageView is null, because the let
            // block ends in an if statement and so yields Unit otherwise.
            imageView?.let { view ->
                val loaded = url?.let {
                    Glide.with(view.context)
                        .load(url)
                        .transition(transitionOptions)
                        .listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Stop shimmer effect on error
                                stopShimmer(shimmerView)
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable,
                                model: Any,
                                target: Target<Drawable>?,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Stop shimmer effect on success
                                stopShimmer(shimmerView)
                                return false
                            }
                        })
                        .into(view)
                }

                // Ensure shimmer is stopped if there is no url to load
                if (loaded == null) {
                    stopShimmer(shimmerView)
                }
            } ?: stopShimmer(shimmerView) // Handle null imageView
        }

// Helpers for shimmer management
        private fun startShimmer(shimmerView: ShimmerFrameLayout?) {
            shimmerView?.apply {
                startShimmer()
                visibility = View.VISIBLE
            }
        }

        private fun stopShimmer(shimmerView: ShimmerFrameLayout?) {
            shimmerView?.apply {
                stopShimmer()
                visibility = View.GONE
            }
        }
    }
}

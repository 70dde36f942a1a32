/*
 * Displays a fixed list of image URLs, supplied at construction, as cards in a RecyclerView. Each
 * holder reads the screen width and the configured image width once, when it is created. On every
 * bind it caps the card width at 85% of the screen width and then loads the URL with Glide. A
 * loader stays visible until the load succeeds or fails, and a failure replaces the image with a
 * fallback drawable. All view changes are posted to the loader view, so they run on the UI thread.
 */
package com.brabevel.core.map.views.poi.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.brabevel.PoiImageItemBinding
import com.brabevel.core.R

/**
 * The recycler view adapter for the rich POI detail Images
 */
class PoiDetailImagesAdapter(private val imageUrls: List<String>) :
    RecyclerView.Adapter<PoiDetailImagesAdapter.ImageViewHolder>() {

    override fun getItemCount(): Int {
        return imageUrls.size
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.bind(imageUrls[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val binding = PoiImageItemBinding.inflate(LayoutInflater.from(parent.context), parent)
        return ImageViewHolder(binding)
    }

    class ImageViewHolder(binding: PoiImageItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * The fraction of screen width that a card may not exceed.
         */
        private val widthRatio = 0.85f
        private val container = binding.cardView
        private val imageView = binding.imageView
        private val loader = binding.loaderView

        /**
         * Captured when the holder is created; existing holders keep this value if the display
         * width changes later.
         */
        private val screenWidth =
            binding.imageView.context.resources.displayMetrics.widthPixels
        /**
         * getDimension returns pixels as a float and toInt truncates them.
         */
        private val imageWidth = binding.imageView.context.resources
            .getDimension(R.dimen.poi_image_width).toInt()


        fun bind(imageUrl: String) {
            // Example: screen 1080 px gives a cap of 918; a configured 1000 px becomes 918, while
            // 800 px stays at 800 because it is read again from the same dimension.
            val width = if (imageWidth > widthRatio * screenWidth) {
                (widthRatio * screenWidth).toInt()
            } else {
                imageView.context.resources
                    .getDimension(R.dimen.poi_image_width).toInt()
            }

            // Makes the loader visible and writes the width into the card's existing layout
            // params.
            loader.post { setWidth(this, width) }

            // The decode size uses the full configured dimensions, not the capped card width.
            Glide.with(container.context)
                .load(imageUrl)
                .centerInside()
                .apply(
                    RequestOptions().override(
                        container.context.resources.getDimensionPixelSize(R.dimen.poi_image_width),
                        container.context.resources.getDimensionPixelSize(R.dimen.poi_image_height)
                    )
                )
                .listener(object : RequestListener<Drawable?> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable?>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide keep its default failure handling after the
                        // posted fallback step.
                        loader.post { showFailedImage(this@ImageViewHolder) }
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable, model: Any, target: Target<Drawable?>?,
                        dataSource: DataSource, isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide place the drawable in imageView; only the
                        // loader is hidden here.
                        loader.post {  hideLoader(this@ImageViewHolder) }
                        return false
                    }
                })
                .into(imageView)
        }

        private fun setWidth(holder: ImageViewHolder, width: Int) {
            holder.loader.visibility = View.VISIBLE
            holder.container.layoutParams.width = width
        }

        private fun showFailedImage(holder: ImageViewHolder) {
            holder.loader.visibility = View.GONE
            // Puts the fallback drawable in place of whatever Glide has set on imageView.
            holder.imageView.setImageDrawable(
                ContextCompat.getDrawable(
                    holder.imageView.context,
                    R.drawable.poi_failed_image
                )
            )
        }

        private fun hideLoader(holder: ImageViewHolder) {
            holder.loader.visibility = View.GONE
        }
    }
}

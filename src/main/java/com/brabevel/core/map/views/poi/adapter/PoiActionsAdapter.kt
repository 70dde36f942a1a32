/*
 * Shows POI action buttons in a ListAdapter diffed by PoiItemDiffCallback. Each bind sets the
 * row's name and click handler, then either clears the icon or starts a Glide load into iconView.
 * Visibility changes for the loader and icon are posted to the row's root view, so they run on the
 * UI thread after the current pass. A click is handed to a cached thread pool, which means
 * listener.onButtonSelected runs on a background thread rather than the main thread.
 */
package com.brabevel.core.map.views.poi.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.brabevel.PoiActionsItemBinding
import com.brabevel.core.R
import com.brabevel.core.map.models.PoiDetailButton
import com.brabevel.core.nativecore.wrappers.Plog
import java.util.concurrent.Executors

/**
 * The recycler view adapter for the rich POI detail Buttons
 */
class PoiActionsAdapter :
    ListAdapter<PoiDetailButton, PoiActionsAdapter.RichPoiActionsViewHolder>(
        PoiItemDiffCallback()
    ) {

    /**
     * Called from an executor thread; while it is null, clicks do nothing.
     */
    var listener: PoiActionsAdapterListener? = null

    /**
     * A cached pool starts threads on demand and reuses idle ones, so rapid clicks can run
     * concurrently and deliver selections out of order.
     */
    private val executor = Executors.newCachedThreadPool()


    inner class RichPoiActionsViewHolder(val binding: PoiActionsItemBinding)
        : RecyclerView.ViewHolder(binding.root) {
        fun bind(button: PoiDetailButton) {
            // Replaced on every bind, so a recycled row always reports the button it currently
            // shows.
            binding.root.setOnClickListener {
                onButtonClick(this@PoiActionsAdapter, button, it)
            }

            binding.root.post { setButtonName(binding, button) }

            // An empty URL cancels any earlier Glide request on iconView, so a recycled row cannot
            // later receive a stale icon; both loader and icon are then hidden.
            if (button.iconUrl.isEmpty()) {
                Glide.with(binding.root.context).clear(binding.iconView)
                binding.root.post { hideLoaderAndIcon(this) }
            } else {
                // The loader is shown first and is hidden again by one of the two callbacks below.
                binding.root.post { showLoader(this) }
                // Decodes at the fixed logo dimensions from resources, whatever size the source
                // image has.
                Glide.with(binding.root.context)
                    .load(button.iconUrl)
                    .centerInside()
                    .apply(
                        RequestOptions().override(
                            binding.root.resources.getDimensionPixelSize(R.dimen.poi_logo_image_width),
                            binding.root.resources.getDimensionPixelSize(R.dimen.poi_logo_image_height)
                        )
                    )
                    .listener(object : RequestListener<Drawable?> {
                        // Logs the failure and posts the failed-image state.
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable?>,
                            isFirstResource: Boolean
                        ): Boolean {
                            Plog.e("Poi Button icon could not be loaded for button: ${button.name}")
                            Plog.e("Due to: ${e?.message}")
                            binding.root.post { showFailedIcon(this@RichPoiActionsViewHolder) }
                            // Returning false keeps Glide's own failure handling on the target.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable, model: Any,
                            target: Target<Drawable?>?, dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false lets Glide set the drawable on iconView itself; the
                            // posted step only changes visibility.
                            binding.root.post { showLoadedIcon(this@RichPoiActionsViewHolder) }
                            return false
                        }
                    })
                    .into(binding.iconView)
            }
        }

        private fun onButtonClick(
            adaper: PoiActionsAdapter,
            button: PoiDetailButton,
            view: View
        ) {
            // Submitted to the executor instead of being called inline, so the listener is never
            // invoked on the click's thread.
            adaper.executor.submit { notifyListener(adaper, button) }
        }

        private fun notifyListener(adaper: PoiActionsAdapter, button: PoiDetailButton) {
            adaper.listener?.onButtonSelected(button)
        }

        private fun setButtonName(
            binding: PoiActionsItemBinding,
            button: PoiDetailButton
        ) {
            binding.nameView.text = button.name
        }

        private fun showLoader(holder: RichPoiActionsViewHolder) {
            holder.binding.loaderView.visibility = View.VISIBLE
        }

        private fun hideLoaderAndIcon(holder: RichPoiActionsViewHolder) {
            holder.binding.loaderView.visibility = View.GONE
            holder.binding.iconView.visibility = View.GONE
        }

        private fun showFailedIcon(holder: RichPoiActionsViewHolder) {
            holder.binding.loaderView.visibility = View.GONE
            holder.binding.iconView.setImageResource(R.drawable.poi_action_failed_image)
            holder.binding.iconView.visibility = View.VISIBLE
        }

        private fun showLoadedIcon(holder: RichPoiActionsViewHolder) {
            holder.binding.loaderView.visibility = View.GONE
            holder.binding.iconView.visibility = View.VISIBLE
        }
    }

    override fun onBindViewHolder(holder: RichPoiActionsViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RichPoiActionsViewHolder {
        val binding = PoiActionsItemBinding.inflate(LayoutInflater.from(parent.context), parent)
        return RichPoiActionsViewHolder(binding)
    }

    /**
     * Receives the selected button on a background thread.
     */
    interface PoiActionsAdapterListener {
        fun onButtonSelected(button: PoiDetailButton)
    }
}

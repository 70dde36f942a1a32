/*
 * Shows a list of POI detail models as RecyclerView cards, each with a locale-formatted index, a
 * title, a description, level and building text, an optional logo loaded with Glide and up to two
 * lines of tags. Binding happens in two steps: bind sets colors, backgrounds and click handlers
 * right away, then posts populateView to the item view's queue to fill in text, images and tags.
 * Clicks go to the optional listener. Card clicks pass through a cached thread pool, while the
 * details and take-me-there buttons call it directly and are wired only on the selected card.
 */
package com.brabevel.core.map.views.poi.adapter

import android.content.Context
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
import com.brabevel.PoiDetailCarouselItemBinding
import com.brabevel.core.R
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.Poi
import com.google.android.flexbox.FlexboxLayoutManager
import java.text.NumberFormat
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal class PoiDetailsCarouselAdapter(private val poiDetailsItems: List<PoiDetailsModel>) :
    RecyclerView.Adapter<PoiDetailsCarouselAdapter.PoiDetailsViewHolder>() {

    /**
     * Every dispatch uses a safe call, so clicks do nothing while this is null.
     */
    var listener: PoiDetailsCarouselItemsListener? = null
    /**
     * Set from the parent in onCreateViewHolder and null until then; populateView reads it for
     * Glide and the tag layout manager.
     */
    var context: Context? = null
    /**
     * Used only for card clicks, so onPoiCardClicked runs on a pool thread, not on the main
     * thread.
     */
    internal val listenerNotifierThread: ExecutorService = Executors.newCachedThreadPool()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PoiDetailsViewHolder {
        context = parent.context
        val binding = PoiDetailCarouselItemBinding.inflate(LayoutInflater.from(parent.context), parent)
        return PoiDetailsViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PoiDetailsViewHolder, position: Int) {
        // The position is passed along because it drives both the index label and the position
        // reported on card click.
        holder.bind(poiDetailsItems[position], position)
    }

    override fun getItemCount(): Int {
        return poiDetailsItems.size
    }

    inner class PoiDetailsViewHolder(val binding: PoiDetailCarouselItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(poiDetailModel: PoiDetailsModel, position: Int) {
            // A fresh tags adapter is made on every bind and later replaces the one already set on
            // the tag RecyclerView.
            val poiTagsAdapter = PoiDetailTagsAdapter()
            val poi = poiDetailModel.poi
            val logo = poi.logo
            val tags = poi.tags
            val poiTitle = poi.name
            val poiDesc = poi.description
            val building = poi.location.building
            // The building title is shown only when its site has more than one building; for
            // example, 3 buildings gives the title and 1 gives "". A null building, site or list
            // counts as 0, and a size above 1 means building is non-null for the `!!`.
            val buildingText = if ((building?.site?.buildings?.size ?: 0) > 1) building!!.title else ""
            val levelTitle = poi.level?.title
            // Resets the index color before the selection check, because recycled holders may
            // still carry the white selected color and the else branch does not set it.
            binding.indexView.setTextColor(ContextCompat.getColor(binding.root.context, R.color.gray))
            binding.poiCarouselItemRelativeLayout.setOnClickListener { v ->
                onPoiCardClick(
                    this@PoiDetailsCarouselAdapter, poiDetailModel, position, v
                )
            }
            // A selected card gets the highlight plus the details and take-me-there handlers. The
            // else branch clears the background and both handlers so a recycled holder does not
            // keep its old selected state.
            if (poiDetailModel.isSelected) {
                binding.indexView.setTextColor(ContextCompat.getColor(binding.root.context, R.color.white))
                binding.indexView.background =
                    ContextCompat.getDrawable(binding.root.context, R.drawable.index_drawable)
                binding.poiCarouselItemRelativeLayout.background =
                    ContextCompat.getDrawable(binding.root.context, R.drawable.selected_poi_detail_bg)

                binding.poiCarouselItemDetailBtn.setOnClickListener { v ->
                    dispatchPoiDetailsClicked(this@PoiDetailsCarouselAdapter, poiDetailModel, v)
                }

                binding.poiCarouselItemTakeMeThereBtn.setOnClickListener { v ->
                    onTakeMeThereClick(this@PoiDetailsCarouselAdapter, poiDetailModel, v)
                }
            } else {
                binding.indexView.background =
                    ContextCompat.getDrawable(binding.root.context, R.drawable.index_border_drawable)
                binding.poiCarouselItemRelativeLayout.background = null
                binding.poiCarouselItemDetailBtn.setOnClickListener(null)
                binding.poiCarouselItemTakeMeThereBtn.setOnClickListener(null)
            }

            // Values were read above, so the deferred populateView works on this bind's data even
            // though it runs later on the view's queue.
            binding.root.post {
                populateView(
                    binding,
                    poiDetailModel,
                    position,
                    poiTitle,
                    poiDesc,
                    buildingText,
                    levelTitle,
                    logo,
                    this@PoiDetailsCarouselAdapter,
                    poiTagsAdapter,
                    tags,
                    poi
                )
            }
        }

        private fun onPoiCardClick(
            adapter: PoiDetailsCarouselAdapter,
            poiDetailModel: PoiDetailsModel,
            position: Int,
            v: View
        ) {
            // Submitting returns at once, so the click handler never waits for the listener to
            // finish.
            val listenerNotifier = Runnable { dispatchPoiCardClicked(adapter, poiDetailModel, position) }
            adapter.listenerNotifierThread.submit(listenerNotifier)
        }

        private fun onTakeMeThereClick(adapter: PoiDetailsCarouselAdapter, poiDetailModel: PoiDetailsModel, v: View) {
            // Runs on the thread that delivered the click, unlike the card click, which goes
            // through the pool.
            adapter.listener?.onTakeMeThereClicked(poiDetailModel)
        }

        private fun dispatchPoiCardClicked(
            adapter: PoiDetailsCarouselAdapter,
            poiDetailModel: PoiDetailsModel,
            position: Int
        ) {
            adapter.listener?.onPoiCardClicked(poiDetailModel, position)
        }

        private fun dispatchPoiDetailsClicked(
            adapter: PoiDetailsCarouselAdapter,
            poiDetailModel: PoiDetailsModel,
            v: View?
        ) {
            adapter.listener?.onPoiDetailsClicked(poiDetailModel)
        }

        private fun populateView(
            binding: PoiDetailCarouselItemBinding,
            poiDetailModel: PoiDetailsModel,
            position: Int,
            poiTitle: String,
            poiDesc: String,
            buildingText: String,
            levelTitle: String?,
            logo: String?,
            adapter: PoiDetailsCarouselAdapter,
            poiTagsAdapter: PoiDetailTagsAdapter,
            tags: List<String>?,
            poi: Poi
        ) {
            // The loader shows only while this card's route is being calculated.
            binding.poiCarouselItemLoader.visibility = if (poiDetailModel.isCalculatingRoute) View.VISIBLE else View.GONE

            // The label is one-based, so position 0 shows as 1.
            val numericPositionValue = position + 1
            // The first configured locale picks the digits and grouping; for example, 1234 becomes
            // "1,234" under an English locale. The code falls back to plain toString when no
            // locale is found.
            val locale: Locale? = binding.root.context?.resources?.configuration?.locales?.get(0)

            val positionText = if (locale != null) {
                NumberFormat.getNumberInstance(locale).format(numericPositionValue)
            } else {
                numericPositionValue.toString()
            }

            binding.indexView.text = positionText
            binding.poiCarouselItemTitle.text = poiTitle
            binding.poiCarouselItemDesc.text = poiDesc
            // With buildingText "North" and levelTitle "2" the result is "2 / North". An empty
            // buildingText shows the level title alone.
            binding.poiCarouselLevelTxt.text =
                if (buildingText.isEmpty()) levelTitle else "$levelTitle / $buildingText"
            // The card and spinner show and the image stays hidden until a Glide callback swaps
            // them.
            if (!logo.isNullOrEmpty()) {
                binding.poiCarouselImageCard.visibility = View.VISIBLE
                binding.poiCarouselItemImg.visibility = View.GONE
                binding.poiCarouselImgLoader.visibility = View.VISIBLE
                val ctx = adapter.context
                if (ctx != null) {
                    // The image is scaled to fit inside the width and height given by the
                    // dimension resources.
                    Glide.with(ctx).load(logo).centerInside()
                        .apply(
                            RequestOptions().override(
                                ctx.resources.getDimensionPixelSize(R.dimen.poi_carousel_image_width),
                                ctx.resources.getDimensionPixelSize(R.dimen.poi_carousel_image_height)
                            )
                        )
                        .listener(object : RequestListener<Drawable?> {
                            override fun onLoadFailed(
                                e: GlideException?, model: Any?, target: Target<Drawable?>, isFirstResource: Boolean
                            ): Boolean {
                                // Failures are logged with the POI name and the exception, then
                                // the failed-image drawable replaces the spinner.
                                Plog.e("Could not load logo for poi: " + poi.name)
                                Plog.e("Due to: " + e)
                                binding.root.post {
                                    binding.poiCarouselImgLoader.visibility = View.GONE
                                    binding.poiCarouselItemImg.setImageResource(R.drawable.poi_failed_image)
                                    binding.poiCarouselItemImg.visibility = View.VISIBLE
                                }
                                // Returning false lets Glide carry on with its normal failure
                                // handling of the target.
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable, model: Any, target: Target<Drawable?>?,
                                dataSource: DataSource, isFirstResource: Boolean
                            ): Boolean {
                                binding.root.post {
                                    binding.poiCarouselImgLoader.visibility = View.GONE
                                    binding.poiCarouselItemImg.visibility = View.VISIBLE
                                }
                                // Returning false lets Glide put the drawable into
                                // poiCarouselItemImg itself; the posted block only switches
                                // visibility.
                                return false
                            }
                        }).into(binding.poiCarouselItemImg)
                }
            } else {
                binding.poiCarouselImageCard.visibility = View.GONE
                binding.poiCarouselItemImg.visibility = View.GONE
                binding.poiCarouselImgLoader.visibility = View.GONE
            }
            // The duration text is hidden on every bind.
            binding.poiCarouselDurationTxt.visibility = View.GONE

            // row direction with wrapping
            val flexboxLayoutManager = FlexboxLayoutManager(adapter.context, 0, 1)
            // Tags wrap in rows but are limited to two lines.
            flexboxLayoutManager.maxLine = 2
            binding.poiDetailTagRecyclerView.layoutManager = flexboxLayoutManager
            binding.poiDetailTagRecyclerView.adapter = poiTagsAdapter
            poiTagsAdapter.submitList(tags)
        }
    }

    /**
     * onPoiCardClicked is called from the adapter's thread pool. The other two callbacks run on
     * the click thread and fire only for the selected card.
     */
    interface PoiDetailsCarouselItemsListener {
        fun onPoiCardClicked(poiDetailModel: PoiDetailsModel, position: Int)
        fun onPoiDetailsClicked(poiDetailModel: PoiDetailsModel)
        fun onTakeMeThereClicked(poiDetailModel: PoiDetailsModel)
    }
}

/*
 * setLoading and setModel both post to the main thread. setLoading shows the spinner and the
 * title. setModel then swaps in the results, unless its loading task was cancelled: it builds a
 * fresh adapter, selects the first card, puts all the POIs on the map with the first one
 * highlighted, and sends a focus event for it. Selection lives in the models' isSelected flags,
 * with at most one set. The fragment and advertiser are held through weak references, so the
 * carousel does not keep them alive. The back button clears the map POIs and then tells listener.
 */
package com.brabevel.core.map.views.poi

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.brabevel.PoiDetailsCarouselBinding
import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.helpers.AlignStartPagerSnapHelper
import com.brabevel.core.map.models.PTRSearchAction
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.events_listeners.SearchEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.poi.adapter.PoiDetailsCarouselAdapter
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.internal.advertise
import java.lang.ref.WeakReference
import java.util.concurrent.FutureTask

/**
 * Carousel of the POIs of a category. The selected card is shown numbered on the map; selecting,
 * opening details and take-me-there are sent to the search listeners with the Categories origin.
 */
class PoiDetailsCarouselView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface CategoryPoisListener {
        fun onCategoryPoisClosed()
    }

    var listener: CategoryPoisListener? = null
    internal var advertiser: WeakReference<PTRAdvertiserImpl<PTRListener>>? = null
    var ptrMapWidgetFragment: WeakReference<PTRMapWidgetFragment>? = null
    val binding: PoiDetailsCarouselBinding = PoiDetailsCarouselBinding.inflate(LayoutInflater.from(context), this)

    /**
     * This is the same list the adapter gets, so flipping isSelected here and notifying the
     * adapter redraws the cards.
     */
    private var models: List<PoiDetailsModel> = emptyList()

    private val itemsListener = object : PoiDetailsCarouselAdapter.PoiDetailsCarouselItemsListener {
        override fun onPoiCardClicked(poiDetailModel: PoiDetailsModel, position: Int) {
            // Card clicks arrive off the main thread.
            post {
                selectAndHighlightItemAt(position)
                // A card click both selects the card and tilts the map onto it. The details and
                // take-me-there clicks below only send their action and leave the selection
                // unchanged.
                advertiseSearchAction(PTRSearchAction.FocusOnPoiTilted, poiDetailModel)
            }
        }

        override fun onPoiDetailsClicked(poiDetailModel: PoiDetailsModel) {
            advertiseSearchAction(PTRSearchAction.ShowPoiDetail, poiDetailModel)
        }

        override fun onTakeMeThereClicked(poiDetailModel: PoiDetailsModel) {
            advertiseSearchAction(PTRSearchAction.NavigateToPoi, poiDetailModel)
        }
    }

    init {
        binding.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        AlignStartPagerSnapHelper().attachToRecyclerView(binding.recyclerView)
        binding.backButton.setOnClickListener {
            // When the fragment has been collected or has no map fragment, the map call is
            // skipped, but the listener is still told.
            ptrMapWidgetFragment?.get()?.mapFragment?.hideQuickAccessPois()
            listener?.onCategoryPoisClosed()
        }
    }

    fun setLoading(title: String) {
        post {
            binding.titleView.text = title
            binding.carouselLoader.visibility = View.VISIBLE
            binding.noItemView.visibility = View.GONE
            // INVISIBLE rather than GONE keeps the list's space in the layout while loading.
            binding.recyclerView.visibility = View.INVISIBLE
        }
    }

    /**
     * Called from the loading task; the models are dropped when that task was cancelled, i.e. a
     * newer category load replaced it or the carousel was closed.
     */
    internal fun setModel(models: List<PoiDetailsModel>, task: FutureTask<Unit>?) {
        post {
            // A null task never drops the models.
            if (task?.isCancelled == true) return@post
            this.models = models
            // The first item becomes the default selection: three models end up as selected,
            // unselected, unselected.
            models.forEachIndexed { index, model -> model.isSelected = index == 0 }
            binding.carouselLoader.visibility = View.GONE
            binding.noItemView.visibility = if (models.isEmpty()) View.VISIBLE else View.GONE
            // An empty result shows noItemView and keeps the list INVISIBLE. The return below then
            // skips the map and the event.
            binding.recyclerView.visibility = if (models.isEmpty()) View.INVISIBLE else View.VISIBLE
            // Each load gets a new adapter and scrolls back to the start, matching the first-item
            // selection.
            binding.recyclerView.adapter = PoiDetailsCarouselAdapter(models).apply { listener = itemsListener }
            binding.recyclerView.scrollToPosition(0)
            val first = models.firstOrNull() ?: return@post
            ptrMapWidgetFragment?.get()?.mapFragment?.showQuickAccessPois(first.poi, models.map { it.poi })
            advertiseSearchAction(PTRSearchAction.FocusOnPoiTilted, first)
        }
    }

    /**
     * Marks the card at index as the selected one and highlights its POI on the map.
     */
    fun selectAndHighlightItemAt(index: Int) {
        // An index outside the list, for example 5 with three models or -1, is ignored and leaves
        // the selection as it was.
        val selected = models.getOrNull(index) ?: return
        models.forEachIndexed { i, model -> model.isSelected = i == index }
        // Every card is redrawn because two flags change at once: the old selection and the new
        // one.
        binding.recyclerView.adapter?.notifyDataSetChanged()
        ptrMapWidgetFragment?.get()?.mapFragment?.highlightQuickAccessPoi(selected.poi)
    }

    /**
     * Focuses the map again on the card that was selected when the carousel was left.
     */
    fun checkAndAdvertiseLastSelectedItem() {
        // When nothing is selected, as after an empty load, nothing is sent.
        models.firstOrNull { it.isSelected }?.let { advertiseSearchAction(PTRSearchAction.FocusOnPoiTilted, it) }
    }

    private fun advertiseSearchAction(action: PTRSearchAction, model: PoiDetailsModel) {
        // Only listeners that implement SearchEventsListener get the event. Each gets both
        // callbacks, first the one with the Categories origin and then the one without an origin.
        advertiser?.get()?.advertise {
            (it as? SearchEventsListener)?.apply {
                onSearchEventForPoiWithOrigin(action, model, PTRPoiEventOrigin.Categories)
                onSearchEventForPoi(action, model)
            }
        }
    }
}

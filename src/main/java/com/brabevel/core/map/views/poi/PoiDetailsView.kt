/*
 * Shows one point of interest in a bottom sheet, with its logo, title, level and building, opening
 * hours, rating, price, travel time and distance, images, tags, description and action buttons.
 * setModel stores the model and posts bindModel, which resets state left by the previous POI,
 * fills each section, hides the empty ones, and then animates the peek height once the layout has
 * been measured. Travel time and distance are computed on a worker thread by startPathCalculation
 * and calculateRoute, and every result is posted back to the UI thread; hide cancels that work.
 * Dismiss, navigate and action-button taps are passed on a background executor to listeners
 * reached through the weak mapDataWorker reference.
 */
package com.brabevel.core.map.views.poi

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.transition.TransitionManager
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.brabevel.LocationWorker
import com.brabevel.MapFocusController
import com.brabevel.PoiDetailBinding
import com.brabevel.core.R
import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.analytics.model.PTRPoiInteractionEventAction
import com.brabevel.core.management.Pointr
import com.brabevel.core.map.helpers.extensions.getColor
import com.brabevel.core.map.helpers.extensions.setFont
import com.brabevel.core.map.helpers.extensions.setViewVisible
import com.brabevel.core.map.models.BottomSheet
import com.brabevel.core.map.models.PTRPoiDaySchedule
import com.brabevel.core.map.models.PTRPoiOpenState
import com.brabevel.core.map.models.PoiDetailButton
import com.brabevel.core.map.models.PoiDetailViewAction
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.events_listeners.PoiDetailEventsListener
import com.brabevel.core.map.views.helper_views.PTRLoader
import com.brabevel.core.map.views.helper_views.PoiReviewModel
import com.brabevel.core.map.views.helper_views.PoiReviewView
import com.brabevel.core.map.views.poi.adapter.PoiActionsAdapter
import com.brabevel.core.map.views.poi.adapter.PoiDetailImagesAdapter
import com.brabevel.core.map.views.poi.adapter.PoiDetailTagsAdapter
import com.brabevel.core.map.views.poi.adapter.PoiOpeningTimesAdapter
import com.brabevel.core.map.views.poi.adapter.PoiOpeningTimesItem
import com.brabevel.core.map.views.poi.adapter.SpacesItemDecoration
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.BottomSheetView
import com.brabevel.core.util.Utils
import com.brabevel.core.util.Utils.Companion.fromHtml
import com.google.android.flexbox.FlexboxLayoutManager
import com.brabevel.core.util.isScreenReaderOn
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class PoiDetailsView : ConstraintLayout, BottomSheetView {
    /**
     * Added in dp to the measured height of peekHeightView to give the peek height. For example, a
     * 200 px view plus 246 px from dpToPx(82) gives a 446 px peek.
     */
    private val peekHeightDp = 82

    /**
     * Screen density. It stays 1 until the constructor reads displayMetrics, and
     * setMinimumHeightForText scales 56 dp by it, so 56 × 2.75 gives 154 px.
     */
    var dp: Float = 1F

    /**
     * Chooses both the button label (Directions or take_me_there) and which navigate action
     * onNavigateClicked sends. The setter posts the label change to the button text so it runs on
     * the UI thread. The constructor sets the first label itself, because the default value never
     * goes through the setter.
     */
    var isRouteSummaryEnabled: Boolean = true
        set(value) {
            field = value
            binding?.let {
                it.poiDetailButtonText?.post {
                    setDirectionsText(it.poiDetailButtonText, value)
                }
            }
        }

    /**
     * The same list instance is handed to imagesAdapter. bindModel clears and refills it in place
     * and then calls notifyDataSetChanged, so it must never be reassigned.
     */
    private val imageUrls: ArrayList<String> = ArrayList()

    private val imagesAdapter = PoiDetailImagesAdapter(imageUrls)
    private val tagsAdapter = PoiDetailTagsAdapter()
    private val actionsAdapter = PoiActionsAdapter()
    private val openingTimesAdapter = PoiOpeningTimesAdapter()

    /**
     * The collapsed description shows 4 lines. The read-more toggle appears only when the laid-out
     * text has a fifth line with non-zero width.
     */
    private val maxDescriptionLines = 4

    /**
     * Used only by the two notify methods, so listener callbacks run off the main thread.
     */
    private val backgroundExecutor = Executors.newCachedThreadPool()
    /**
     * Inflated with this view as parent during property initialisation, which runs before the
     * constructor body. That is why getBinding()!! in the constructor does not fail.
     */
    private var binding: PoiDetailBinding? = PoiDetailBinding.inflate(
        LayoutInflater.from(
            context
        ), this
    )

    /**
     * The most recent model from setModel. Sheet-visibility analytics and both event relays read
     * its poi.
     */
    internal var poiDetailsModel: PoiDetailsModel? = null
        set(value) {
            field = value
        }

    override lateinit var bottomSheet: BottomSheet

    /**
     * Created in code, styled by styleTextView, and reused across models. The travel views are
     * swapped into their slots by attachTravelInfoViews, and priceText by updatePriceLabel.
     */
    private lateinit var travelTimeText: TextView
    private lateinit var distanceText: TextView
    private lateinit var priceText: TextView

    /**
     * The pending route calculation. It is cancelled before a new one starts and when hide is
     * called.
     */
    private var locationFuture: Future<*>? = null

    /**
     * Weak references, so this view does not keep these objects alive. Every use goes through
     * get() with safe calls and does nothing once a reference is cleared.
     */
    internal var mapDataWorker: WeakReference<MapFocusController>? = null
    internal var locationWorker: WeakReference<LocationWorker>? = null

    /**
     * Spinners placed in the duration and distance slots while a route is computed.
     * attachTravelInfoViews replaces them with the text views.
     */
    private lateinit var durationLoader: PTRLoader
    private lateinit var distanceLoader: PTRLoader

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        val binding = getBinding()!!

        // A tap on the sheet itself only has an effect when a screen reader is on; it then expands
        // the sheet.
        setOnClickListener { onClickWithScreenReader(this.context, this, it) }

        binding.openingHoursClickerView.setOnClickListener { onOpeningHoursClicked(this, it) }
        binding.poiDetailCloseButton.setOnClickListener { onDismissClicked(this, it) }
        binding.poiDetailTakeMeThereCard.setOnClickListener { onNavigateClicked(this, it) }

        // Action-button taps from the grid are relayed to listeners through backgroundExecutor.
        actionsAdapter.listener = object : PoiActionsAdapter.PoiActionsAdapterListener {
            override fun onButtonSelected(button: PoiDetailButton) {
                notifyPoiDetailButtonEvent(button)
            }
        }

        binding.openingHoursRecyclerView.adapter = openingTimesAdapter

        binding.poiDetailTagsRecyclerView.adapter = tagsAdapter
        // Flex direction 0 is Flexbox's ROW, and this constructor wraps lines, so tags flow left
        // to right and break onto new rows.
        binding.poiDetailTagsRecyclerView.layoutManager = FlexboxLayoutManager(
            this.context,
            0
        )
        binding.poiDetailImagesRecyclerView.adapter = imagesAdapter
        binding.poiDetailActionsRecyclerView.adapter = actionsAdapter
        // Action buttons are laid out in a two-column grid, spaced by SpacesItemDecoration.
        binding.poiDetailActionsRecyclerView.layoutManager = GridLayoutManager(this.context, 2)
        binding.poiDetailActionsRecyclerView.addItemDecoration(
            SpacesItemDecoration()
        )

        travelTimeText = TextView(context, null).apply { styleTextView(this) }
        distanceText = TextView(context, null).apply { styleTextView(this) }
        priceText = TextView(context, null).apply { styleTextView(this) }
        
        distanceLoader = PTRLoader(context).apply {
            strokeWidthArc = 6F
            strokeWidthCircle = 4F
        }

        durationLoader = PTRLoader(context).apply {
            strokeWidthCircle = 4F
            strokeWidthArc = 6F
        }
        
        // Read here, so only code that runs after construction sees the real density.
        dp = context.resources.displayMetrics.density

        // At this point isRouteSummaryEnabled still holds its initial true, so this branch always
        // sets Directions.
        if (isRouteSummaryEnabled) {
            binding.poiDetailButtonText.text = context.getString(R.string.Directions)
        } else {
            binding.poiDetailButtonText.text = context.getString(R.string.take_me_there)
        }

        initBottomSheet(this, false, 0, binding.peekHeightView)
    }

    private fun getBinding(): PoiDetailBinding? {
        return binding
    }

    /**
     * beginDelayedTransition animates the visibility change, and a rotationX of 180 flips the
     * caret to show the open state. When the list opens while the sheet is collapsed, expanding is
     * posted to the list so it happens after the list has been laid out.
     */
    private fun toggleOpeningHours() {
        val binding = getBinding()

        if (binding == null) {
            return
        }

        TransitionManager.beginDelayedTransition(this)
        if (binding.openingHoursRecyclerView.visibility == GONE) {
            binding.openingHoursCaret.rotationX = 180F
            binding.openingHoursRecyclerView.visibility = VISIBLE

            if (bottomSheet.behavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                binding.openingHoursRecyclerView.post {
                    expandBottomSheet(
                        this
                    )
                }
            }
        } else {
            binding.openingHoursCaret.rotationX = 0F
            binding.openingHoursRecyclerView.visibility = GONE
        }
    }

    /**
     * Screen-reader users cannot drag the sheet easily, so a tap fully expands it. Without a
     * screen reader the click is consumed and nothing happens.
     */
    private fun onClickWithScreenReader(context: Context, poiView: PoiDetailsView, view: View) {
        if (context.isScreenReaderOn()) {
            Plog.v("Screen reader on")
            poiView.bottomSheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Cancels any route calculation still running, then posts collapseSheet so the peek height
     * animates to 0 after pending layout work. Does nothing beyond the cancel if binding is null.
     */
    fun hide() {
        locationFuture?.cancel(true)
        this.binding?.let {
            it.poiDetailInnerContentContainer?.post {
                collapseSheet(this)
            }
        }
    }

    /**
     * Records a Details interaction only when the sheet becomes visible, the scroll content is
     * showing and a model with a POI is set. A sheet that shows only the header records nothing.
     */
    override fun onBottomSheetStateChanged(visible: Boolean) {
        super.onBottomSheetStateChanged(visible)
        if (visible && binding?.poiNestedScrollView?.visibility == View.VISIBLE) {
            poiDetailsModel?.poi?.let {
                Pointr.getPointr()?.analyticsManager?.addPoiInteractionEvent(
                    it,
                    PTRPoiInteractionEventAction.Details, PTRPoiEventOrigin.Unknown
                )
            }
        }
    }

    /**
     * A disabled button is also dimmed to 40% alpha, so its state is visible.
     */
    fun setBottomButtonEnabled(isEnabled: Boolean) {
        binding?.poiDetailTakeMeThereCard?.apply {
            this.isEnabled = isEnabled
            alpha = if (isEnabled) 1F else 0.4F
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the loader's space, so the layout does not shift when
     * loading toggles.
     */
    fun setLoading(isLoading: Boolean) {
        this.binding?.routeToPoiLoader?.apply {
            visibility = if (isLoading) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * If binding is null the model is not even stored. Binding is posted so it runs on the UI
     * thread after the current layout pass.
     */
    internal fun setModel(poiDetailsModel: PoiDetailsModel) {
        binding?.let { h ->
            this.poiDetailsModel = poiDetailsModel
            h.poiDetailInnerContentContainer.post {
                bindModel(this, poiDetailsModel, h)
            }
        }
    }

    /**
     * Order matters. Per-POI state is reset first. The info-row container is decided only after
     * the review, price and travel slots are set. The scroll view is decided after every section.
     * The peek height is set last, from a measured layout.
     */
    private fun bindModel(
        poiView: PoiDetailsView,
        poiDetailsModel: PoiDetailsModel,
        binding: PoiDetailBinding
    ) {
        // Undoes state left by the previous POI. maxLines is unlimited so lineCount can be
        // measured in full later. The peek height is 0 and the sheet collapsed, so the sheet
        // starts hidden before the new peek height is animated in.
        poiView.binding?.let {
            it.poiDetailDescriptionView.maxLines = Int.MAX_VALUE
            it.poiDetailReadMoreView.text = poiView.context.getString(R.string.read_more)
            it.openingHoursRecyclerView.visibility = View.GONE
            it.routeToPoiLoader.visibility = View.INVISIBLE
            it.openingHoursCaret.rotationX = 0F
            poiView.bottomSheet.behavior.peekHeight = 0
            poiView.bottomSheet.behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        val poi = poiDetailsModel.poi

        setLogo(poi.logo, binding)

        binding.poiDetailsTitleText.text = poi.name

        // The level title is bold, followed by the building title, rendered as HTML.
        binding.poiLocationText.fromHtml(
            "<b>${poi.level?.title}</b> / ${poi.level?.building?.title}"
        )

        updateOpeningHours(poi.openHours, binding)

        var poiReviewExists = false
        var poiPriceExists = false
        // Null when there is no worker or it has been cleared, in which case the travel slots are
        // hidden.
        val calculatedLocation = locationWorker?.get()?.currentLocation

        // A rating is shown only when both the rating and the count are present and neither equals
        // the INVALID sentinel from PositioningTypes.
        if (poi.rating != null && poi.rating != PositioningTypes.INVALID_FLOAT.toFloat()
            && poi.numberOfRatings != null && poi.numberOfRatings != PositioningTypes.INVALID_INTEGER
        ) {
            poiReviewExists = true
        }

        // A price needs a level, a non-empty sign and a maximum, with neither number equal to the
        // INVALID sentinel.
        if (poi.price != null && poi.price != PositioningTypes.INVALID_INTEGER
            && poi.priceSign != null && poi.priceSign!!.isNotEmpty()
            && poi.priceMax != null && poi.priceMax != PositioningTypes.INVALID_INTEGER
        ) {
            poiPriceExists = true
        }

        // Because && binds tighter than ||, this reads isValid() || (isGeoValid() && site !=
        // null). Travel info also needs a non-zero model duration and a location on the same site
        // as the POI; otherwise both travel slots are hidden.
        if (calculatedLocation != null && (calculatedLocation.isValid() || calculatedLocation.isGeoValid() && calculatedLocation.site != null)
            && poiDetailsModel.duration != 0
            && calculatedLocation.site == poiDetailsModel.poi.location.site
        ) {
            poiView.startPathCalculation(
                binding,
                poiReviewExists,
                poiPriceExists,
                calculatedLocation,
                poiDetailsModel
            )
        } else {
            binding.poiDurationText.visibility = View.GONE
            binding.poiDistanceText.visibility = View.GONE
        }

        // A new review view is built on each bind. Its separator shows only when a price label
        // follows it.
        if (poiReviewExists) {
            binding.poiReviewText.setView(PoiReviewView(poiView.context, null).apply {
                setModel(PoiReviewModel(
                    poi.numberOfRatings!!,
                    poi.maxRating!!,
                    poi.rating!!
                ))
            })

            binding.poiReviewText.setSeparatorVisible(poiPriceExists)
            binding.poiReviewText.visibility = View.VISIBLE
        } else {
            binding.poiReviewText.visibility = View.GONE
        }

        updatePriceLabel(poiPriceExists, poi, binding)

        // Hides the whole info row when all four slots are GONE. Travel slots that show loaders
        // count as visible.
        if (binding.poiPriceInformationText.visibility == View.GONE &&
            binding.poiReviewText.visibility == View.GONE &&
            binding.poiDurationText.visibility == View.GONE &&
            binding.poiDistanceText.visibility == View.GONE
        ) {
            binding.poiMultiInformationView.visibility = View.GONE
        } else {
            binding.poiMultiInformationView.visibility = View.VISIBLE
        }

        // Three cases follow: no images hides both image views, one image uses the single card,
        // and several use the scrolling list.
        val imageUrls = poi.imageUrls
        poiView.imageUrls.clear()
        if (imageUrls != null) {
            poiView.imageUrls.addAll(imageUrls)
        }

        if (poiView.imageUrls.isEmpty()) {
            binding.poiDetailSingleImageCard.visibility = View.GONE
            binding.poiDetailImagesRecyclerView.visibility = View.GONE
        } else if (poiView.imageUrls.size == 1) {
            // Loads at screen width by poi_image_height and centre-crops. The list is INVISIBLE
            // rather than GONE, so it keeps its place in the layout but is not counted as visible
            // below.
            binding.poiDetailSingleImageCard.visibility = View.VISIBLE
            Glide.with(poiView.context).load(poiView.imageUrls.first()).apply(
                RequestOptions()
                    .override(
                        binding.poiDetailSingleImage.resources.displayMetrics.widthPixels,
                        binding.poiDetailSingleImage.resources.getDimensionPixelSize(R.dimen.poi_image_height)
                    )).centerCrop().into(binding.poiDetailSingleImage)
            binding.poiDetailImagesRecyclerView.visibility = View.INVISIBLE
        } else {
            // The adapter reads the shared imageUrls list that was just refilled. Scrolling to 0
            // keeps the previous POI's position from carrying over.
            poiView.imagesAdapter.notifyDataSetChanged()
            binding.poiDetailImagesRecyclerView.scrollToPosition(0)
            binding.poiDetailSingleImageCard.visibility = View.GONE
            binding.poiDetailImagesRecyclerView.visibility = View.VISIBLE
        }

        // A null or empty tag list hides the tags. An empty list is still submitted so the
        // previous POI's tags are cleared.
        poi.tags?.let {
            binding.poiDetailTagsRecyclerView.setViewVisible(it.isNotEmpty())
            poiView.tagsAdapter.submitList(it)
        } ?: run {
            binding.poiDetailTagsRecyclerView.setViewVisible(false)
            poiView.tagsAdapter.submitList(ArrayList())
        }

        poiView.setDescription(poi.description, binding)

        // When buttons is null, neither the visibility nor the adapter list changes here.
        poi.buttons?.let {
            binding.poiDetailActionsRecyclerView.visibility = if (it.isEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            poiView.actionsAdapter.submitList(it)
        }

        // The scrollable body, and with it the notch, is shown only if at least one of these
        // sections ended up VISIBLE.
        val containsVisibleElement =
            listOf(binding.poiDetailActionsRecyclerView,
                binding.poiDetailTagsRecyclerView,
                binding.poiDetailImagesRecyclerView,
                binding.poiDetailSingleImageCard,
                binding.poiDetailDescriptionView,
                binding.openingHoursText,
            ).any {
                it.visibility == VISIBLE
            }

        binding.poiNestedScrollView.setViewVisible(containsVisibleElement)
        binding.viewNotchPoiDetail.visibility = binding.poiNestedScrollView.visibility

        // Update the peek height
        binding.peekHeightView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            // The listener removes itself on its first callback, so the peek height is animated
            // once per bind, using peekHeightView's fresh measured height plus peekHeightDp.
            override fun onGlobalLayout() {
                binding.peekHeightView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                poiView.animatePeekHeight(binding.peekHeightView.measuredHeight + Utils.dpToPx(poiView.peekHeightDp))
            }
        })
    }

    private fun hideLogo(binding: PoiDetailBinding) {
        binding.poiLogoContainerCard.visibility = View.GONE
    }

    /**
     * Posted after the text is set, so layout and lineCount exist. The width of line index 4, the
     * fifth line, is read only when there are at least 5 lines. For example, 7 lines with a 300 px
     * fifth line show "read more" and clamp to 4; 3 lines give 0 and hide it.
     */
    private fun updateReadMoreVisibility(binding: PoiDetailBinding, poiView: PoiDetailsView) {
        val lineWidth: Float = if (binding.poiDetailDescriptionView.lineCount >= poiView.maxDescriptionLines + 1) {
            binding.poiDetailDescriptionView.layout.getLineWidth(poiView.maxDescriptionLines)
        } else {
            0F
        }

        if (lineWidth != 0F) {
            binding.poiDetailReadMoreView.visibility = View.VISIBLE
            binding.poiDetailDescriptionView.maxLines = poiView.maxDescriptionLines
            // The click listener is reattached on every bind that needs it.
            binding.poiDetailReadMoreView.setOnClickListener { toggleReadMore(poiView, binding, it) }
        } else {
            binding.poiDetailReadMoreView.visibility = View.GONE
        }
    }

    /**
     * Switches between 4 lines and unlimited, and swaps the label to match. The check compares
     * maxLines against maxDescriptionLines.
     */
    private fun toggleReadMore(poiView: PoiDetailsView, binding: PoiDetailBinding, view: View) {
        TransitionManager.beginDelayedTransition(poiView)
        if (binding.poiDetailDescriptionView.maxLines == poiView.maxDescriptionLines) {
            binding.poiDetailDescriptionView.maxLines = Int.MAX_VALUE
            binding.poiDetailReadMoreView.text = poiView.context.getString(R.string.read_less)
        } else {
            binding.poiDetailDescriptionView.maxLines = poiView.maxDescriptionLines
            binding.poiDetailReadMoreView.text = poiView.context.getString(R.string.read_more)
        }
    }

    /**
     * The price is built as HTML: price copies of the sign in a bold dark font, then priceMax −
     * price copies in grey. For example, price 2, max 4 and sign "$" show two bold and two grey
     * signs. If priceMax is below price, the second range is empty and no grey signs appear.
     */
    private fun updatePriceLabel(poiPriceExists: Boolean, poi: Poi, binding: PoiDetailBinding) {
        if (poiPriceExists) {
            var formattedHtmlsForPrice = "<font color=\"#2E3138\"><b>"
            for (i in 0 until poi.price!!) {
                formattedHtmlsForPrice += poi.priceSign
            }

            var unavailableBoldPriceHtml = "</b></font><font color=\"#9095A2\">"
            for (i in 0 until poi.priceMax!! - poi.price!!) {
                unavailableBoldPriceHtml += poi.priceSign
            }

            unavailableBoldPriceHtml += "</font>"

            formattedHtmlsForPrice += unavailableBoldPriceHtml
            priceText.fromHtml(formattedHtmlsForPrice)
            priceText.requestLayout()
            binding.poiPriceInformationText.setView(priceText)
            // Price is the last slot, so it never draws a separator.
            binding.poiPriceInformationText.setSeparatorVisible(false)
            binding.poiPriceInformationText.visibility = View.VISIBLE
        } else {
            binding.poiPriceInformationText.visibility = View.GONE
        }

    }

    /**
     * Despite its name, this sets the title's minimum height: 56 dp when a logo is shown, 0
     * otherwise. The change is posted to the title view.
     */
    private fun updateDirectionsLabel(isDirections: Boolean) {
        val binding = getBinding()

        if (binding == null) {
            return
        }

        binding.poiDetailsTitleText.post {
            setMinimumHeightForText(binding.poiDetailsTitleText, isDirections, this)
        }
    }

    private fun setDirectionsText(textView: TextView, isDirections: Boolean) {
        textView.text = if (isDirections) {
            textView.context.getString(R.string.Directions)
        } else {
            textView.context.getString(R.string.take_me_there)
        }
    }

    /**
     * With a logo, the title gets at least 56 dp of height, for example 112 px at density 2.
     * Without one, the minimum is removed.
     */
    private fun setMinimumHeightForText(textView: TextView, isDirections: Boolean, poiView: PoiDetailsView) {
        if (isDirections) {
            textView.minimumHeight = (56 * poiView.dp).toInt()
        } else {
            textView.minimumHeight = 0
        }
    }

    /**
     * Shows the logo card with its spinner and hides the image until a Glide callback swaps them.
     */
    private fun showLogoPlaceholder(binding: PoiDetailBinding) {
        binding.poiLogoContainerCard.visibility = View.VISIBLE
        binding.poiLogoImageLoader.visibility = View.VISIBLE
        binding.poiLogoImage.visibility = View.GONE
    }

    private fun onOpeningHoursClicked(poiView: PoiDetailsView, view: View) {
        poiView.toggleOpeningHours()
    }

    private fun onDismissClicked(poiView: PoiDetailsView, view: View) {
        poiView.notifyRichPoiDetailEvent(PoiDetailViewAction.Dismiss)
    }

    /**
     * Sends NavigateWithoutRouteSummary when the route summary is off, and Navigate otherwise.
     */
    private fun onNavigateClicked(poiView: PoiDetailsView, view: View) {
        if (poiView.isRouteSummaryEnabled.not()) {
            poiView.notifyRichPoiDetailEvent(PoiDetailViewAction.NavigateWithoutRouteSummary)
        } else {
            poiView.notifyRichPoiDetailEvent(PoiDetailViewAction.Navigate)
        }
    }

    private fun expandBottomSheet(poiView: PoiDetailsView) {
        poiView.bottomSheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Non-empty text is shown, and the read-more check is posted so it runs after the text has
     * been laid out. Empty text hides both the description and its toggle.
     */
    private fun setDescription(description: String, binding: PoiDetailBinding) {
        if (description.isNotEmpty()) {
            binding.poiDetailDescriptionView.visibility = View.VISIBLE
            binding.poiDetailDescriptionView.text = description
            binding.poiDetailDescriptionView.post { updateReadMoreVisibility(binding, this) }
        } else {
            binding.poiDetailDescriptionView.visibility = View.GONE
            binding.poiDetailReadMoreView.visibility = View.GONE
        }
    }

    /**
     * Replaces the loaders with the text views. calculateRoute posts this after the text update,
     * and posted runnables run in order, so the text is set before it appears.
     */
    private fun attachTravelInfoViews(binding: PoiDetailBinding, poiView: PoiDetailsView) {
        binding.poiDurationText.setView(poiView.travelTimeText)
        binding.poiDistanceText.setView(poiView.distanceText)
    }

    /**
     * A null or empty logo hides the card and removes the title's minimum height. Otherwise the
     * placeholder is posted, the 56 dp minimum is applied, and Glide loads the logo inside the
     * logo dimensions. Both callbacks return false, so Glide still delivers the image or error to
     * the target as usual.
     */
    private fun setLogo(logo: String?, binding: PoiDetailBinding) {
        if (logo == null || logo.isEmpty()) {
            binding.poiLogoContainerCard.post { hideLogo(binding) }
            updateDirectionsLabel(false)
        } else {
            post { showLogoPlaceholder(binding) }
            updateDirectionsLabel(true)
            Glide.with(context)
                .load(logo)
                .centerInside()
                .apply(
                    RequestOptions()
                        .override(context.resources.getDimensionPixelSize(R.dimen.poi_logo_image_width), context.resources.getDimensionPixelSize(R.dimen.poi_logo_image_height))
                )
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // On failure the spinner is hidden and poi_failed_image is shown in place
                        // of the logo.
                        post {
                            binding.poiLogoImageLoader.visibility = View.GONE
                            binding.poiLogoImage.apply {
                                this.setImageDrawable(ContextCompat.getDrawable(this@PoiDetailsView.context, R.drawable.poi_failed_image))
                                visibility = View.VISIBLE
                            }
                        }
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        post {
                            binding.poiLogoImageLoader.visibility = View.GONE
                            binding.poiLogoImage.visibility = View.VISIBLE
                        }
                        return false
                    }
                }).into(binding.poiLogoImage)
        }
    }

    /**
     * Travel and price text are single-line, ellipsized at the end, in 19 sp medium font.
     */
    private fun styleTextView(view: TextView) {
        view.setFont(R.font.quicksand_medium)
        view.setTextColor(getColor(R.color.asphalt_blue))
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19F)
        view.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)
        view.setMaxLines(1)
        view.setEllipsize(TextUtils.TruncateAt.END)
    }

    /**
     * Collapses the sheet first only if it is expanded, then animates the peek height to 0 so the
     * sheet leaves the screen.
     */
    private fun collapseSheet(poiView: PoiDetailsView) {
        if (poiView.bottomSheet.isExpanded) {
            poiView.collapse()
        }
        poiView.animatePeekHeight(0)
    }

    /**
     * Shows both travel slots with loaders straight away. The distance separator appears only if a
     * review or price follows. Any earlier calculation is cancelled, and the new one runs on a
     * freshly created cached pool.
     */
    private fun startPathCalculation(binding: PoiDetailBinding, poiReviewExists: Boolean, poiPriceExists: Boolean, calculatedLocation: CalculatedLocation, poiDetailsModel: PoiDetailsModel) {
        binding.poiDurationText.setView(durationLoader)
        binding.poiDurationText.visibility = View.VISIBLE
        binding.poiDistanceText.setSeparatorVisible(poiReviewExists || poiPriceExists)
        binding.poiDistanceText.setView(distanceLoader)
        binding.poiDistanceText.visibility = View.VISIBLE
        locationFuture?.cancel(true)
        locationFuture = Executors.newCachedThreadPool().submit {
            calculateRoute(this, calculatedLocation, poiDetailsModel, binding)
        }
    }

    /**
     * Runs on a worker thread. If any link in the weak chain to the map data manager is null,
     * isPathReady is null and the else branch applies. When the path is ready, a route to the POI
     * is calculated; otherwise the texts fall back to the model duration. Either way, attaching
     * the text views is posted after the text update.
     */
    private fun calculateRoute(
        poiView: PoiDetailsView,
        lastLocation: CalculatedLocation,
        poiDetailsModel: PoiDetailsModel,
        binding: PoiDetailBinding
    ) {
        val pathManager =
            Pointr.getPointr()?.pathManager
        val isPathReady = poiView.mapDataWorker?.get()
            ?.fragmentRef?.get()
            ?.ptrMapWidgetDataManager?.isPathReadyForSite(lastLocation.site!!)
        if (isPathReady == true) {
            Plog.v("Path manager became ready for site: ${lastLocation.site?.title}")
            val path = pathManager?.calculatePath(listOf(poiDetailsModel.poi))
            poiView.post {
                updateTravelTexts(path, poiView, poiDetailsModel)
            }
        } else {
            Plog.i("Path manager did not get ready for site: ${lastLocation.site?.title}")
            poiView.post {
                setDurationTexts(poiView, poiDetailsModel)
            }
        }

        poiView.post {
            attachTravelInfoViews(binding, poiView)
        }
    }

    /**
     * Uses the computed path's travel time in seconds and its distance. A null path, when there is
     * no path manager or no route, falls back to the model duration for both texts.
     */
    private fun updateTravelTexts(
        path: Path?,
        poiView: PoiDetailsView,
        poiDetailsModel: PoiDetailsModel
    ) {
        val distanceText = poiView.distanceText
        val travelTimeText = poiView.travelTimeText
        if (path != null) {
            travelTimeText.text =
                Utils.convertDurationInSecondsToText(
                    path.travelTime.toInt(),
                    poiView.context
                )
            distanceText.text = Utils.convertDistanceByLocale(path, poiView.context)
        } else {
            travelTimeText.text =
                Utils.convertDurationInSecondsToText(
                    poiDetailsModel.duration,
                    poiView.context
                )
            distanceText.text =
                Utils.convertDistanceByLocale(
                    poiDetailsModel.duration.toDouble(),
                    poiView.context
                )
        }
    }

    /**
     * Used when path data for the site was not ready. Both texts are derived from the model
     * duration.
     */
    private fun setDurationTexts(
        poiView: PoiDetailsView,
        poiDetailsModel: PoiDetailsModel
    ) {
        val distanceText = poiView.distanceText
        val travelTimeText = poiView.travelTimeText


        travelTimeText.text =
            Utils.convertDurationInSecondsToText(
                poiDetailsModel.duration,
                poiView.context
            )
        distanceText.text =
            Utils.convertDistanceByLocale(
                poiDetailsModel.duration.toDouble(),
                poiView.context
            )
    }

    /**
     * Shown only when a schedule exists and at least one day has at least one time slot; otherwise
     * all opening-hours views are hidden. Each day becomes one row. A day with no slots reads
     * "closed", and a start and end both at midnight reads "open 24 hours".
     */
    private fun updateOpeningHours(schedule: PTRPoiDaySchedule?, binding: PoiDetailBinding) {
        if (schedule != null && schedule.mapOfTimeSlots.isNotEmpty() && schedule.mapOfTimeSlots.values.isNotEmpty() && schedule.mapOfTimeSlots.values.any { it.isNotEmpty() }) {
            binding.openingHoursText.setViewVisible(true)
            binding.openingHoursTag.setViewVisible(true)
            binding.openingHoursClickerView.setViewVisible(true)
            binding.openingHoursCaret.setViewVisible(true)

            val mapOfTimeSlots = schedule.mapOfTimeSlots
            val mutableListOfOpeningTimesItem: MutableList<PoiOpeningTimesItem> = mutableListOf()

            val statusOfPoi = Utils.checkStatusOfPoi(schedule, context)
            val status = statusOfPoi.state
            val statusText = statusOfPoi.statusText

            for (entry in mapOfTimeSlots) {
                val day = Utils.getDayNameFromKey(entry.key, context)
                val dayItem: String

                if (entry.value.isEmpty()) {
                    Plog.i("No opening time information for $day")
                    dayItem = context.getString(R.string.poi_closed_text)

                    mutableListOfOpeningTimesItem.add(PoiOpeningTimesItem(day, dayItem))
                } else {
                    // Only the first time slot of each day is shown.
                    val pair = entry.value[0]

                    dayItem = if (Utils.isBothMidnight(pair)) {
                        context.getString(R.string.open_24_hours)
                    } else {
                        // A trailing ", " is appended and then trimmed by the next line, so "09:00
                        // - 17:00, " becomes "09:00 - 17:00".
                        var tempDayItem = Utils.getStringFromTimeSchedule(pair.startTime, context) + " - " + Utils.getStringFromTimeSchedule(pair.endTime, context) + ", "
                        tempDayItem = if (tempDayItem.length > 2) tempDayItem.substring(0, tempDayItem.length - 2) else tempDayItem
                        tempDayItem
                    }

                    mutableListOfOpeningTimesItem.add(PoiOpeningTimesItem(day, dayItem))
                }
            }

            // For a POI open all the time the list cannot be toggled: the clicker is removed, and
            // the caret is INVISIBLE so it keeps its space.
            if (status == PTRPoiOpenState.open247) {
                binding.openingHoursCaret.visibility = View.INVISIBLE
                binding.openingHoursClickerView.visibility = View.GONE
            } else {
                binding.openingHoursCaret.visibility = View.VISIBLE
                binding.openingHoursClickerView.visibility = View.VISIBLE
            }

            binding.openingHoursTag.setType(status)
            binding.openingHoursText.text = statusText

            openingTimesAdapter.submitList(mutableListOfOpeningTimesItem)

        } else {
            binding.openingHoursText.setViewVisible(false)
            binding.openingHoursTag.setViewVisible(false)
            binding.openingHoursClickerView.setViewVisible(false)
            binding.openingHoursCaret.setViewVisible(false)
        }
    }

    /**
     * Submitted to backgroundExecutor, so listeners are called off the UI thread.
     */
    private fun notifyPoiDetailButtonEvent(button: PoiDetailButton) {
        backgroundExecutor.submit { advertisePoiDetailButtonEvent(this, button) }
    }

    private fun notifyRichPoiDetailEvent(action: PoiDetailViewAction) {
        backgroundExecutor.submit { advertiseRichPoiDetailEvent(this, action) }
    }

    /**
     * Only advertised listeners that implement PoiDetailEventsListener receive the action,
     * together with this view and the current POI, which may be null. If either weak reference has
     * been cleared, nothing is sent.
     */
    private fun advertiseRichPoiDetailEvent(
        poiView: PoiDetailsView,
        action: PoiDetailViewAction
    ) {
        poiView.mapDataWorker?.get()?.fragmentRef?.get()?.advertise { ptrListener ->
            (ptrListener as? PoiDetailEventsListener)?.let { p ->
                p.onPoiDetailViewAction(poiView, action, poiView.poiDetailsModel?.poi)
            }
        }
    }

    /**
     * Same relay as for view actions, but for a tapped action button, with the same weak-reference
     * and listener-type checks.
     */
    private fun advertisePoiDetailButtonEvent(
        poiView: PoiDetailsView,
        button: PoiDetailButton
    ) {
        poiView.mapDataWorker?.get()?.fragmentRef?.get()?.advertise { ptrListener ->
            (ptrListener as? PoiDetailEventsListener)?.let { p ->
                p.onPoiDetailButtonAction(poiView, button, poiView.poiDetailsModel?.poi)
            }
        }
    }
}

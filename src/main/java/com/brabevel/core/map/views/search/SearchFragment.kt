/*
 * Drives the map's search bottom sheet: a search bar, a quick-access category grid, an expandable
 * results list with building filter chips, and a carousel of POIs for a chosen category. The
 * current screen is the last entry of a stack of layout states. Focus, back taps, slides, category
 * clicks and carousel closing push or pop entries and then call onSearchEventLayoutStateChange,
 * which sets visibility, layout params, bottom sheet behavior and peek height for that state.
 * Typed text is debounced into SearchViewModel, and its LiveData refills the list adapter. Calls
 * that arrive before the view is ready wait in fragmentReadyTaskHandler, which runs them at the
 * end of onViewCreated; category POIs load as a FutureTask on a background executor.
 */
package com.brabevel.core.map.views.search

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.brabevel.FacilityItemBinding
import com.brabevel.ItemState
import com.brabevel.SearchViewBinding
import com.brabevel.LocationWorker
import com.brabevel.core.R
import com.brabevel.core.management.ConfigurationManager
import com.brabevel.core.management.DataManager
import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.DataType
import com.brabevel.core.management.models.ErrorMessage
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.helpers.PendingTasksHandler
import com.brabevel.core.map.helpers.ViewModelFactory
import com.brabevel.core.map.helpers.extensions.setViewVisible
import com.brabevel.core.map.helpers.extensions.addTextWatcher
import com.brabevel.core.map.models.BottomSheet
import com.brabevel.core.map.models.PTRSearchLayoutState
import com.brabevel.core.map.models.PTRSearchLayoutState.Base
import com.brabevel.core.map.models.PTRSearchLayoutState.Categories
import com.brabevel.core.map.models.PTRSearchLayoutState.CategoryPois
import com.brabevel.core.map.models.PTRSearchLayoutState.Search
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.viewmodels.search.BuildingFilterViewModel
import com.brabevel.core.map.viewmodels.search.SearchItemViewModel
import com.brabevel.core.map.viewmodels.search.SearchViewModel
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.helper_views.PTRFragment
import com.brabevel.core.map.views.poi.PoiDetailsCarouselView
import com.brabevel.core.map.views.search.adapters.CategoriesListAdapter
import com.brabevel.core.map.views.search.adapters.ExpandableSearchListAdapter
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.PoiCategory
import com.brabevel.core.util.BottomSheetView
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.PointrExecutor
import com.brabevel.core.util.Utils
import com.brabevel.core.util.internal.advertise

import java.lang.ref.WeakReference
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask

/**
 * Acts as the bottom sheet's callback target and as a configuration and data listener; the
 * listeners are registered in onViewCreated and removed in onDestroyView.
 */
class SearchFragment : PTRFragment(), BottomSheetView, ConfigurationManager.Listener,
    DataManager.Listener {
    private lateinit var searchViewModel: SearchViewModel

    /**
     * Every use goes through get(), so a null or cleared reference turns map-side steps (margins,
     * level selector, highlights) into no-ops.
     */
    var ptrMapWidget: WeakReference<PTRMapWidgetFragment>? = null

    /**
     * Events sent through advertise go nowhere while this is null or cleared.
     */
    internal var advertiser: WeakReference<PTRAdvertiserImpl<PTRListener>>? = null

    override lateinit var bottomSheet: BottomSheet

    /**
     * Set when the edit text gains focus, or when the right icon is tapped with empty text while
     * the sheet is not expanded; onBottomSheetStateChanged reads it to decide whether a collapse
     * resets the search UI.
     */
    private var searchRequested = false
    /**
     * Cleared at the end of every onSearchEventLayoutStateChange and by clearSearchLayoutStack.
     */
    internal var isTakeMeThereTapped = false
    /**
     * Once animatePeekHeightToCarousel sets it, onAnimationUpdate stops posting the carousel peek
     * animation; nothing in the class resets it.
     */
    private var carouselPeekAnimated = false
    /**
     * Makes schedulePeekHeightUpdate post the categories layout update only on its first call.
     */
    private var peekInitialized = false
    /**
     * True after hide() runs and false again after show() or expand(); while true, collapse()
     * leaves Categories on the stack.
     */
    private var hidden = false

    /**
     * last() throws on an empty list; each clear() of the stack in the class is followed by
     * add(Base).
     */
    val layoutState: PTRSearchLayoutState
        get() = layoutStateStack.last()

    /**
     * Assigned in onCreateView and set to null after super.onDestroyView, so the many ?. calls
     * below do nothing once the view is gone.
     */
    internal var searchBinding: SearchViewBinding? = null
        private set
    /**
     * Offset from the previous onBottomSheetSlide call; a smaller new value means the sheet is
     * moving down.
     */
    private var lastSlideOffset: Float = 0f
    /**
     * The latest category POI load; it is cancelled when another category is clicked, when the
     * carousel is closed, and in onDestroyView.
     */
    private var categoryPoisTask: FutureTask<Unit>? = null

    /**
     * Adapter is using to show loaded data
     */
    internal lateinit var searchAdapter: ExpandableSearchListAdapter

    /**
     * Task Handler to use in case Fragment isn't ready yet to handle operations after it's initialized
     */
    internal val fragmentReadyTaskHandler = PendingTasksHandler()

    /**
     * Starts as [Base]. Focusing the search field gives [Base, Search], and a category click then
     * appends CategoryPois.
     */
    private val layoutStateStack = arrayListOf(PTRSearchLayoutState.Base)

    /**
     * Latest text passed to onSearchInput, read by runSearch, expand and
     * onBottomSheetStateChanged.
     */
    private var searchText: String = ""
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * One shared instance so removeCallbacks can drop a still-pending run before a new one is
     * posted.
     */
    private val searchRunnable = Runnable { runSearch() }

    /**
     * Runs category POI loads; cancelJobs in onDestroyView stops its work.
     */
    private val executor = PointrExecutor("SearchFragment")

    // bottom margin of the map is only applied while the search bar itself is shown
    private val shouldSetBottomMargin: Boolean
        get() = layoutState == Base || layoutState == Search || layoutState == Categories

    /**
     * The view model is scoped to the fragment, so it and its isInitialSearchLoaded flag outlive a
     * recreated view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        searchViewModel =
            ViewModelProvider(this, ViewModelFactory())[SearchViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = SearchViewBinding.inflate(inflater, container)
        searchBinding = binding
        return searchBinding!!.root
    }

    /**
     * The manager listeners are added before the binding null check, so onDestroyView always has
     * matching registrations to remove.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Pointr.getPointr()?.configurationManager?.addListener(this)
        Pointr.getPointr()?.dataManager?.addListener(this)

        val binding = searchBinding ?: return

        // Only gaining focus counts. Search is removed and re-added so it appears once and on top:
        // [Base, Search] becomes [Base] and then [Base, Search] again.
        binding.searchViewEt.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) return@setOnFocusChangeListener

            searchRequested = true

            val searchState = Search
            layoutStateStack.remove(searchState)
            layoutStateStack.add(searchState)
            onSearchEventLayoutStateChange(layoutState)
        }

        searchBinding?.searchViewEt?.addTextWatcher { text ->
            SearchTextAction(this).invoke(text.toString())
        }

        // With text present the icon clears it; with no text it only flags a requested search, and
        // only while the sheet is not expanded.
        binding.searchViewRightImg.setOnClickListener {
            if (binding.searchViewEt.text.isNotEmpty()) {
                binding.searchViewEt.setText("")
            } else {
                if (!isExpanded()) {
                    searchRequested = true
                }
            }
        }

        // Closing the carousel stops any running POI load, removes map highlights and posts the
        // return to the previous layout state.
        binding.poiDetailsCarouselView.listener = object : PoiDetailsCarouselView.CategoryPoisListener {
            override fun onCategoryPoisClosed() {
                categoryPoisTask?.cancel(true)
                val mapFragment = ptrMapWidget?.get()?.mapFragment
                mapFragment?.unhighlightAllPois()
                restoreBaseLayoutDeferred()
            }
        }
        binding.poiDetailsCarouselView.advertiser = advertiser

        LinearLayoutManager(context)
        // Event type 0 opens details for a tapped POI or a group's first child; type 1 expands one
        // group and collapses the rest; type 2 collapses the given group and hides the collapse
        // button.
        searchAdapter = ExpandableSearchListAdapter(object : ExpandableSearchListAdapter.ItemEventListener {
            override fun onEvent(
                item: SearchItemViewModel,
                type: Int,
                groupPosition: Int?,
                view: View?
            ) {
                when (type) {
                    0 -> {
                        when (item) {
                            is SearchItemViewModel.PoiGroupViewModel -> {
                                // A group with no children has nothing to open. A null distance
                                // becomes 0 in the details model.
                                if (item.childPois.isEmpty()) {
                                    Plog.w("No child pois for the Poi Group, we can't perform poi click")
                                    return
                                }
                                onPoiClickedFromSearchResults(
                                    PoiDetailsModel(
                                        item.childPois[0],
                                        item.durationInMeters ?: 0,
                                        true
                                    )
                                )
                            }
                            is SearchItemViewModel.PoiViewModel -> {
                                val poi = item.poi
                                if (poi == null) {
                                    Plog.w("Poi could not be retrieved from PoiViewModel.")
                                    return
                                }
                                onPoiClickedFromSearchResults(
                                    PoiDetailsModel(
                                        poi,
                                        item.durationInMeters ?: 0,
                                        true
                                    )
                                )
                            }
                        }
                    }
                    1 -> {
                        // Every adapter index is treated as a group position. With four groups and
                        // groupPosition 2, groups 0, 1 and 3 collapse and 2 expands; a null
                        // position collapses all of them.
                        searchAdapter.items.indices.forEach {
                            if (groupPosition == null || it != groupPosition) {
                                binding.searchRecyclerView.collapseGroup(it)
                            }
                        }
                        groupPosition?.let {
                            binding.searchRecyclerView.expandGroup(groupPosition)
                        }
                    }
                    2 -> {
                        groupPosition?.let {
                            binding.searchRecyclerView.collapseGroup(groupPosition)
                        }
                        binding.collapsePoiGroup.setViewVisible(false)
                    }
                }
            }
        })
        binding.searchRecyclerView.setAdapter(searchAdapter)

        // The collapse button shows only while some group is expanded and the first visible row is
        // past index 0.
        searchBinding?.searchRecyclerView?.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) = Unit

            override fun onScroll(
                view: AbsListView?,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
                // offer collapsing while an expanded group has been scrolled into
                val listView = searchBinding?.searchRecyclerView ?: return
                val hasExpandedGroup = searchAdapter.items.indices.any { listView.isGroupExpanded(it) }
                searchBinding?.collapsePoiGroup?.setViewVisible(hasExpandedGroup && firstVisibleItem > 0)
            }
        })

        // Collapses every group whatever its state, then hides the button.
        binding.collapsePoiGroup.setOnClickListener {
            for (index in 0 until searchAdapter.items.size) {
                binding.searchRecyclerView.collapseGroup(index)
            }
            binding.collapsePoiGroup.setViewVisible(false)
        }

        // The first emission advertises SiteReadyListener for the widget's current site; the flag
        // lives on the view model, so this happens once per view model. Every emission replaces
        // the list and scrolls it to the top.
        searchViewModel.searchResultsLiveData.observe(viewLifecycleOwner) { items ->
            if (!searchViewModel.isInitialSearchLoaded) {
                searchViewModel.isInitialSearchLoaded = true
                ptrMapWidget?.get()?.site?.let { site ->
                    ptrMapWidget?.get()?.advertise(SiteReadyListener(site))
                }
            }
            updateSearchResults(items)
            binding.searchRecyclerView.smoothScrollToPositionFromTop(0, 0, 0)
        }

        // A positive value is used as a string resource id; null or 0 clears the message.
        searchViewModel.uiMessageLiveData.observe(viewLifecycleOwner) { stringRes ->
            binding.searchViewMessageTv.text = if (stringRes != null && stringRes > 0) {
                getString(stringRes)
            } else {
                ""
            }
        }

        // A null loading value counts as not loading.
        searchViewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            setLoading(isLoading == true)
        }

        binding.collapseSearchViewImg.setOnClickListener {
            onBackClicked()
        }

        // The bottom sheet is set up after all listeners are wired, and pending operations run
        // last so queued calls find the view ready.
        initBottomSheet(view, false, 0)

        fragmentReadyTaskHandler.runPendingOperations()
    }

    /**
     * Listeners, the POI task, executor jobs and queued operations are all stopped before
     * super.onDestroyView and before the binding is dropped.
     */
    override fun onDestroyView() {
        Pointr.getPointr()?.configurationManager?.removeListener(this)
        Pointr.getPointr()?.dataManager?.removeListener(this)
        categoryPoisTask?.cancel(true)
        executor.cancelJobs()
        fragmentReadyTaskHandler.cancelOperations()
        super.onDestroyView()
        searchBinding = null
    }

    /**
     * A configuration change rebuilds the category grid on its next frame.
     */
    override fun onConfigurationUpdate() {
        postCategoriesUpdate()
    }

    override fun onDataManagerEndProcessingDataForSite(
        site: Site,
        dataType: DataType?,
        isOnlineData: Boolean,
        isSuccessful: Boolean,
        errors: List<ErrorMessage>?
    ) {
        if (site != searchViewModel.searchSite) return
    }

    /**
     * A null model is ignored; otherwise the model is advertised through
     * PoiClickedFromResultsListener.
     */
    internal fun onPoiClickedFromSearchResults(poiViewModel: PoiDetailsModel?) {
        poiViewModel ?: return

        advertiser?.get()?.advertise(PoiClickedFromResultsListener(poiViewModel))
    }

    /**
     * Queued until the view is ready and ignored while the carousel state is on top. Expanding
     * with the grid showing and no carousel logs an analytics event, pushes Categories once,
     * advertises the search state and folds an open level selector. Unless Categories is on top,
     * the current text is searched again. Collapsing calls collapse().
     */
    override fun onBottomSheetStateChanged(expanded: Boolean) {
        fragmentReadyTaskHandler.handle {
            if (layoutState == CategoryPois) {
                return@handle
            }

            if (expanded) {
                if (searchBinding?.categoriesGrid?.visibility == View.VISIBLE
                    && searchBinding?.poiDetailsCarouselView?.let { it.visibility != View.VISIBLE } == true
                ) {
                    getPointr()?.analyticsManager?.addQuickAccessEvent(ItemState.Expanded, "", 0)
                    val searchState = Categories
                    if (!layoutStateStack.contains(searchState)) {
                        layoutStateStack.add(searchState)
                    }
                    onSearchStateChanged()
                    ptrMapWidget?.get()?.mapWidgetBinding?.let {
                        if (it.levelSelectorView.isLevelSelectorViewExpanded) {
                            it.levelSelectorView.collapseSelections()
                        }
                    }
                }
                if (layoutState != Categories) {
                    searchViewModel.searchForText(searchText, true)
                }
            } else {
                collapse()
            }

            // After collapse() the binding may already be gone, so the remaining view work is
            // skipped.
            searchBinding ?: return@handle

            // A collapse resets keyboard and focus unless a search was requested and Search is on
            // top. Example: collapsing with searchRequested false always resets.
            if (!expanded && (!searchRequested || layoutState != Search)) {
                resetSearchState()
            }

            // The back arrow shows only when expanded with the results list visible and the grid
            // hidden.
            val showTopView = expanded && (searchBinding?.searchListParent?.visibility == View.VISIBLE && searchBinding?.categoriesGrid?.visibility != View.VISIBLE)
            searchBinding?.collapseSearchViewImg?.setViewVisible(showTopView)
        }
    }

    /**
     * Sliding fully down (offset 0) from Search while the view is visible applies Base, which
     * itself rebuilds the stack.
     */
    override fun onBottomSheetSlide(bottomSheetView: View, slideOffset: Float) {
        if (slideOffset == 0f && layoutState == Search && view?.visibility == View.VISIBLE) {
            val base = Base
            onSearchEventLayoutStateChange(base)
        }

        // True only when the grid is visible and the offset fell since the last call.
        val isSlidingDownOverCategories = searchBinding?.categoriesGrid?.let {
            it.visibility == View.VISIBLE
        } == true && lastSlideOffset > slideOffset

        if (isSlidingDownOverCategories) {
            val density =
                searchBinding?.root?.resources?.displayMetrics?.density ?: 1f
            // The first grid cell counts 1.5 times its height; 0 when no cell is bound yet.
            val firstCategoryHeight = searchBinding?.categoriesGrid?.findViewHolderForAdapterPosition(0)?.itemView?.let {
                (it.height * 1.5).toInt()
            } ?: 0
            // Example: a 56 px bar, an 80 px first cell (120 after scaling) and density 2 give 56
            // + 120 + 8 = 184 px.
            val categoriesHeight =
                (searchBinding?.searchViewBarLayout?.measuredHeight?.plus(firstCategoryHeight)
                    ?: 0) + (4 * density).toInt()
            val containerRect = Rect()
            searchBinding?.searchLayoutContainer?.getGlobalVisibleRect(containerRect)
            // With 184 px plus 40 px exceeding the container's visible height, a hidden list and
            // no Search on top, the stack resets to [Base] without re-applying the layout.
            if (categoriesHeight + (20 * density) > containerRect.bottom - containerRect.top
                && searchBinding?.searchListParent?.let { it.visibility != View.VISIBLE } == true
                && layoutState != Search
            ) {
                layoutStateStack.clear()
                layoutStateStack.add(Base)
            }
        }

        // Stored after the check so the next call compares against this offset.
        lastSlideOffset = slideOffset
    }

    /**
     * When a CategoryPois animation reaches its target and the carousel peek has not run yet, the
     * carousel animation is posted to the carousel view's queue.
     */
    override fun onAnimationUpdate(currentHeight: Int, targetHeight: Int) {
        super.onAnimationUpdate(currentHeight, targetHeight)
        if (layoutState == CategoryPois && currentHeight == targetHeight && !carouselPeekAnimated) {
            searchBinding?.poiDetailsCarouselView?.post { animatePeekHeightToCarousel() }
        }
    }

    /**
     * Queued and posted. While the view is visible, the map's bottom margin follows the peek
     * height in Base, Search and Categories and is 0 in any other state.
     */
    override fun onAnimationEnd(peekHeight: Int) {
        fragmentReadyTaskHandler.handle {
            searchBinding?.searchViewBarLayout?.let { animView ->
                animView.post {
                    if (view?.visibility != View.VISIBLE) return@post

                    if (shouldSetBottomMargin) {
                        ptrMapWidget?.get()?.setBottomMargin(peekHeight)
                    } else {
                        ptrMapWidget?.get()?.setBottomMargin(0)
                    }
                }
            }
        }
    }

    /**
     * Needs a binding; without one it logs and returns. The peek is the carousel's measured height
     * in CategoryPois, else bar height plus 1.3 times the first category cell (quick access only)
     * plus 4 dp; a 56 px bar, an 80 px cell and density 2 give 56 + 104 + 8 = 168 px.
     */
    fun show() {
        val binding = searchBinding
        if (binding == null) {
            Plog.e("ViewBinding is null")
            return
        }

        fragmentReadyTaskHandler.handle {
            binding.rootContainer.post {
                hidden = false
                view?.visibility = View.VISIBLE
                val density = binding.root.resources.displayMetrics.density
                if (layoutState == CategoryPois) {
                    animatePeekHeight(binding.poiDetailsCarouselView.measuredHeight)
                } else {
                    val firstCategoryHeight =
                        if (isQuickAccessEnabled()) {
                            binding.categoriesGrid.findViewHolderForAdapterPosition(0)?.itemView?.let {
                                (it.height * 1.3).toInt()
                            } ?: 0
                        } else {
                            0
                        }
                    animatePeekHeight(binding.searchViewBarLayout.measuredHeight + firstCategoryHeight + (4 * density).toInt())
                }

                searchAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Queued and posted: hides the view, marks it hidden, drops the peek to 0 when the lateinit
     * bottom sheet exists, clears the map margin and collapses.
     */
    fun hide() {
        fragmentReadyTaskHandler.handle {
            searchBinding?.searchViewBarLayout?.post {
                view?.visibility = View.GONE

                hidden = true

                if (::bottomSheet.isInitialized) {
                    animatePeekHeight(0)
                }
                ptrMapWidget?.get()?.setBottomMargin(0)
                collapse()
            }
        }
    }

    /**
     * Shows the results list, expands the sheet and searches the current text right away without
     * the debounce. A hidden view is shown again; otherwise the adapter is refreshed. A load still
     * in progress gets its spinner back.
     */
    override fun expand() {
        showSearchResults()
        super.expand()
        searchViewModel.searchForText(searchText)
        if (hidden) {
            hidden = false
            show()
        } else {
            searchAdapter.notifyDataSetChanged()
        }

        val showTopView = searchBinding?.searchListParent?.visibility == View.VISIBLE && searchBinding?.categoriesGrid?.visibility != View.VISIBLE
        searchBinding?.collapseSearchViewImg?.setViewVisible(showTopView)

        if (searchViewModel.isLoading.value == true) {
            setLoading(true)
        }
    }

    /**
     * The super call needs the lateinit bottom sheet. Collapsing from Search with quick access
     * switches back to the grid; unless hidden, Categories leaves the stack.
     */
    override fun collapse() {
        if (::bottomSheet.isInitialized) {
            super.collapse()
        }
        hideKeyboard()
        searchBinding?.searchViewEt?.clearFocus()
        searchBinding?.collapseSearchViewImg?.setViewVisible(false)

        if (isQuickAccessEnabled() && layoutState == Search) {
            showCategoriesView()
        }
        if (!hidden) {
            layoutStateStack.remove(Categories)
        }
    }

    /**
     * Returns early on empty text, so setText and the text watcher it triggers run only when there
     * is text to clear.
     */
    fun clear() {
        if (searchBinding?.searchViewEt?.text.isNullOrEmpty()) return
        searchBinding?.searchViewEt?.setText("")
    }

    /**
     * Stops the view model's search jobs; the layout state and the list are left as they are.
     */
    fun clearSearchFutures() {
        searchViewModel.stopSearchJobs()
    }

    /**
     * Resets the stack to [Base], clears the take-me-there flag and applies Base.
     */
    internal fun clearSearchLayoutStack() {
        isTakeMeThereTapped = false
        layoutStateStack.clear()
        layoutStateStack.add(Base)
        onSearchEventLayoutStateChange(layoutState)
    }

    /**
     * Re-applies whatever state is on top of the stack, without changing the stack.
     */
    internal fun redirectToLastActiveState() {
        onSearchEventLayoutStateChange(layoutState)
    }

    /**
     * Drops keyboard and focus and hides the back arrow; the stack and text are left unchanged.
     */
    private fun resetSearchState() {
        hideKeyboard()
        searchBinding?.searchViewEt?.clearFocus()
        searchBinding?.collapseSearchViewImg?.setViewVisible(false)
    }

    /**
     * Shows only the bar and the grid, sizes the sheet to its content and re-applies the bottom
     * sheet behavior.
     */
    private fun showCategoriesView() {
        resetSearchState()
        searchBinding?.poiDetailsCarouselView?.visibility = View.GONE
        searchBinding?.searchListParent?.visibility = View.GONE
        searchBinding?.searchFiltersHorizontalScrollView?.visibility = View.GONE
        searchBinding?.categoriesGrid?.visibility = View.VISIBLE
        searchBinding?.searchViewBarLayout?.visibility = View.VISIBLE
        searchBinding?.categoriesGrid?.setNestedScrollingEnabled(true)

        val params = CoordinatorLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        view?.layoutParams = params
        view?.let { applyBottomSheetBehavior(it, false, 0, null) }
    }

    /**
     * Applies Base directly; that branch clears the whole stack rather than popping one entry.
     */
    private fun onBackClicked() {
        onSearchEventLayoutStateChange(Base)
    }

    /**
     * Each call replaces the pending run, so only the last input searches. Example: "a" at 0 ms
     * and "ab" at 400 ms give one search for "ab" at 1400 ms.
     */
    fun onSearchInput(searchInput: String, delayMillis: Long = 1000) {
        searchText = searchInput
        mainHandler.removeCallbacks(searchRunnable)
        mainHandler.postDelayed(searchRunnable, delayMillis)
    }

    /**
     * Runs on the main looper via mainHandler and searches whatever text was stored last.
     */
    private fun runSearch() {
        searchViewModel.searchForText(searchText)
    }

    /**
     * Blank text shows the search icon; other text, and a null text, show the clear icon with its
     * matching description.
     */
    internal fun updateSearchViewRightImg() {
        val binding = searchBinding ?: return
        if (binding.searchViewEt.text?.isBlank() == true) {
            binding.searchViewRightImg.setImageResource(R.drawable.ic_search)
            binding.searchViewRightImg.contentDescription = getString(R.string.search_icon)
        } else {
            binding.searchViewRightImg.setImageResource(R.drawable.ic_clear_text)
            binding.searchViewRightImg.contentDescription = getString(R.string.search_clear_text)
        }
    }

    /**
     * The spinner and the right icon are never visible at the same time.
     */
    private fun setLoading(isLoading: Boolean) {
        searchBinding?.let { binding ->
            binding.searchViewLoader.setViewVisible(isLoading)
            binding.searchViewRightImg.setViewVisible(!isLoading)
        }
    }

    /**
     * Both the adapter and the view model get the worker; searchAdapter is lateinit and set in
     * onViewCreated, so this must come after it.
     */
    internal fun setLocationWorker(locationWorker: LocationWorker) {
        searchAdapter.locationWorker = WeakReference(locationWorker)
        searchViewModel.locationWorker = WeakReference(locationWorker)
    }

    /**
     * The first-site check runs before setSite changes searchSite; filters are rebuilt for every
     * site, but only the first one resets the stack to Base.
     */
    internal fun setSite(currentSite: Site) {
        // Setup hides the bar; it shows in its Base layout once search has its first site
        val isFirstSite = searchViewModel.searchSite == null
        searchViewModel.setSite(currentSite)
        updateBuildingFilters()
        if (isFirstSite) clearSearchLayoutStack()
    }

    /**
     * A non-null building must have a site, because of the !!; a null building clears the category
     * building and keeps the current site.
     */
    internal fun setCategoryBuilding(building: Building?) {
        searchViewModel.categoryBuilding = building
        building?.let {
            searchViewModel.setSite(it.site!!)
        }
    }

    /**
     * The level's building becomes the building for category POI queries; levels without a
     * building change nothing.
     */
    fun handleLevelChange(level: Level) {
        val building = level.building ?: return
        searchViewModel.categoryBuilding = building
    }

    /**
     * Rebuilds the chips each time. With no buildings the filter row is hidden; otherwise a
     * selected "All" chip with a null id goes first. Tapping a chip selects only that model,
     * restyles all chips and filters results by its id.
     */
    private fun updateBuildingFilters() {
        val root = searchBinding ?: return
        root.searchFiltersLayout.removeAllViews()
        val buildingModels = searchViewModel.getBuildingFilterModels().toMutableList()
        if (buildingModels.isEmpty()) {
            root.searchFiltersHorizontalScrollView.setViewVisible(false)
            return
        }
        buildingModels.add(
            0,
            BuildingFilterViewModel(null, getString(R.string.all), true, true)
        )
        // Each chip is 54 dp tall with an 8 dp gap after it.
        buildingModels.forEach { buildingFilterModel ->
            val itemBinding = FacilityItemBinding.inflate(LayoutInflater.from(context))
            val layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Utils.dpToPx(54))
            layoutParams.marginEnd = Utils.dpToPx(8)
            root.searchFiltersLayout.addView(itemBinding.root, layoutParams)
            itemBinding.root.tag = buildingFilterModel
            itemBinding.root.setOnClickListener {
                buildingModels.forEach {
                    it.isSelected = it == buildingFilterModel
                }
                updateFilterSelection()
                searchViewModel.setBuildingIdFilter(buildingFilterModel.id)
            }
        }
        // The list has at least the "All" chip here, so a last child exists; its trailing gap is
        // removed.
        val lastChild = root.searchFiltersLayout.getChildAt(root.searchFiltersLayout.childCount - 1)
        (lastChild.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = 0
        updateFilterSelection()
    }

    /**
     * Restyles each chip from the model in its tag; children without a tag are skipped.
     */
    private fun updateFilterSelection() {
        val root = searchBinding
        if (root == null) {
            Plog.e("ViewBinding is null")
            return
        }
        for (i in 0 until root.searchFiltersLayout.childCount) {
            val child = root.searchFiltersLayout.getChildAt(i) ?: continue
            if (child.tag == null) continue
            val model = (child.tag as BuildingFilterViewModel)
            val textView = child.findViewById<TextView>(R.id.textViewFacilityName)!!
            textView.text = model.name
            if (model.isSelected) {
                child.setBackgroundResource(R.drawable.bg_blue_framed)
                textView.setTextColor(getColor(R.color.royal_blue))
            } else {
                child.setBackgroundResource(R.drawable.bg_white_framed)
                textView.setTextColor(getColor(R.color.dusty_gray))
            }
        }
    }

    /**
     * Runs on the grid's message queue; it does nothing when the binding is gone.
     */
    private fun postCategoriesUpdate() {
        searchBinding?.categoriesGrid?.post { updateCategoriesLayout() }
    }

    private fun isQuickAccessEnabled(): Boolean {
        return ptrMapWidget?.get()?.widgetConfig?.isQuickAccessEnabled() == true
    }

    /**
     * With quick access, the grid gets the current categories in 4 columns (nothing changes when
     * none are returned). Without it, the grid is hidden and the sheet shows the list and filters
     * at full height.
     */
    private fun updateCategoriesLayout() {
        if (isQuickAccessEnabled()) {
            val categories = getPointr()?.poiManager?.getCategories() ?: return
            searchBinding?.categoriesGrid?.adapter =
                CategoriesListAdapter(categories) { theCategory ->
                    onCategoryClicked(theCategory)
                }
            searchBinding?.categoriesGrid?.layoutManager =
                GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)
            return
        }
        searchBinding?.categoriesGrid?.visibility = View.GONE
        searchBinding?.searchListParent?.visibility = View.VISIBLE
        searchBinding?.searchFiltersHorizontalScrollView?.visibility = View.VISIBLE

        // set bottom sheet to full height when having list of pois
        val params = CoordinatorLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        view?.apply {
            layoutParams = params
            applyBottomSheetBehavior(this, false, 0, null)
        }
    }

    /**
     * The first call also posts the categories update; the peek is recomputed 100 ms after each
     * call.
     */
    private fun schedulePeekHeightUpdate() {
        if (!peekInitialized) {
            postCategoriesUpdate()
            peekInitialized = true
        }
        searchBinding?.categoriesGrid?.postDelayed({ updatePeekHeight() }, 100)
    }

    /**
     * Same peek formula as show(), but 4 dp is added before a single rounding: density 2.625 and a
     * 56 px bar with no cell give (10.5 + 56).toInt() = 66.
     */
    private fun updatePeekHeight() {
        val density = searchBinding?.root?.resources?.displayMetrics?.density ?: 1f
        val firstCategoryHeight =
            if (isQuickAccessEnabled()) searchBinding?.categoriesGrid?.findViewHolderForAdapterPosition(0)?.itemView?.let {
                (it.height * 1.3).toInt()
            } ?: 0 else 0
        val peekHeight = searchBinding?.searchViewBarLayout?.let {
            (4 * density + (it.measuredHeight + firstCategoryHeight)).toInt()
        } ?: 0
        animatePeekHeight(peekHeight)
        searchAdapter.notifyDataSetChanged()
    }

    /**
     * Sets the peek without animation; the carousel binding must exist because of the !!.
     */
    private fun applyCarouselPeekHeight() {
        bottomSheet.behavior.peekHeight = searchBinding?.poiDetailsCarouselView?.measuredHeight!!
    }

    /**
     * The flag is set first so onAnimationUpdate stops posting this animation.
     */
    private fun animatePeekHeightToCarousel() {
        carouselPeekAnimated = true
        val targetPeek = searchBinding?.poiDetailsCarouselView?.measuredHeight!!
        animatePeekHeight(targetPeek)
    }

    /**
     * Advertises SearchStateListener with this fragment.
     */
    private fun onSearchStateChanged() {
        advertiser?.get()?.advertise(SearchStateListener(this))
    }

    /**
     * Advertises the state change, then swaps the grid for the results list and filters.
     */
    private fun showSearchResults() {
        onSearchStateChanged()
        searchBinding?.categoriesGrid?.visibility = View.GONE
        searchBinding?.searchListParent?.visibility = View.VISIBLE
        searchBinding?.searchFiltersHorizontalScrollView?.visibility = View.VISIBLE
    }

    /**
     * Applies the layout for a state without pushing it; callers update the stack first. Search
     * goes full height with the list, keyboard and list scrolling. Base resets the stack and
     * collapses. CategoryPois shows only the carousel, expanded and not hideable. Categories shows
     * the grid and expands.
     */
    private fun onSearchEventLayoutStateChange(layoutState: PTRSearchLayoutState) {
        // show until the end in case any layout possibly hidden
        view?.visibility = View.VISIBLE
        when (layoutState) {
            Search -> {
                // collapse level selector
                if (ptrMapWidget?.get()?.mapWidgetBinding?.levelSelectorView?.isLevelSelectorViewExpanded == true) {
                    ptrMapWidget?.get()?.mapWidgetBinding?.levelSelectorView?.collapseSelections()
                }

                val params = CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                view?.apply {
                    layoutParams = params
                    applyBottomSheetBehavior(this, false, 0, null)
                }

                showSearchResults()

                show()
                expand()
                searchBinding?.searchViewEt?.let { showKeyboard(it) }
                searchBinding?.categoriesGrid?.setNestedScrollingEnabled(false)
                searchBinding?.searchRecyclerView?.setNestedScrollingEnabled(true)
            }
            Base -> {
                // Cleared here and refilled with Base below, leaving [Base].
                layoutStateStack.clear()

                // set full height width to avoid missing the left views
                val params = CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                view?.apply {
                    layoutParams = params
                    applyBottomSheetBehavior(this, false, 0, null)
                }
                searchBinding?.searchFragmentHandle?.visibility = View.VISIBLE

                layoutStateStack.add(Base)

                // Without quick access the grid layout is left to updateCategoriesLayout.
                if (isQuickAccessEnabled()) {
                    showCategoriesView()
                }
                schedulePeekHeightUpdate()

                show()
                collapse()
            }
            CategoryPois -> {
                // collapse level selector
                if (ptrMapWidget?.get()?.mapWidgetBinding?.levelSelectorView?.isLevelSelectorViewExpanded == true) {
                    ptrMapWidget?.get()?.mapWidgetBinding?.levelSelectorView?.collapseSelections()
                }

                // The carousel view and 250 dp are passed to applyBottomSheetBehavior for this
                // state.
                val params = CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                view?.apply {
                    layoutParams = params
                    applyBottomSheetBehavior(
                        this,
                        false,
                        Utils.dpToPx(250),
                        searchBinding?.poiDetailsCarouselView
                    )
                }

                searchBinding?.categoriesGrid?.visibility = View.GONE
                searchBinding?.searchListParent?.visibility = View.GONE
                searchBinding?.searchViewBarLayout?.visibility = View.GONE
                searchBinding?.searchFiltersHorizontalScrollView?.visibility = View.GONE
                searchBinding?.searchFragmentHandle?.visibility = View.GONE
                searchBinding?.poiDetailsCarouselView?.visibility = View.VISIBLE

                // Dropping Search means closing the carousel pops to the state below: [Base,
                // Search, CategoryPois] becomes [Base, CategoryPois], and restoreBaseLayout then
                // leaves [Base].
                layoutStateStack.remove(Search)

                searchBinding?.poiDetailsCarouselView?.checkAndAdvertiseLastSelectedItem()
                bottomSheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
                bottomSheet.behavior.isHideable = false
                // The peek follows the carousel's measured height 200 ms later.
                searchBinding?.poiDetailsCarouselView?.postDelayed({
                    applyCarouselPeekHeight()
                }, 200)
            }
            Categories -> {
                // Search is dropped so a later pop skips it.
                layoutStateStack.remove(Search)

                showCategoriesView()

                hideKeyboard()

                // collapse level selector
                if (ptrMapWidget?.get()?.mapWidgetBinding?.levelSelectorView?.isLevelSelectorViewExpanded == true) {
                    ptrMapWidget?.get()?.mapWidgetBinding?.levelSelectorView?.collapseSelections()
                }

                searchBinding?.searchViewEt?.clearFocus()

                searchBinding?.searchFragmentHandle?.visibility = View.VISIBLE
                searchBinding?.categoriesGrid?.setNestedScrollingEnabled(true)
                searchBinding?.poiDetailsCarouselView?.binding?.recyclerView?.setNestedScrollingEnabled(
                    false
                )
                searchBinding?.searchRecyclerView?.setNestedScrollingEnabled(false)

                schedulePeekHeightUpdate()
                // Calls the parent's expand, skipping this class's override and so its results
                // list and new search.
                super.expand()
            }
            else -> Unit
        }
        // Cleared after every state change, whichever branch ran.
        isTakeMeThereTapped = false
    }

    private fun updateSearchResults(items: ArrayList<SearchItemViewModel>?) {
        // Items with blank names are dropped; the adapter is refreshed right after the items
        // change.
        searchAdapter.items.clear()
        // Hidden here because the list is replaced below.
        searchBinding?.collapsePoiGroup?.setViewVisible(false)
        items?.let {
            val itemsToAdd = ArrayList<SearchItemViewModel>()
            it.forEach { item ->
                if (item.name.isNotBlank()) {
                    itemsToAdd.add(item)
                }
            }
            searchAdapter.items.addAll(itemsToAdd)
        }
        searchAdapter.notifyDataSetChanged()
    }

    /**
     * Advertises the click, pushes CategoryPois and shows a loading title in the carousel. Any
     * earlier load is cancelled before a new FutureTask starts on the executor; the carousel
     * layout is applied right away, while the POIs arrive later.
     */
    fun onCategoryClicked(category: PoiCategory) {
        advertiser?.get()?.advertise(CategoryClickedListener(category))

        layoutStateStack.add(CategoryPois)

        searchBinding?.poiDetailsCarouselView?.setLoading(category.title)
        categoryPoisTask?.cancel(true)
        // Runs on the executor. Without a site it only logs; otherwise it gets the category's POIs
        // for the site and category building, logs the count to analytics (0 when null) and hands
        // the models to the carousel.
        val task = FutureTask(Callable {
            val site = searchViewModel.searchSite
            if (site == null) {
                Plog.e("Site not assigned")
            } else {
                val pois = getPointr()?.poiManager?.getPois(site, searchViewModel.categoryBuilding, category)
                getPointr()?.analyticsManager?.addQuickAccessEvent(ItemState.Selected, category.title, pois?.size ?: 0)
                // The last argument is the POI's position in the result, so the third POI gets 2.
                val models = pois?.mapIndexed { index, poi ->
                    PoiDetailsModel(poi, 0, true, false, false, index)
                } ?: emptyList()
                searchBinding?.poiDetailsCarouselView?.ptrMapWidgetFragment = ptrMapWidget
                searchBinding?.poiDetailsCarouselView?.setModel(models, categoryPoisTask)
            }
            Unit
        })
        categoryPoisTask = task
        executor.runOnBackground(task)

        onSearchEventLayoutStateChange(layoutState)
    }

    /**
     * Shows the bar, grid and handle again and hides the carousel, scrolled back to its start. One
     * state is popped unless Base is on top: [Base, CategoryPois] becomes [Base], which is then
     * applied.
     */
    private fun restoreBaseLayout() {
        searchBinding?.poiDetailsCarouselView?.visibility = View.GONE
        searchBinding?.poiDetailsCarouselView?.binding?.recyclerView?.scrollToPosition(0)
        searchBinding?.poiDetailsCarouselView?.binding?.recyclerView?.requestLayout()
        searchBinding?.searchFragmentHandle?.visibility = View.VISIBLE
        searchBinding?.searchLayoutContainer?.visibility = View.VISIBLE
        searchBinding?.categoriesGrid?.visibility = View.VISIBLE
        searchBinding?.searchViewBarLayout?.visibility = View.VISIBLE

        if (layoutState != Base) {
            layoutStateStack.removeAt(layoutStateStack.size - 1)
        }

        onSearchEventLayoutStateChange(layoutState)
    }

    /**
     * Posted to the root view's queue, so the restore runs after the current callback finishes;
     * nothing runs if the binding is null.
     */
    private fun restoreBaseLayoutDeferred() {
        searchBinding?.root?.post { restoreBaseLayout() }
    }
}

/*
 * Hosts the map widget: it inflates the widget layout, creates the child map fragment and the
 * event handlers, and sends every public show request through pendingTasksHandler, so the request
 * runs only once the components are set up. Each request first advertises a loading start, then
 * resolves its target directly or through MapWidgetDataManager, records the user-selected site,
 * building and level, and asks the map fragment to load tiles. Failures go through handleFailure,
 * which advertises them with retry and dismiss actions and then calls the request's callback. UI
 * changes are posted through executor.runOnUiThread and return early once onDestroyView has
 * cleared the binding.
 */
package com.brabevel.core.map.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brabevel.LocationWorker
import com.brabevel.MapFocusController
import com.brabevel.MapWidgetBinding
import com.brabevel.MapWidgetDataManager
import com.brabevel.MapWidgetEventDispatcher
import com.brabevel.core.R
import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.analytics.model.PTRPoiInteractionEventAction
import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.PtrDataLoadState
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.handlers.ArEventsHandler
import com.brabevel.core.map.handlers.ExitButtonEventsHandler
import com.brabevel.core.map.handlers.LevelSelectorEventsHandler
import com.brabevel.core.map.handlers.LocationUpdatesEventsHandler
import com.brabevel.core.map.handlers.MapEventsHandler
import com.brabevel.core.map.handlers.MapWidgetEventsHandler
import com.brabevel.core.map.handlers.PathFindingEventsHandler
import com.brabevel.core.map.handlers.PathUpdatesEventHandler
import com.brabevel.core.map.handlers.PoiDetailsEventsHandler
import com.brabevel.core.map.handlers.RouteSummaryEventsHandler
import com.brabevel.core.map.handlers.SearchEventsHandler
import com.brabevel.core.map.handlers.TrackingModeEventsHandler
import com.brabevel.core.map.helpers.PTRAnimationTimer
import com.brabevel.core.map.helpers.PTRHandler
import com.brabevel.core.map.helpers.PendingTasksHandler
import com.brabevel.core.map.models.PTRDeepLinkAction
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener
import com.brabevel.core.map.models.imageId
import com.brabevel.core.map.models.messageId
import com.brabevel.core.map.models.titleId
import com.brabevel.core.map.viewmodels.PTRMapWidgetConfiguration
import com.brabevel.core.map.views.helper_views.PTRDialog
import com.brabevel.core.map.views.helper_views.PTRFragment
import com.brabevel.core.map.views.search.SearchFragment
import com.brabevel.core.map.views.tracking_mode.PTRMapTrackingModeButton
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.PointrExecutor
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref

/**
 * The map widget a host app adds: it holds the map fragment, the search fragment and the widget
 * views, runs the show requests once the widget is set up and reports failures to its listeners.
 */
open class PTRMapWidgetFragment : PTRFragment() {

    /**
     * A host may set this before the view is created; otherwise handleOnActivityCreated stores the
     * default configuration here.
     */
    var widgetConfig: PTRMapWidgetConfiguration? = null

    /**
     * Set in onCreateView and cleared in onDestroyView; each UI method reads it again and returns
     * when it is null.
     */
    var mapWidgetBinding: MapWidgetBinding? = null
        private set

    /**
     * Created once in handleOnActivityCreated and null before that, so the site, building, level
     * and mapDataWorker getters return null until then.
     */
    var mapFragment: PTRMapFragment? = null
        /**
         * The getter's JVM name is changed so it does not clash with the explicit getMapFragment
         * below.
         */
        @JvmName("mapFragmentValue") get
        private set

    fun getMapFragment(): PTRMapFragment? = mapFragment

    var searchFragment: SearchFragment? = null
    var mapTrackingModeButton: PTRMapTrackingModeButton? = null
    /**
     * Cancelled in onDestroyView together with the views.
     */
    var toastTimer: PTRAnimationTimer? = null

    internal val ptrMapWidgetDataManager = MapWidgetDataManager()
    /**
     * Posts UI work through runOnUiThread; its jobs are cancelled in onDestroy.
     */
    internal val executor = PointrExecutor(PTRMapWidgetFragment::class.java.name)
    internal val executorService: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Holds the widget's listeners; advertise passes each registered one to a callback.
     */
    val advertiser = PTRAdvertiserImpl<PTRListener>()

    // Show requests wait here until the components are set up; map tasks wait until the map has loaded
    internal val pendingTasksHandler = PendingTasksHandler()
    internal val mapDidEndLoadingTaskHandler = PendingTasksHandler()

    // Run by the listeners once the widget components are shown again
    internal var pendingAction: (() -> Unit)? = null

    /**
     * Target of the latest show request, set before tiles load. These can differ from site,
     * building and level below, which read what the map fragment currently shows.
     */
    var userSelectedSite: Site? = null
    var userSelectedBuilding: Building? = null
    var userSelectedLevel: Level? = null

    /**
     * Set to true whenever the widget moves the map for a POI, a category or a tilted focus.
     */
    var userInteractionOccurred = false
        /**
         * The setter's JVM name is changed so it does not clash with the explicit
         * setUserInteractionOccurred below.
         */
        @JvmName("userInteractionOccurredValue") set

    fun setUserInteractionOccurred(userInteractionOccurred: Boolean) {
        this.userInteractionOccurred = userInteractionOccurred
    }

    /**
     * Read through to the map fragment, so they show what is on the map, not what was requested.
     */
    val site: Site? get() = mapFragment?.site
    val building: Building? get() = mapFragment?.building
    val level: Level? get() = mapFragment?.level
    /**
     * Null until the map fragment exists; onPoiClicked then builds its own details model.
     */
    internal val mapDataWorker: MapFocusController? get() = mapFragment?.mapDataWorker

    // Event handlers: assigning one moves its listener registration (see PTRHandler)
    var mapWidgetEventsHandler: MapWidgetEventsHandler? by PTRHandler<MapWidgetEventsHandler?>(null)
    internal var mapEventsHandler: MapEventsHandler? by PTRHandler<MapEventsHandler?>(null)
    var locationUpdatesEventsHandler: LocationUpdatesEventsHandler? by PTRHandler<LocationUpdatesEventsHandler?>(null)
    var exitButtonEventsHandler: ExitButtonEventsHandler? by PTRHandler<ExitButtonEventsHandler?>(null)
    var trackingModeEventsHandler: TrackingModeEventsHandler? by PTRHandler<TrackingModeEventsHandler?>(null)
    internal var poiDetailEventsHandler: PoiDetailsEventsHandler? by PTRHandler<PoiDetailsEventsHandler?>(null)
    internal var routeSummaryEventsHandler: RouteSummaryEventsHandler? by PTRHandler<RouteSummaryEventsHandler?>(null)
    var pathFindingEventsHandler: PathFindingEventsHandler? by PTRHandler<PathFindingEventsHandler?>(null)
    var pathUpdatesEventsHandler: PathUpdatesEventHandler? by PTRHandler<PathUpdatesEventHandler?>(null)
    var arEventsHandler: ArEventsHandler? by PTRHandler<ArEventsHandler?>(null)
    var levelSelectorEventsHandler: LevelSelectorEventsHandler? by PTRHandler<LevelSelectorEventsHandler?>(null)
    var searchEventsHandler: SearchEventsHandler? by PTRHandler<SearchEventsHandler?>(null)

    fun addListener(listener: PTRListener) = advertiser.addListener(listener)

    fun removeListener(listener: PTRListener) = advertiser.removeListener(listener)

    fun advertise(callback: (PTRListener) -> Unit) {
        advertiser.advertise { callback(it) }
    }

    /**
     * Inflates without attaching to the container, because the fragment manager adds the returned
     * root itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = MapWidgetBinding.inflate(inflater, container, false)
        mapWidgetBinding = binding
        return binding.root
    }

    /**
     * Returns at once when the view was not inflated, which leaves the handlers, the map fragment
     * and the components unset.
     */
    override fun handleOnActivityCreated(savedInstanceState: Bundle?) {
        val binding = mapWidgetBinding ?: return
        // A configuration supplied by the host takes priority; the default is stored back so later
        // reads of widgetConfig find a value.
        val configuration = widgetConfig ?: PTRMapWidgetConfiguration.defaultConfiguration()
        widgetConfig = configuration
        // The handlers are in place before listeners hear that the view was created.
        mapWidgetEventsHandler = MapWidgetEventsHandler(this)
        mapEventsHandler = MapEventsHandler(this)
        locationUpdatesEventsHandler = LocationUpdatesEventsHandler(this)
        exitButtonEventsHandler = ExitButtonEventsHandler()
        advertise(OnViewCreatedListenerAction)
        // The loading started above ends once the map has loaded; show requests report their own loading
        mapDidEndLoadingTaskHandler.handle { advertise(NotifyLoadingEndedHandler) }
        // The map fragment reports back to this widget through its workers
        val mapFragment = PTRMapFragment()
        // A weak reference, so the child fragment does not keep this widget alive.
        mapFragment.mapWidget = WeakReference(this)
        mapFragment.mapEventsWorker = MapWidgetEventDispatcher(this)
        val locationWorker = LocationWorker(this)
        mapFragment.locationWorker = locationWorker
        // Without a Pointr instance, the location worker is never registered for position updates.
        getPointr()?.positionManager?.addListener(locationWorker)
        this.mapFragment = mapFragment
        // commitAllowingStateLoss lets the transaction go through even after the state was saved,
        // at the cost of losing it on restore.
        childFragmentManager.beginTransaction().replace(R.id.mapFragmentHolder, mapFragment).commitAllowingStateLoss()
        // Both exit buttons share one visibility. GONE keeps them hidden through
        // hideWidgetComponents and showWidgetComponents, which only switch between VISIBLE and
        // INVISIBLE.
        val exitVisibility = if (configuration.isExitButtonShown()) View.VISIBLE else View.GONE
        binding.exitButton.visibility = exitVisibility
        binding.loaderExitButton.visibility = exitVisibility
        binding.exitButton.setOnClickListener { advertise(ExitButtonClickAction(this, binding)) }
        binding.loaderExitButton.setOnClickListener { advertise(LoaderExitButtonClickAction(this, binding)) }
        // Clicks are advertised again, but only listeners that implement
        // PTRMapTrackingModeButton.Listener get them; the safe cast skips the others.
        binding.mapTrackingModeButton.addListener(object : PTRMapTrackingModeButton.Listener { override fun onClick() = advertise { (it as? PTRMapTrackingModeButton.Listener)?.onClick() } })
        // Runs last, once the binding, configuration, handlers and child map fragment are all in
        // place.
        SetupComponentsAndHandlersAction(configuration, this, binding).invoke()
    }

    override fun onDestroyView() {
        toastTimer?.cancel()
        // With the binding cleared, any runOnUiThread block still queued returns early instead of
        // touching destroyed views.
        mapWidgetBinding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Drops show requests and map tasks that are still waiting, so none of them runs after the
        // fragment is gone.
        pendingTasksHandler.cancelOperations()
        mapDidEndLoadingTaskHandler.cancelOperations()
        executor.cancelJobs()
        executorService.shutdown()
        super.onDestroy()
    }

    // ---- Widget components ----

    private fun componentViews(binding: MapWidgetBinding): List<View> = listOfNotNull(
        binding.levelSelectorView, binding.mapTrackingModeButton, binding.exitButton, binding.arButton,
        searchFragment?.view
    )

    /**
     * Hides only views that are VISIBLE, making them INVISIBLE so they keep their space. GONE
     * views, such as exit buttons turned off by the configuration, stay GONE.
     */
    fun hideWidgetComponents() = executor.runOnUiThread {
        val binding = mapWidgetBinding ?: return@runOnUiThread
        componentViews(binding).forEach { if (it.visibility == View.VISIBLE) it.visibility = View.INVISIBLE }
    }

    /**
     * Restores only INVISIBLE views, the ones hideWidgetComponents switched. Any view that is
     * INVISIBLE at this point becomes visible, whatever hid it.
     */
    fun showWidgetComponents() = executor.runOnUiThread {
        mapWidgetBinding?.let { binding ->
            componentViews(binding).forEach { if (it.visibility == View.INVISIBLE) it.visibility = View.VISIBLE }
        }
        advertise(ShowWidgetComponentsListener(this))
        // Cleared only after the advertisement above, so listeners can still run it during that
        // call.
        pendingAction = null
    }

    /**
     * Hiding always runs. Showing needs the loading view to be enabled, and a null configuration
     * counts as enabled through the != false check. Listeners are told in both cases, even when
     * the overlay stayed hidden.
     */
    fun setLoading(isLoading: Boolean) = executor.runOnUiThread {
        val binding = mapWidgetBinding ?: return@runOnUiThread
        if (!isLoading) {
            hideLoaderOverlay()
        } else if (widgetConfig?.isLoadingViewEnabled() != false) {
            // Cancelling a running fade also skips its end action, which would otherwise set the
            // overlay GONE after it is shown again. Alpha is reset because an interrupted fade
            // leaves it at 0 or partway.
            binding.loadingOverlay.animate().cancel()
            binding.loadingOverlay.alpha = 1.0f
            binding.loadingOverlay.visibility = View.VISIBLE
        }
        advertise(SetLoadingListenerAction(binding, isLoading))
    }

    fun hideLoaderOverlay() = executor.runOnUiThread {
        val overlay = mapWidgetBinding?.loadingOverlay ?: return@runOnUiThread
        // An overlay that is not VISIBLE has nothing to fade, so it is left as it is.
        if (overlay.visibility != View.VISIBLE) return@runOnUiThread
        // Fades over 300 ms and then sets GONE; alpha stays at 0 until setLoading(true) resets it.
        overlay.animate().alpha(0.0f).setDuration(300L).withEndAction { overlay.visibility = View.GONE }.start()
    }

    fun showErrorDialog(
        error: PTRError,
        retry: PTRDialog.PtrDialogButtonModel? = null,
        dismiss: PTRDialog.PtrDialogButtonModel? = null
    ) = executor.runOnUiThread {
        // Without a context, for example once the fragment is detached, no dialog is shown.
        val context = context ?: return@runOnUiThread
        // Image, title and message come from the error's resource ids; the retry and dismiss
        // buttons are passed through as given, and either may be null.
        PTRDialog(context, PTRDialog.PtrDialogModel(error.imageId, getString(error.titleId), getString(error.messageId), retry, dismiss)).show()
    }

    fun showDataLoadMessages(ptrDataLoadState: PtrDataLoadState) {
        // Only the final state changes the widget: the loader is hidden once the data is up to date
        if (ptrDataLoadState == PtrDataLoadState.UPTO_DATE) hideLoaderOverlay()
    }

    fun setBottomMargin(margin: Int) = executor.runOnUiThread {
        // Adjusts the map view's parent container, not the map view itself. Nothing changes when
        // there is no map view or its container's params carry no margins.
        val container = mapFragment?.mapView?.parent as? ViewGroup ?: return@runOnUiThread
        val params = container.layoutParams as? ViewGroup.MarginLayoutParams ?: return@runOnUiThread
        params.bottomMargin = margin
        // Reassigning the params makes the container request a new layout with the new margin.
        container.layoutParams = params
    }

    fun clearActiveSelections() = executor.runOnUiThread {
        mapFragment?.unhighlightAllPois()
        mapWidgetBinding?.poiDetailsView?.hide()
    }

    // ---- Failures ----

    internal fun handleFailure(
        error: String,
        dataTypeError: PTRError,
        retryAction: (() -> Unit)?,
        dismissAction: (() -> Unit)?,
        callback: (String?) -> Unit
    ) {
        // Listeners hear about the failure first; the request's callback then always receives the
        // error text, whether or not a listener handled it.
        advertise(HandleFailureListenerAction(this, dataTypeError, retryAction, dismissAction, error))
        callback(error)
    }

    internal fun advertiseFailureToListener(
        error: PTRError?,
        retryAction: (() -> Unit)?,
        dismissAction: (() -> Unit)?,
        listener: PTRListener,
        debug_message: String
    ) {
        // A null error is reported as Generic.
        val ptrError = error ?: PTRError.Generic
        Plog.v("Map widget failure ${ptrError.name}: $debug_message")
        // The actions are stored on the error object, so a listener can offer retry and dismiss
        // from onFailure.
        ptrError.retryAction = retryAction
        ptrError.dismissAction = dismissAction
        (listener as? MapWidgetEventsListener)?.onFailure(ptrError)
    }

    // ---- Site ----

    fun showSite(site: Site, type: PTRMapAnimationType = PTRMapAnimationType.standard, onComplete: (String?) -> Unit = ShowSiteFailureNoopCallback) {
        // Unlike the id and external-id overloads, this one records the selected site at once,
        // before the queued task runs.
        userSelectedSite = site
        advertise(ShowSiteStartLoadingNotifier)
        // The retry is built from the same site, type and callback as this request.
        pendingTasksHandler.handle(ShowSiteTask(this, site, type, onComplete, ShowSiteRetryAction(this, site, type, onComplete)))
    }

    fun showSite(siteId: Int, animationType: PTRMapAnimationType = PTRMapAnimationType.standard, onComplete: (String?) -> Unit = ShowSiteFallbackNoopCallback) {
        // Nothing is recorded here; the site is resolved only when the queued task runs.
        advertise(ShowSiteStartLoadingNotifierAlt)
        pendingTasksHandler.handle(ShowSiteByIdTask(this, siteId, DismissSiteAction(this, siteId, animationType, onComplete), onComplete, animationType))
    }

    fun showSite(siteExternalId: String, animationType: PTRMapAnimationType = PTRMapAnimationType.standard, callback: (String?) -> Unit = NoOpStringCallback) {
        advertise(startLoadingListener)
        pendingTasksHandler.handle(ShowSiteByNameTask(this, siteExternalId, ShowPathFindingSiteAction(this, siteExternalId, animationType, callback), callback, animationType))
    }

    internal fun showSiteInternal(site: Site, type: PTRMapAnimationType, callback: (String?) -> Unit) {
        // Choosing a site clears building and level, so no level from an earlier request is kept.
        userSelectedSite = site
        userSelectedBuilding = null
        userSelectedLevel = null
        // When mapFragment is null, no tiles load and callback is not invoked.
        mapFragment?.loadTilesForSite(site, ShowSiteInternalCallback(this, site, type, callback))
    }

    // ---- Building ----

    fun showBuilding(building: Building, type: PTRMapAnimationType = PTRMapAnimationType.standard, onComplete: (String?) -> Unit = ShowBuildingNoOpStringCallback) {
        advertise(ShowBuildingStartLoadingListener)
        val retry = ShowBuildingOnBuildingAction(this, building, type, onComplete)
        // Retry repeats this building request; dismiss is built from the building's site instead.
        val dismiss = ShowBuildingOnSiteAction(this, building.site, type)
        // The error callback wraps onComplete together with retry and dismiss, so a failed load
        // can offer both.
        pendingTasksHandler.handle { showBuildingInternal(building, type, ShowBuildingErrorCallback(onComplete, this, retry, dismiss)) }
    }

    fun showBuilding(siteId: Int, buildingId: Int, animationType: PTRMapAnimationType = PTRMapAnimationType.standard, onComplete: (String?) -> Unit = ShowBuildingNoOpStringCallbackSecond) {
        advertise(ShowBuildingStartLoadingListenerSecond)
        pendingTasksHandler.handle {
            // The result callback receives two empty Ref.ObjectRef holders, mutable boxes whose
            // element starts as null.
            ptrMapWidgetDataManager.getBuildingById(siteId, buildingId,
                ShowBuildingResultCallback(Ref.ObjectRef(), Ref.ObjectRef(), this, animationType, onComplete))
        }
    }

    fun showBuilding(siteExternalId: String, buildingExternalId: String, animationType: PTRMapAnimationType = PTRMapAnimationType.standard, onComplete: (String?) -> Unit = ShowBuildingEmptyErrorCallback) {
        advertise(ShowBuildingStartedNotifier)
        val retryAction = Ref.ObjectRef<(() -> Unit)?>()
        // Unlike the id overload, the retry holder is filled before the lookup; the last holder
        // starts empty.
        retryAction.element = ShowBuildingByIdRetryAction(this, siteExternalId, buildingExternalId, animationType, onComplete)
        pendingTasksHandler.handle {
            ptrMapWidgetDataManager.getBuilding(siteExternalId, buildingExternalId,
                ShowBuildingFallbackResultCallback(animationType, this, onComplete, retryAction, Ref.ObjectRef()))
        }
    }

    internal fun showBuildingInternal(building: Building, animationType: PTRMapAnimationType, callback: (String?) -> Unit) {
        // The site follows from the building, and the level is cleared.
        userSelectedSite = building.site
        userSelectedBuilding = building
        userSelectedLevel = null
        mapFragment?.loadTilesForBuilding(building, ShowBuildingInternalCallback(this, building, animationType, callback))
    }

    // ---- Level ----

    fun showLevel(level: Level, type: PTRMapAnimationType = PTRMapAnimationType.standard, animated: Boolean = true, onComplete: (String?) -> Unit = ShowLevelNoOpErrorCallback) {
        advertise(ShowLevelStartLoadingListener)
        val retry = ShowLevelRetryAction(this, level, type, animated, onComplete)
        // Dismiss is built from the level's building, which may be null.
        val dismiss = ShowLevelBuildingAction(this, level.building, type)
        pendingTasksHandler.handle { showLevelInternal(level, type, animated, ShowLevelFailureCallback(onComplete, this, retry, dismiss)) }
    }

    fun showLevel(siteId: Int, buildingId: Int, index: Int, animationType: PTRMapAnimationType = PTRMapAnimationType.standard, onComplete: (String?) -> Unit = ShowLevelEmptyErrorCallback) {
        advertise(ShowLevelStartedNotifier)
        pendingTasksHandler.handle {
            // For lookups by id, animated is fixed to true.
            ptrMapWidgetDataManager.getBuildingLevelById(siteId, buildingId, index,
                ShowLevelResultHandler(Ref.ObjectRef(), Ref.ObjectRef(), this, animationType, true, onComplete))
        }
    }

    internal fun showLevelInternal(level: Level, type: PTRMapAnimationType, animated: Boolean, callback: (String?) -> Unit) {
        // All three selections follow from the level; a level without a building leaves both site
        // and building null.
        userSelectedSite = level.building?.site
        userSelectedBuilding = level.building
        userSelectedLevel = level
        mapFragment?.loadTilesForLevel(level, ShowLevelInternalCallback(this, level, type, animated, callback))
    }

    // ---- POI details ----

    fun showPoiDetails(poi: Poi, type: PTRMapAnimationType = PTRMapAnimationType.standard, origin: PTRPoiEventOrigin = PTRPoiEventOrigin.Integration, callback: ((String?) -> Unit)? = null) {
        advertise(ShowPoiDetailsStartLoadingA)
        val retry = ShowPoiDetailsRetryAction(this, poi, type, origin, callback)
        // Dismiss is built from the POI's site.
        val dismiss = ShowPoiDetailsSiteAction(this, poi.location.site, type, callback)
        pendingTasksHandler.handle {
            // Unlike showBuilding and showLevel, the internal call is also posted to the UI thread
            // inside the queued task.
            executor.runOnUiThread { showPoiDetailsInternal(poi, type, origin, ShowPoiDetailsFailureHandler(callback, this, retry, dismiss)) }
        }
    }

    fun showPoiDetails(siteId: Int, poiId: String, animationType: PTRMapAnimationType = PTRMapAnimationType.standard, onComplete: ((String?) -> Unit)? = null, eventOrigin: PTRPoiEventOrigin = PTRPoiEventOrigin.Integration) {
        advertise(ShowPoiDetailsStartLoadingB)
        val retryAction = Ref.ObjectRef<() -> Unit>()
        // Both holders are filled before the lookup; the dismiss one holds a site action for
        // siteId.
        retryAction.element = RetryPoiDetailsAction(this, siteId, poiId, animationType, onComplete, eventOrigin)
        val dismissAction = Ref.ObjectRef<() -> Unit>()
        dismissAction.element = DismissSiteAction(this, siteId, animationType, onComplete)
        pendingTasksHandler.handle {
            ptrMapWidgetDataManager.getPoiByInternalId(siteId, poiId,
                PoiDetailsActionsLambda(this, retryAction, dismissAction, onComplete, animationType, eventOrigin))
        }
    }

    fun showPoiDetails(siteExternalId: String, poiExternalId: String, animationType: PTRMapAnimationType = PTRMapAnimationType.standard, callback: ((String?) -> Unit)? = null) {
        advertise(ShowPoiDetailsStartLoadingC)
        pendingTasksHandler.handle(ShowPoiDetailsAction(this, siteExternalId, poiExternalId, animationType, callback))
    }

    internal fun showPoiDetailsInternal(poi: Poi, animationType: PTRMapAnimationType, origin: PTRPoiEventOrigin = PTRPoiEventOrigin.Integration, callback: (String?) -> Unit) {
        // A POI without a level fails at once with this message, and nothing is loaded.
        val level = poi.location.level ?: return callback("Level of poi ${poi.name} cannot be found")
        // Loads the POI's level with animation; an error from that load reaches callback
        // unchanged.
        showLevelInternal(level, animationType, true) { error ->
            if (error != null) {
                callback(error)
            } else executor.runOnUiThread {
                // On success the POI is selected on the UI thread, centred but not focused, before
                // callback(null) reports success.
                onPoiClicked(poi, shouldCenter = true, shouldFocus = false, origin = origin)
                callback(null)
            }
        }
    }

    /**
     * The POI is always centred; isFromSearch only decides whether the map zooms to the default
     * level.
     */
    fun onPoiClicked(poi: Poi, isFromSearch: Boolean, poiEventOrigin: PTRPoiEventOrigin) =
        onPoiClicked(poi, shouldCenter = true, shouldFocus = isFromSearch, origin = poiEventOrigin)

    fun onPoiClicked(poi: Poi, shouldCenter: Boolean, shouldFocus: Boolean, origin: PTRPoiEventOrigin) {
        // The analytics event is recorded first, even when the details view is turned off.
        getPointr()?.analyticsManager?.addPoiInteractionEvent(poi, PTRPoiInteractionEventAction.Selected, origin)
        // Without a map data worker, a fallback model is built with 0, and path finding is enabled
        // only when the configuration says so; a null configuration means disabled.
        val model = mapDataWorker?.getPoiDetails(poi) ?: PoiDetailsModel(poi, 0, widgetConfig?.isPathFindingEnabled() == true)
        mapFragment?.highlightPoi(poi)
        showPoiDetailsView(model, showBackButton = false)
        if (shouldCenter) focusMapOnPoi(model, isForSearchEvent = shouldFocus)
    }

    internal fun showPoiDetailsView(poiDetails: PoiDetailsModel, showBackButton: Boolean) = executor.runOnUiThread {
        val binding = mapWidgetBinding ?: return@runOnUiThread
        // The details view is skipped only when the configuration turns it off; a null
        // configuration still shows it.
        if (widgetConfig?.isPoiDetailViewEnabled() == false) return@runOnUiThread
        // Search is hidden before the details view is shown.
        searchFragment?.hide()
        advertise(SetModelAndShowCallback(binding.poiDetailsView, poiDetails, showBackButton))
    }

    internal fun focusMapOnPoi(poi: PoiDetailsModel, isForSearchEvent: Boolean) {
        userInteractionOccurred = true
        // Switches to the POI's level without zooming to it; a POI without a level is only
        // animated to.
        poi.poi.location.level?.let { level -> mapFragment?.show(level, shouldZoomToLevel = false) }
        // zoomToDefault is true only for search events.
        mapFragment?.animateMapViewToPoi(poi.poi, zoomToDefault = isForSearchEvent, onComplete = FocusMapOnPoiNoOpCallback)
    }

    fun focusMapOnPoiWithTiltedMap(poi: Poi, completion: (String?) -> Unit = FocusMapOnPoiTiltedNoOpCallback) {
        userInteractionOccurred = true
        // Focuses on the POI's coordinates with the tilt from TILTED_MAP_ANGLE; completion is
        // handed on through TiltedMapSubmitCallback.
        mapFragment?.focus(poi.location.lat, poi.location.lon, tilt = TILTED_MAP_ANGLE, onComplete = TiltedMapSubmitCallback(this, completion))
    }

    // ---- POI category ----

    fun showPoiCategory(site: Site, animationType: PTRMapAnimationType = PTRMapAnimationType.standard, categoryName: String, callback: (String?) -> Unit = PoiCategoryNoOpStringCallback) {
        advertise(PoiCategoryStartLoadingNotifier)
        pendingTasksHandler.handle(ShowPoiCategoryAction(site, animationType, this, categoryName, callback))
    }

    fun showPoiCategory(siteExternalId: String, animationType: PTRMapAnimationType = PTRMapAnimationType.standard, categoryName: String, callback: (String?) -> Unit = PoiCategoryNoOpErrorCallback) {
        advertise(PoiCategoryStartLoadingNotifierCopy)
        pendingTasksHandler.handle(PoiCategoryLookupAction(animationType, this, siteExternalId, categoryName, callback))
    }

    fun showPoiCategory(siteId: Int, animationType: PTRMapAnimationType = PTRMapAnimationType.standard, categoryName: String, onComplete: ((String?) -> Unit)? = null) {
        advertise(NotifyLoadingStartedListener)
        // A missing onComplete is replaced for the lookup result, while the retry keeps the
        // original onComplete, which may be null.
        val callback = onComplete ?: PoiCategoryNoOpLogger
        // The dismiss holder stays empty here.
        val dismiss = Ref.ObjectRef<(() -> Unit)?>()
        pendingTasksHandler.handle {
            // Inside the task and before the lookup, interaction is marked and any highlight or
            // open details view is cleared.
            userInteractionOccurred = true
            clearActiveSelections()
            ptrMapWidgetDataManager.getPoiCategoryById(siteId, categoryName, SiteCategoryResultHandler(this, animationType,
                ShowPoiCategoryRetryAction(this, siteId, animationType, categoryName, onComplete), dismiss, callback))
        }
    }

    // ---- Path finding ----

    fun showPathFinding(site: Site, poi: Poi, animationType: PTRMapAnimationType = PTRMapAnimationType.standard, onComplete: ((String?) -> Unit)? = null) {
        advertise(ShowPathFindingStartLoadingListener)
        // PoiPathSessionCallback hands its fourth argument to handleFailure as the retry and the fifth as the dismiss
        val callback = PoiPathSessionCallback(this, poi, animationType,
            PathFindingRetryAction(this, site, poi, animationType, onComplete), PoiDetailsAction(this, poi, animationType, onComplete), onComplete)
        // The site only feeds the retry; the path itself is requested by POI alone.
        pendingTasksHandler.handle { ptrMapWidgetDataManager.startPathTo(poi, callback) }
    }

    fun showPathFinding(siteId: String, poiId: String, animationType: PTRMapAnimationType = PTRMapAnimationType.standard, onComplete: ((String?) -> Unit)? = null) {
        advertise(MapWidgetLoadingNotifier)
        // Both holders are filled before the lookup runs.
        val retryRef = Ref.ObjectRef<() -> Unit>()
        retryRef.element = ShowPathFindingRetryAction(animationType, this, siteId, poiId, onComplete)
        val detailsRef = Ref.ObjectRef<() -> Unit>()
        detailsRef.element = ShowPathFindingSiteAction(this, siteId, animationType, onComplete)
        pendingTasksHandler.handle {
            ptrMapWidgetDataManager.getPoiAndSiteByExternalId(siteId, poiId,
                PathFindingResultHandler(retryRef, detailsRef, this, animationType, onComplete, siteId))
        }
    }

    fun showPathFinding(siteId: Int, poiId: String, animationType: PTRMapAnimationType = PTRMapAnimationType.standard, onComplete: ((String?) -> Unit)? = null) {
        advertise(ShowLevelStartedNotifierSecond)
        // PathFindingResultCallback hands its first ref to handleFailure as the retry and its second as the dismiss
        val retryRef = Ref.ObjectRef<() -> Unit>()
        retryRef.element = ShowPathFindingIndexRetryAction(siteId, animationType, this, poiId, onComplete)
        val dismissRef = Ref.ObjectRef<() -> Unit>()
        dismissRef.element = ShowPoiDetailsIndexDismissAction(siteId, animationType, this, poiId, onComplete)
        pendingTasksHandler.handle {
            ptrMapWidgetDataManager.getPoiAndSite(siteId, poiId,
                PathFindingResultCallback(retryRef, dismissRef, this, animationType, onComplete, siteId))
        }
    }

    internal fun showPathFindingInternal(session: PathSession, type: PTRMapAnimationType, callback: (String?) -> Unit) {
        // Without a map fragment, the callback fails at once with this message.
        val mapFragment = mapFragment ?: return callback("Map is not available")
        // Waits on the map fragment's own ready handler, a queue separate from
        // pendingTasksHandler; the session callback is then invoked on the UI thread with null.
        mapFragment.fragmentReadyTaskHandler.handle {
            executor.runOnUiThread { PathFindingSessionCallback(this, callback, session).invoke(null) }
        }
    }

    fun startNavigation(poi: Poi) {
        // Without a binding nothing happens, not even the loading state.
        val binding = mapWidgetBinding ?: return
        advertise(ShowRouteLoadingCallback(binding))
        // The result is untyped: only a PathSession starts navigation, and anything else,
        // including null, hides the route loading again.
        mapFragment?.routeWorker?.requestPathSession(this, poi) { _: Any?, session: Any? ->
            if (session is PathSession) StartNavigationAction(this, session).invoke()
            else advertise(HideRouteLoadingCallback(binding))
        }
    }

    fun calculateRouteSummaryForPoi(poi: Poi) {
        val binding = mapWidgetBinding ?: return
        advertise(ShowRouteLoadingCallback(binding))
        // Follows the same pattern as startNavigation: a Path shows the summary, and anything else
        // hides the loading.
        mapFragment?.routeWorker?.requestDirections(this, poi) { _: Any?, path: Any? ->
            if (path is Path) ShowRouteSummaryAction(this, path, poi).invoke()
            else advertise(HideRouteLoadingCallback(binding))
        }
    }

    // ---- Coordinate ----

    fun focusOnCoordinate(
        siteId: Int, buildingId: Int, levelIndex: Int, latitude: Double, longitude: Double,
        animationType: PTRMapAnimationType = PTRMapAnimationType.standard,
        onComplete: (String?) -> Unit = FocusOnCoordinateNoOpCallback
    ) {
        advertise(AdvertiseStartLoadingListener)
        // Nothing is selected before the queued action runs with the coordinates and the site,
        // building and level address.
        pendingTasksHandler.handle(FocusOnCoordinateAction(latitude, longitude, siteId, buildingId, levelIndex, animationType, this, onComplete))
    }

    // ---- Deep links ----

    fun showDeepLinkAction(action: PTRDeepLinkAction, animationType: PTRMapAnimationType = PTRMapAnimationType.standard, onComplete: (String?) -> Unit = DeepLinkUrlNoOpCallback) {
        // Unlike the other show requests, this one advertises no loading start.
        pendingTasksHandler.handle(DeepLinkActionDispatch(action, this, animationType, onComplete))
    }

    companion object {
        private const val TILTED_MAP_ANGLE = 60.0

        /**
         * Static forwarders that take the fragment as their first argument and call its instance
         * method with the rest unchanged.
         */
        internal fun showBuildingInternal(fragment: PTRMapWidgetFragment, building: Building, animationType: PTRMapAnimationType, callback: (String?) -> Unit) =
            fragment.showBuildingInternal(building, animationType, callback)

        internal fun handleFailure(
            ptrMapWidgetFragment: PTRMapWidgetFragment, error: String, errorCode: PTRError,
            retryAction: (() -> Unit)?, dismissAction: (() -> Unit)?, callback: (String?) -> Unit
        ) = ptrMapWidgetFragment.handleFailure(error, errorCode, retryAction, dismissAction, callback)

        internal fun advertiseFailureToListener(
            fragment: PTRMapWidgetFragment, error: PTRError?, retryAction: (() -> Unit)?,
            dismissAction: (() -> Unit)?, listener: PTRListener, debug_message: String
        ) = fragment.advertiseFailureToListener(error, retryAction, dismissAction, listener, debug_message)
    }
}

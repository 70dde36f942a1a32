/*
 * A RelativeLayout overlay that lets the user steer a position pin with a joystick and pick a
 * site, building and level from three stacked spinners. The constructor turns GPS positioning off
 * in the runtime configuration, builds the joystick, spinners and a hide/show button, then fills
 * the site spinner. Picking a site refills the buildings and resets the levels. Picking a building
 * refills the levels, and each choice is passed to the joystick view. Every spinner list starts
 * with an "Unknown" entry, so a list index is the spinner position minus one. Through
 * JoystickListener the joystick asks back for the displayed level and rotation, read from the
 * weakly held MapFocusController.
 */
package com.brabevel.core.map.views.helper_views.joystick

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Spinner
import com.mapbox.mapboxsdk.maps.MapView
import com.brabevel.MapFocusController
import com.brabevel.core.R
import com.brabevel.core.configuration.MutableConfiguration
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.helpers.UnitUtil
import com.brabevel.core.map.models.JoystickListener
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.site.SiteManager
import com.brabevel.core.util.Utils
import java.lang.ref.WeakReference

class PinControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): RelativeLayout(context, attrs, defStyleAttr),
    JoystickListener,
    AdapterView.OnItemSelectedListener {
    /**
     * The ids are generated once in the companion, so every instance uses the same three values;
     * onItemSelected uses them to tell which spinner fired.
     */
    companion object {
        /**
         * Size in dp of the square joystick panel; it is converted to pixels in init.
         */
        private const val DEFAULT_PIN_PANEL_SIZE = 150
        private const val DEFAULT_FLOOR_CHANGE_BUTTON_SIZE = 40
        const val NO_MAP_ERROR = "There should be a PointrTileMap in the same hierarchy level with DebugConsole"
        /**
         * View.generateViewId() returns ids that do not clash with aapt-generated resource ids.
         */
        private val SITE_SPINNER_VIEW_ID = View.generateViewId()
        private val BUILDING_SPINNER_VIEW_ID = View.generateViewId()
        private val LEVEL_SPINNER_VIEW_ID = View.generateViewId()
    }

    /**
     * Held weakly, so the joystick callbacks return null when it is unset, cleared on detach, or
     * garbage-collected.
     */
    internal var mapDataWorker: WeakReference<MapFocusController>? = null
    /**
     * Nullable because onDetachedFromWindow removes and drops the joystick; every later use goes
     * through safe calls.
     */
    private var pinJoystickView: PinJoystickView? = null
    /**
     * These three lists mirror the spinner entries shifted by one, since position 0 of each
     * spinner is "Unknown".
     */
    private val availableSites = mutableListOf<Site>()
    private val availableBuildings = mutableListOf<Building>()
    private val availableLevels = mutableListOf<Level>()

    /**
     * Rebuilds the spinners whenever site data changes; it is registered on attach and removed on
     * detach, so it only fires while the view is on screen.
     */
    private val siteManagerListener = object : SiteManager.Listener {
        override fun onSiteManagerDataChanged() {
            functionalizeSiteSelector()
        }
    }
    private val siteSelector: Spinner = Spinner(context)
    private val buildingSelector: Spinner = Spinner(context)
    private val levelSelector: Spinner = Spinner(context)

    init {
        // The pin is moved by hand, so GPS positioning is switched off
        val config = MutableConfiguration()

        config.positionManagerConfiguration.isGpsEnabled = false
        config.positionManagerConfiguration.isGpsTrackingEnabled = false
        config.positionManagerConfiguration.isGpsTrackingEnabledInForeground = false
        config.positionManagerConfiguration.isGpsTrackingEnabledInBackground = false

        // The config is applied only when a Pointr instance exists; otherwise GPS settings are
        // left unchanged.
        Pointr.getPointr()?.configurationManager?.updateRuntimeConfiguration(config)

        val displayMetrics = context.resources.displayMetrics
        val displayDpi = displayMetrics.densityDpi

        pinJoystickView = PinJoystickView(context)
        pinJoystickView?.addListener(this)

        pinJoystickView?.id = View.generateViewId()
        val joystickSize = UnitUtil.convertDpToPixel(
            DEFAULT_PIN_PANEL_SIZE.toFloat(),
            displayDpi.toFloat()
        ).toInt()

        val layoutParams = LayoutParams(joystickSize, joystickSize)
        layoutParams.addRule(CENTER_HORIZONTAL)
        layoutParams.addRule(ALIGN_PARENT_BOTTOM)

        pinJoystickView?.layoutParams = layoutParams

        pinJoystickView?.let { addView(it) }

        // The spinners are 40 dp tall and stacked above the joystick at the right edge. Their
        // bottom margins are 120, 70 and 20 dp, so they span 120–160, 70–110 and 20–60 dp with 10
        // dp gaps, and the button sits above them at 180 dp.
        siteSelector.id = SITE_SPINNER_VIEW_ID
        siteSelector.minimumWidth = Utils.dpToPx(120)

        val siteSpinnerParams = LayoutParams(Utils.dpToPx(120), Utils.dpToPx(40))

        // The joystick was created a few lines above, so these rules are always added here.
        pinJoystickView?.let {
            val joystickViewId = it.id
            siteSpinnerParams.addRule(ALIGN_PARENT_END)
            siteSpinnerParams.addRule(ABOVE, joystickViewId)
            siteSpinnerParams.bottomMargin = Utils.dpToPx(120)
        }

        siteSelector.layoutParams = siteSpinnerParams
        siteSelector.setBackgroundResource(R.drawable.spinner_background)

        addView(siteSelector)

        buildingSelector.setBackgroundResource(R.drawable.spinner_background)
        buildingSelector.id = BUILDING_SPINNER_VIEW_ID

        val buildingSpinnerParams = LayoutParams(Utils.dpToPx(120), Utils.dpToPx(40))
        pinJoystickView?.let {
            val joystickViewId = it.id
            buildingSpinnerParams.addRule(ALIGN_PARENT_END)
            buildingSpinnerParams.addRule(ABOVE, joystickViewId)
            buildingSpinnerParams.bottomMargin = Utils.dpToPx(70)
        }

        buildingSelector.layoutParams = buildingSpinnerParams

        addView(buildingSelector)

        levelSelector.setBackgroundResource(R.drawable.spinner_background)
        levelSelector.id = LEVEL_SPINNER_VIEW_ID
        val floorChangeParams = LayoutParams(Utils.dpToPx(120), Utils.dpToPx(40))

        pinJoystickView?.let {
            val joystickViewId = it.id
            floorChangeParams.addRule(ALIGN_PARENT_END)
            floorChangeParams.addRule(ABOVE, joystickViewId)
            floorChangeParams.bottomMargin = Utils.dpToPx(20)
        }

        levelSelector.layoutParams = floorChangeParams

        addView(levelSelector)

        // A toggle button that hides or shows all three spinners together and swaps its own label.
        val locationControlsSwitch = Button(context)
        locationControlsSwitch.setBackgroundResource(R.drawable.spinner_background)
        val hideButtonParams = LayoutParams(LayoutParams.WRAP_CONTENT, Utils.dpToPx(40))
        hideButtonParams.addRule(ABOVE, pinJoystickView!!.id)
        hideButtonParams.addRule(ALIGN_PARENT_END)
        hideButtonParams.bottomMargin = Utils.dpToPx(180)
        locationControlsSwitch.layoutParams = hideButtonParams
        locationControlsSwitch.text = context.getString(R.string.hide)
        locationControlsSwitch.setOnClickListener {
            // Only the level spinner is checked, which works because all three spinners always
            // change visibility together.
            if (levelSelector.visibility == View.VISIBLE) {
                levelSelector.visibility = View.GONE
                buildingSelector.visibility = View.GONE
                siteSelector.visibility = View.GONE

                locationControlsSwitch.text = context.getString(R.string.show)
            } else {
                levelSelector.visibility = View.VISIBLE
                buildingSelector.visibility = View.VISIBLE
                siteSelector.visibility = View.VISIBLE

                locationControlsSwitch.text = context.getString(R.string.hide)

            }
        }

        addView(locationControlsSwitch)

        // This is the first fill of the spinners; the same method runs again from
        // siteManagerListener.
        functionalizeSiteSelector()
    }

    /**
     * Looks only at direct siblings in the parent and returns the first MapView. It must run while
     * the view has a ViewGroup parent, because the cast fails otherwise.
     */
    private fun findMap(): MapView? {
        val parentView = parent as ViewGroup
        for (i in 0 until parentView.childCount) {
            val view = parentView.getChildAt(i)
            if (view is MapView) {
                return view
            }
        }
        return null
    }

    private fun functionalizeSiteSelector() {

        var siteManager = Pointr.getPointr()?.siteManager

        // If there is no Pointr instance or site manager, the list ends up empty and the spinner
        // shows only "Unknown".
        availableSites.clear()
        availableSites.addAll(
            siteManager?.getSites()?.toList() ?: emptyList()
        )
        val siteAdapter = ArrayAdapter(
            context,
            android.R.layout.simple_spinner_item,
            siteSpinnerItems
        )
        siteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // setSelection(0, false) moves to "Unknown" without animating. The building and level
        // adapters below are built from whatever those lists currently hold.
        siteSelector?.apply {
            adapter = siteAdapter
            setSelection(0, false)
            this.onItemSelectedListener = this@PinControlView
            this.prompt = "Select Site"
            this.setPopupBackgroundResource(R.color.gray)
        }
        val buildingAdapter = ArrayAdapter(
            context,
            android.R.layout.simple_spinner_item,
            buildingSpinnerItems
        )
        buildingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        buildingSelector?.apply {
            adapter = buildingAdapter
            setSelection(0)
            this.onItemSelectedListener = this@PinControlView
            this.prompt = "Select Building"
            this.setPopupBackgroundResource(R.color.gray)
        }

        val levelAdapter = ArrayAdapter(
            context,
            android.R.layout.simple_spinner_item,
            levelSpinnerItems
        )
        levelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        levelSelector?.apply {
            adapter = levelAdapter
            setSelection(0)
            this.onItemSelectedListener = this@PinControlView
            this.prompt = "Select Level"
            this.setPopupBackgroundResource(R.color.gray)
        }
    }

    /**
     * Each read builds a fresh list. For example, buildings A and B give ["Unknown", "A", "B"],
     * and position 2 maps to availableBuildings[1].
     */
    private val buildingSpinnerItems: List<String>
        get() {
            val buildings = availableBuildings.map {
                it.title
            }.toMutableList()
            buildings.add(0, "Unknown")
            return buildings
        }

    private val levelSpinnerItems: List<String>
        get() {
            val levels = availableLevels.map {
                it.title
            }.toMutableList()
            levels.add(0, "Unknown")
            return levels
        }

    private val siteSpinnerItems: List<String>
        get() {
            val sites = availableSites.map {
                it.title
            }.toMutableList()
            sites.add(0, "Unknown")
            return sites
        }

    /**
     * Replaces the building list with the site's buildings and selects "Unknown". It then resets
     * the level list from the invalid building, so the levels of the previously chosen building do
     * not remain.
     */
    private fun populateBuildingSpinnerValues(site: Site) {
        availableBuildings.clear()
        availableBuildings.addAll(site.buildings)
        val buildingAdapter = ArrayAdapter(
            context,
            android.R.layout.simple_spinner_item,
            buildingSpinnerItems
        )
        buildingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        buildingSelector?.apply {
            adapter = buildingAdapter
            setSelection(0)
            this.onItemSelectedListener = this@PinControlView
            this.prompt = "Select Building"
            this.setPopupBackgroundResource(R.color.gray)
        }
        buildingAdapter.notifyDataSetChanged()
        populateLevelSpinnerValues(Building.invalidBuilding())
    }

    /**
     * Replaces the level list with the building's levels, rebuilds the adapter and selects
     * "Unknown".
     */
    private fun populateLevelSpinnerValues(building: Building) {
        availableLevels.clear()
        availableLevels.addAll(building.levels)
        val levelAdapter = ArrayAdapter(
            context,
            android.R.layout.simple_spinner_item,
            levelSpinnerItems
        )
        levelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        levelSelector?.apply {
            adapter = levelAdapter
            setSelection(0)
            this.onItemSelectedListener = this@PinControlView
            this.prompt = "Select Level"
            this.setPopupBackgroundResource(R.color.gray)

        }
        levelAdapter.notifyDataSetChanged()
    }

    /**
     * Visibility changes only when a MapView sibling is found. Without one the method logs a
     * warning and leaves visibility as it was.
     */
    fun bindPinControls(bind: Boolean) {

        val map = findMap()
        if (null == map) {
            Plog.w("There should be a PointrTileMap in the same hierarchy level with DebugConsole, pin controls won't work")
            return
        }
        visibility = if (bind) View.VISIBLE else View.GONE
    }

    /**
     * Registration happens here rather than in init because findMap needs a parent, which is only
     * present once the view is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Pointr.getPointr()?.siteManager?.addListener(siteManagerListener)
        bindPinControls(true)
    }

    /**
     * The joystick is created only in init, so after detach this view has no joystick even if it
     * is attached again. Spinner selections then reach only the null-safe calls.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Pointr.getPointr()?.siteManager?.removeListener(siteManagerListener)
        pinJoystickView?.removeListener()
        removeView(pinJoystickView)
        pinJoystickView = null
        mapDataWorker = null
    }

    /**
     * The spinner is identified by the adapter view's id, which is set from the companion ids.
     */
    override fun onItemSelected(adapterView: AdapterView<*>?,
                                view: View?,
                                position: Int,
                                l: Long) {
        if (null == view) {
            Plog.i("Do not act on null view")
            return
        }
        val index = adapterView?.id
        when (index) {
            SITE_SPINNER_VIEW_ID -> {
                // Position 0 gives -1, which passes the bound check and is treated as "Unknown",
                // so an invalid site is sent. The check also skips a position beyond the current
                // list.
                val itemIndex = position - 1
                if (itemIndex < availableSites.size) {

                    if (position == 0) {
                        pinJoystickView?.changeSite(Site.invalidSite())
                        populateBuildingSpinnerValues(Site.invalidSite())
                    } else {
                        val site = availableSites[itemIndex]
                        pinJoystickView?.changeSite(site)
                        populateBuildingSpinnerValues(site)
                    }

                }
            }
            // This follows the same position-minus-one mapping; choosing a building refills only
            // the levels.
            BUILDING_SPINNER_VIEW_ID -> {
                val buildingIndex = position - 1
                if (buildingIndex < availableBuildings.size) {

                    if (position == 0) {
                        pinJoystickView?.changeBuilding(Building.invalidBuilding())
                        populateLevelSpinnerValues(Building.invalidBuilding())
                    } else {
                        val building = availableBuildings[buildingIndex]
                        pinJoystickView?.changeBuilding(building)
                        populateLevelSpinnerValues(building)
                    }

                }
            }
            // Selecting a level does not refill any other spinner; it only passes the level, or an
            // invalid one for "Unknown", to the joystick.
            LEVEL_SPINNER_VIEW_ID -> {
                val itemIndex = position - 1
                if (itemIndex < availableLevels.size) {

                    if (position == 0) {
                        pinJoystickView?.setJoystickLevel(Level.invalidLevel())
                    } else {
                        val level = availableLevels[itemIndex]
                        pinJoystickView?.setJoystickLevel(level)
                    }

                }
            }
        }
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {
        Plog.v("Do nothing")
    }

    /**
     * Called by the joystick; the result is null if the controller is unset or has been collected.
     */
    override fun onJoystickRequestedDisplayedLevel(): Level? {
        return mapDataWorker?.get()?.currentLevel
    }

    /**
     * Follows the controller, then a second weak reference to the fragment, then the map fragment.
     * A broken link at any step gives null.
     */
    override fun onJoystickRequestedDisplayedRotation(): Double? {
        return mapDataWorker?.get()?.fragmentRef?.get()?.mapFragment?.rotationalDirection
    }
}

/*
 * A hideable bottom sheet shows a route summary (destination, location chain, arrival estimate and
 * step list) and reports user actions to listeners. setModel stores the model, then through
 * UI-thread posts fills the views and raises the peek height from the sheet's measured height.
 * Navigate and dismiss clicks are sent as RouteSummaryViewAction events through the weakly held
 * advertiser. Both kinds of click share one clickFuture, so a second click on either button within
 * 500 ms is dropped. The binding is cleared on detach, and from then on the view-updating methods
 * leave the views untouched.
 */
package com.brabevel.core.map.views.route

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.brabevel.RouteSummaryBinding
import com.brabevel.core.R
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.BottomSheet
import com.brabevel.core.map.models.RouteSummaryViewAction
import com.brabevel.core.map.models.events_listeners.RouteSummaryEventsListener
import com.brabevel.core.map.viewmodels.route.RouteSummaryViewModel
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.BottomSheetView
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.Utils
import com.brabevel.core.util.isScreenReaderOn
import com.brabevel.core.util.internal.advertise
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.lang.ref.WeakReference
import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class RouteSummaryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), BottomSheetView {

    /**
     * This value is in dp; animatePeek converts it to pixels and adds it to the sheet layout's
     * measured height.
     */
    private val peekHeight: Int = 48
    override lateinit var bottomSheet: BottomSheet
    lateinit var routeSummaryModel: RouteSummaryViewModel

    private var binding: RouteSummaryBinding? = null

    /**
     * The 500 ms unlock tasks run on this single background thread, so they clear clickFuture off
     * the UI thread.
     */
    private val executor = Executors.newSingleThreadScheduledExecutor()
    /**
     * This field is non-null while a click lock is held, and because navigate and dismiss share
     * it, a click on one button also blocks the other.
     */
    private var clickFuture: ScheduledFuture<*>? = null

    /**
     * When this reference is null or its advertiser has been collected, no action is reported, but
     * the click lock is still taken.
     */
    public var advertiser: WeakReference<PTRAdvertiserImpl<PTRListener>>? = null

    init {
        binding = RouteSummaryBinding.inflate(LayoutInflater.from(context), this)
        binding?.apply {
            stepsList.adapter = RouteStepListAdapter()
            navigateButton.setOnClickListener {
                onNavigateClick(it)
            }

            dismissButton.setOnClickListener {
                onDismissClick(it)
            }

            // Container taps only do something when a screen reader is on; see onContainerClick.
            this@RouteSummaryView.setOnClickListener {
                onContainerClick(it)
            }

            initBottomSheet(
                this@RouteSummaryView,
                hideable = true,
                peekConstraintView = sheetLayout
            )
        }
    }

    // Clicks arriving within 500ms of the previous one are ignored and restart the wait.
    private fun onNavigateClick(view: View) {
        // For example, a click at 0 ms is reported and locks until 500 ms, a click at 300 ms is
        // ignored and moves the unlock to 800 ms, and a click at 900 ms is reported again.
        if (clickFuture != null) {
            Plog.v("Its a repetitive click within 500ms. Will not act on it")
            // Cancelling the pending unlock is what lets each ignored click extend the wait;
            // without it the earlier task would clear the lock at its original time.
            clickFuture?.cancel(true)
            clickFuture = executor.schedule({
                releaseNavigateRepeatLock()
            }, 500, TimeUnit.MILLISECONDS)
        } else {
            // The safe cast skips advertised listeners that are not RouteSummaryEventsListener.
            advertiser?.get()?.advertise {
                (it as? RouteSummaryEventsListener)?.onRouteSummaryViewAction(
                    RouteSummaryViewAction.NAVIGATE,
                    this@RouteSummaryView
                )
            }
            clickFuture = executor.schedule({
                releaseNavigateLock()
            }, 500, TimeUnit.MILLISECONDS)
        }
    }

    private fun releaseNavigateLock() {
        Plog.v("Can now handle next click event")
        clickFuture = null
    }

    private fun releaseNavigateRepeatLock() {
        Plog.v("Can now handle next click event")
        clickFuture = null
    }

    /**
     * This uses the same debounce as onNavigateClick and the same shared lock, but reports
     * DISMISS.
     */
    private fun onDismissClick(view: View) {
        if (clickFuture != null) {
            Plog.v("Its a repetitive click within 500ms. Will not act on it")
            clickFuture?.cancel(true)
            clickFuture = executor.schedule({
                releaseDismissRepeatLock()
            }, 500, TimeUnit.MILLISECONDS)
        } else {
            advertiser?.get()?.advertise {
                (it as? RouteSummaryEventsListener)?.onRouteSummaryViewAction(
                    RouteSummaryViewAction.DISMISS,
                    this@RouteSummaryView
                )
            }
            clickFuture = executor.schedule({
                releaseDismissLock()
            }, 500, TimeUnit.MILLISECONDS)
        }
    }

    private fun releaseDismissLock() {
        Plog.v("Can now handle next click event")
        clickFuture = null
    }

    private fun releaseDismissRepeatLock() {
        Plog.v("Can now handle next click event")
        clickFuture = null
    }

    private fun onContainerClick(it: View?) {
        // With a screen reader on, tapping the container fully expands the sheet; otherwise the
        // tap does nothing.
        if (context.isScreenReaderOn()) {
            bottomSheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only init creates the binding, so after a detach the view stays without one even if it
        // is attached again.
        binding = null
    }

    /**
     * Listeners receive SHOWN through the same advertiser and cast used for the button actions.
     */
    override fun onAnimationEnd(peekHeight: Int) {
        advertiser?.get()?.advertise {
            (it as? RouteSummaryEventsListener)?.onRouteSummaryViewAction(
                RouteSummaryViewAction.SHOWN,
                this@RouteSummaryView
            )
        }
    }

    fun setModel(model: RouteSummaryViewModel) {
        routeSummaryModel = model
        binding?.apply {
            // Binding runs in a later UI-thread message, so setModel returns before any view is
            // filled.
            contentView.post {
                bindModel(this, model)
            }
        }
    }

    private fun bindModel(it: RouteSummaryBinding, viewModel: RouteSummaryViewModel) {
        it.destinationText.text = viewModel.destinationName
        // String.format writes a null part of the poi chain as the text "null".
        it.locationText.text = String.format(
            "%s / %s / %s",
            viewModel.poi?.location?.level?.title,
            viewModel.poi?.location?.level?.building?.displayableTitle,
            viewModel.poi?.location?.level?.building?.site?.title
        )

        // The arrival time is now plus travelTime seconds converted to milliseconds; for example,
        // a travelTime of 90 adds 90000 ms.
        val currentTime = Date(System.currentTimeMillis() + (viewModel.path.travelTime * 1000).toLong())
        val timeFormat = Utils.getTimeFormatter(context)
        val arrivalTime = timeFormat.format(currentTime)
        it.arrivalText.text = context.getString(
            R.string.arrival_string,
            arrivalTime,
            Utils.NamedTimeUnit.convertSecondsToDurationString(viewModel.path.travelTime.toLong(), true, context),
            Utils.convertDistanceByLocale(viewModel.path, context)
        )

        (it.stepsList.adapter as RouteStepListAdapter).apply {
            setItems(viewModel.steps)
        }

        // Reading the height in a later message gives sheetLayout a layout pass with the new texts
        // and steps first.
        it.sheetLayout.post {
            animatePeek(it)
        }
    }

    private fun animatePeek(it: RouteSummaryBinding) {
        // For example, a measured height of 600 px plus 48 dp (144 px at density 3) gives a peek
        // of 744 px.
        val baseHeight = it.sheetLayout.measuredHeight
        animatePeekHeight(baseHeight + Utils.dpToPx(peekHeight))
    }

    fun setBottomButtonEnabled(isEnabled: Boolean) {
        binding?.apply {
            // A disabled button is both made unclickable and dimmed to 60% opacity.
            val alpha = if (isEnabled) 1f else 0.6f

            navigateButton.isEnabled = isEnabled
            navigateButton.alpha = alpha
        }
    }

    fun updatePathFindingStatus(isPathFindingEnabled: Boolean) {
        binding?.apply {
            // GONE takes the button out of the layout entirely while path finding is off.
            if (isPathFindingEnabled) {
                navigateButton.visibility = View.VISIBLE
            } else {
                navigateButton.visibility = View.GONE
            }
        }
    }

}

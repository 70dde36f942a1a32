/*
 * Wraps a navigation header view and a navigation footer view, inflated as children of this
 * coordinator layout, and passes show, hide and destination-reached commands on to both. Events
 * from the footer go the other way: they are relayed through the weakly held advertiser to every
 * listener that implements PathFindingEventsListener. If the advertiser has not been set, or its
 * target has been collected, footer events are dropped without error. isDestinationReached is set
 * by onDestinationReached and cleared again by each show call.
 */
package com.brabevel.core.map.views.pathfinding

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.brabevel.PathFindingBinding
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.PathFindingEventsListener
import com.brabevel.core.pathfinding.model.LiveDirection
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.internal.advertise
import java.lang.ref.WeakReference

/**
 * Represents the path finding view that consists of two subviews for header and footer, showing the
 * navigation.
 */
class PathFindingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated with this view as parent during construction, so the header and footer exist before
     * the init block installs the footer listener.
     */
    private var _binding: PathFindingBinding? = PathFindingBinding.inflate(LayoutInflater.from(context), this)

    internal val binding: PathFindingBinding
        get() = _binding!!

    /**
     * Held weakly so this view does not keep the advertiser alive; either a null reference or a
     * cleared one silences both footer callbacks.
     */
    internal var advertiser: WeakReference<PTRAdvertiserImpl<PTRListener>>? = null
    /**
     * True from onDestinationReached until the next show call.
     */
    internal var isDestinationReached = false

    init {
        binding.navigationFooterView.setNavigationFooterListener(object :
                NavigationFooterView.NavigationFooterListener {
                override fun onNavigationCanceledClicked() {
                    if (null != advertiser) {
                        // Shadows the property with the dereferenced target, because get() returns
                        // null once the advertiser has been collected.
                        val advertiser = advertiser!!.get()
                        if (null != advertiser) {
                            advertise(advertiser) {
                                if (it is PathFindingEventsListener) {
                                    it.pathFindingDidTapClose()
                                }
                            }
                        }
                    }
                }

                // Listeners are told only that the footer appeared; measuredHeight is not passed
                // on.
                override fun onNavigationShown(measuredHeight: Int) {
                    if (null != advertiser) {
                        val advertiser = advertiser!!.get()
                        if (null != advertiser) {
                            advertise(advertiser) {
                                if (it is PathFindingEventsListener) {
                                    it.pathFindingDidShown()
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * Removes only the header at once; the footer keeps its state.
     */
    fun dismissInstant() {
        binding.navigationHeaderView.dismissInstant()
    }

    /**
     * Collapses the footer and dismisses the header, the reverse of show with both flags true.
     */
    fun hide() {
        binding.navigationFooterView.collapse()
        binding.navigationHeaderView.dismiss()
    }

    fun onDestinationReached(liveDirection: LiveDirection) {
        isDestinationReached = true
        binding.navigationHeaderView.onDestinationReached(liveDirection)
        binding.navigationFooterView.onDestinationReached()
    }

    fun setFooterModel(navigationFooterModel: NavigationFooterView.NavigationFooterModel) {
        binding.navigationFooterView.navigationFooterModel = navigationFooterModel
    }

    /**
     * Converts minutes to seconds for the header, e.g. 2.5 minutes becomes 150f; this path always
     * passes isRefresh as false.
     */
    fun setHeaderModel(liveDirection: LiveDirection, travelTimeInMinutes: Double) {
        val isRefresh = false
        binding.navigationHeaderView.setNavigationMainModel(
            isRefresh, liveDirection, (travelTimeInMinutes * 60).toFloat()
        )
    }

    /**
     * Clears the reached flag before showing, so a new route starts as not reached; a false flag
     * leaves that part in whatever state it already has.
     */
    fun show(showHeader: Boolean, showFooter: Boolean) {
        isDestinationReached = false
        if (showFooter) {
            binding.navigationFooterView.expand()
        }
        if (showHeader) {
            binding.navigationHeaderView.show()
        }
    }
}

/*
 * Builds a debug dialog that lists the mapped beacons of every level in every building except the
 * outdoor one, across all sites, and starts a beacon simulation for the row the user taps.
 * onCreateView flattens sites, buildings and levels into one WrappedBeacon list in which a bold
 * header row with no beacon comes before each level's beacons. BeaconAdapter renders that list,
 * and each Holder looks up its row by adapter position and passes it to the listener. The listener
 * dismisses the dialog before acting on the row.
 */
package com.brabevel.core.map.helpers.debugTools

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.MappedBeacon
import com.brabevel.core.map.helpers.UnitUtil

internal class BeaconSelectionFragment : DialogFragment() {
    lateinit var recyclerView: RecyclerView
    
    @SuppressLint("SetTextI18n")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without a context no view is built and null is returned.
        context?.let { context ->
            recyclerView = RecyclerView(context)
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL))
            // A flat row list: for each level that has beacons, one header entry with a null
            // mappedBeacon, followed by one entry per distinct beacon.
            val beaconAddresses = ArrayList<WrappedBeacon>()
            val outdoorBuilding = Pointr.getPointr()?.siteManager?.getOutdoorBuilding()
            Pointr.getPointr()?.siteManager?.getSites()?.forEach { site ->
                site.buildings.forEach { building ->
                    if (outdoorBuilding == null || building != outdoorBuilding) {
                        building.levels.forEach { level ->
                            val beacons = Pointr.getPointr()?.siteManager?.getMappedBeacons(site.internalIdentifier, building.internalIdentifier, level.index)
                            // Keyed by uuid, major and minor, so each mapped beacon gets its own row.
                            val map = HashMap<String, MappedBeacon>()
                            beacons?.forEach {
                                // A later beacon with the same uuid, major and minor overwrites an
                                // earlier one, so two beacons keyed "u:1:2" collapse into one row
                                // holding the last of them.
                                map["${it.uuid}:${it.major}:${it.minor}"] = it
                            }
                            // A level whose beacon list is null or empty gets neither a header nor
                            // any rows.
                            if (map.size > 0) {
                                beaconAddresses.add(WrappedBeacon(null, "Level: ${level.title}"))
                            }
                            // HashMap iteration order is unspecified, so beacons within a level
                            // are not listed in any sorted order.
                            for (entry in map) {
                                val beacon = entry.value
                                // The row label joins major and minor with a bullet, so major 100
                                // and minor 7 gives "100•7".
                                beaconAddresses.add(WrappedBeacon(beacon, "${beacon.major}•${beacon.minor}"))
                            }
                        }
                    }
                }
            }
            val onBeaconClickedListener = object : BeaconAdapter.OnBeaconClickedListener {
                override fun onBeaconClicked(wrappedBeacon: WrappedBeacon) {
                    // Dismisses before checking the beacon, so tapping a header row only closes
                    // the dialog and starts no simulation.
                    dismiss()
                    wrappedBeacon.mappedBeacon?.let { beacon ->
                        Pointr.getPointr()?.pointrDebug?.startBeaconSimulation(beacon)
                    }
                }
            }
            recyclerView.adapter = BeaconAdapter(beaconAddresses, onBeaconClickedListener)
            // An empty list shows a centered bold message instead of the recycler.
            val view = if (beaconAddresses.size > 0) {
                recyclerView
            } else {
                val tv = TextView(context)
                tv.text = "No beacons found"
                tv.setTypeface(null, Typeface.BOLD)
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
                tv.gravity = Gravity.CENTER
                tv
            }
            view.setBackgroundColor(0xffffffff.toInt())
            // After the first layout pass, forces both dimensions to MATCH_PARENT and requests
            // another layout, then unregisters itself so this runs only once.
            view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    view.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    view.requestLayout()
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
            // Initial params for the returned view; the global layout listener above sets
            // MATCH_PARENT again after layout.
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return view
        }
        return null
    }

    /**
     * One row entry: a null mappedBeacon marks a level header, and name is the text shown.
     */
    class WrappedBeacon(val mappedBeacon: MappedBeacon?, val name: String)

    class BeaconAdapter(val beacons: List<WrappedBeacon>, val onBeaconClickedListener: OnBeaconClickedListener) : RecyclerView.Adapter<BeaconAdapter.Holder>() {
        override fun getItemCount(): Int {
            return beacons.size
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val beacon = beacons[position]
            holder.tv.text = beacon.name
            // The typeface is set on every bind because holders are recycled, so a holder that
            // last showed a bold header must be reset to normal for a beacon row.
            holder.tv.setTypeface(null, if (beacon.mappedBeacon == null) Typeface.BOLD else Typeface.NORMAL)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            // Each holder receives the whole list and the listener, so its click handler can
            // resolve its own row.
            return Holder(TextView((parent.context)), beacons, onBeaconClickedListener)
        }

        class Holder(val tv: TextView, wrappedBeacons: List<WrappedBeacon>, onBeaconClickedListener: OnBeaconClickedListener) : RecyclerView.ViewHolder(tv) {
            init {
                val padding = UnitUtil.convertDpToPixel(15f, tv.context).toInt()
                tv.setPadding(padding, padding, padding, padding)
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                tv.setOnClickListener {
                    // The row is looked up at click time through adapterPosition, so a recycled
                    // holder reports the row it currently shows.
                    onBeaconClickedListener.onBeaconClicked(wrappedBeacons[adapterPosition])
                }
            }
        }

        interface OnBeaconClickedListener {
            fun onBeaconClicked(wrappedBeacon: WrappedBeacon)
        }
    }
}

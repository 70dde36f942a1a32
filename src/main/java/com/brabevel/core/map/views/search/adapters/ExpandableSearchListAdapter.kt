/*
 * Supplies an ExpandableListView with search results, where each top-level item is either a single
 * POI row or a group header for a PoiGroupViewModel. A group's children skip childPois[0]: the
 * child count is one less than childPois, and child positions are shifted up by one when a child
 * is drawn. Every view is inflated fresh, convertView is never reused, and the newest binding of
 * each kind is kept in a field. User actions go out through ItemEventListener as EventType codes.
 * Expand and collapse callbacks store state on the items and in expandedChildIds.
 */
package com.brabevel.core.map.views.search.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter

import com.brabevel.LocationWorker
import com.brabevel.SearchPoiBinding
import com.brabevel.SearchPoiChildBinding
import com.brabevel.SearchPoiGroupBinding
import com.brabevel.core.R
import com.brabevel.core.management.Pointr
import com.brabevel.core.map.helpers.extensions.setTextRes
import com.brabevel.core.map.helpers.extensions.setViewVisible
import com.brabevel.core.map.viewmodels.search.SearchItemViewModel
import com.brabevel.core.map.viewmodels.search.mappers.PoiMapper
import com.brabevel.core.util.Utils

import java.lang.ref.WeakReference
import java.text.NumberFormat
import java.util.Collections

/**
 * Simple expendable list view adapter for the search results.
 **/
class ExpandableSearchListAdapter(
	private val itemEventListener: ItemEventListener
) : BaseExpandableListAdapter() {
	/**
	 * These Int codes are passed as the type argument of onEvent. SOURCE retention means the
	 * annotation does not exist at runtime.
	 */
	@Retention(AnnotationRetention.SOURCE)
	@Target(AnnotationTarget.TYPE, AnnotationTarget.TYPE_PARAMETER)
	annotation class EventType {
		companion object {
			const val POI_CLICK = 0
			const val EXPAND_GROUP = 1
			const val COLLAPSE_GROUP = 2
		}
	}

	interface ItemEventListener {
		/**
		 * POI_CLICK calls leave out the last two arguments, so the listener gets -1 and null.
		 */
		fun onEvent(item: SearchItemViewModel, type: Int, groupPosition: Int? = -1, view: View? = null)
	}

	/**
	 * Distances on group and single rows appear only while this worker is still reachable and its
	 * current location is valid.
	 */
	internal var locationWorker: WeakReference<LocationWorker>? = null

	/**
	 * Each field holds the binding inflated most recently and is replaced on every getGroupView or
	 * getChildView call.
	 */
	private var groupBinding: SearchPoiBinding? = null
	private var childBinding: SearchPoiChildBinding? = null
	private var poiGroupBinding: SearchPoiGroupBinding? = null

	/**
	 * Each single call is synchronized, but iterating over the list needs its lock held.
	 */
	internal val items = Collections.synchronizedList(mutableListOf<SearchItemViewModel>())
	private val expandedChildIds = Collections.synchronizedList(mutableListOf<String>())

	/**
	 * Set in getChildView to the id of the last child row drawn for a group.
	 */
	var expandedChildId: String = ""

	/**
	 * Returns the live list, not a copy.
	 */
	fun getItems(): List<SearchItemViewModel> = items

	override fun hasStableIds() = true

	override fun getGroupView(
		groupPosition: Int,
		isExpanded: Boolean,
		convertView: View?,
		parent: ViewGroup?
	): View? {
		val pos = groupPosition

		// For a position past the end, the last single-POI row inflated is returned, or null if
		// none exists yet.
		if (pos >= items.count()) {
			return this.groupBinding?.rootView
		}

		val item = items[pos]

		if (item.isGroup) {
			this.poiGroupBinding = SearchPoiGroupBinding.inflate(LayoutInflater.from(parent?.context), parent)

			val poiGroupVm = items[pos]

			if (poiGroupVm !is SearchItemViewModel.PoiGroupViewModel) {
				return this.poiGroupBinding!!.rootView
			}

			val binding = this.poiGroupBinding!!

			// This matches getChildrenCount. For example, childCount 5 shows "4", and 1000 is
			// formatted with grouping for the system locale.
			val count = (poiGroupVm.childCount - 1)
			val formattedCount = NumberFormat.getInstance(Pointr.getSystemLocale(binding.summary.rootView.context))
				.format(count)

			binding.locationsText.setTextRes(R.string.more_poi_s, formattedCount)

			binding.summary.rootView.setOnClickListener { onGroupItemClick(item, it) }
			binding.summary.nameText.setText(item.name)
			binding.summary.descriptionText.text = item.locationText ?: ""

			// The whole distance block stays hidden, and only the individual texts are switched
			// below.
			binding.summary.distanceLayout.visibility = View.GONE

			val location = this.locationWorker?.get()?.currentLocation

			// A distance is shown only when the duration is non-null and nonzero and a valid
			// current location exists.
			if (item.durationInMeters != 0 && item.durationInMeters != null && location != null && location.isValid()) {
				binding.summary.distanceText.setViewVisible(true)
				binding.summary.nearestText.setViewVisible(true)
				val context = binding.summary.distanceText.context
				binding.summary.distanceText.text = formatDistance(item, context)
			} else {
				binding.summary.distanceText.setViewVisible(false)
				binding.summary.nearestText.setViewVisible(false)
			}

			// Set expand text and spread icon depening on group expanded state
			if (isExpanded) {
				// When expanded, the header hides its indicator, and the last child row shows the
				// collapse control instead.
				binding.expandIndicator.setViewVisible(false)

			} else {
				binding.expandIndicator.setViewVisible(true)
				binding.expandIndicatorImage.setImageResource(R.drawable.ic_arrow_down)
				binding.locationsText.visibility = View.VISIBLE
				binding.expandStatusText.setText(R.string.show)

				// COLLAPSE_GROUP is sent every time a collapsed header is drawn, not only when the
				// user acts.
				itemEventListener.onEvent(poiGroupVm, EventType.COLLAPSE_GROUP, pos)
			}

			// This click toggles, choosing its direction from the indicator's current visibility.
			binding.expandIndicator.setOnClickListener { onGroupHeaderClick(binding, poiGroupVm, pos, it) }


			return this.poiGroupBinding!!.rootView
		}

		this.groupBinding = SearchPoiBinding.inflate(LayoutInflater.from(parent?.context))
		val poiBinding = this.groupBinding!!.summary

		// Single POI rows never show the nearest label.
		poiBinding.nearestText.setViewVisible(false)

		poiBinding.rootView.setOnClickListener { onPoiItemClick(item, it) }

		poiBinding.nameText.setText(item.name)
		poiBinding.descriptionText.text = item.locationText ?: ""
		poiBinding.distanceLayout.visibility = View.GONE

		val location = this.locationWorker?.get()?.currentLocation

		if (item.durationInMeters != 0 && item.durationInMeters != null && location != null && location.isValid()) {
			poiBinding.distanceText.setViewVisible(true)

			val context = poiBinding.distanceText.context
			poiBinding.distanceText.text = formatDistance(item, context)
		} else {
			poiBinding.distanceText.setViewVisible(false)
		}

		return this.groupBinding!!.rootView
	}

	private fun formatDistance(item: SearchItemViewModel, context: Context): String {
		// The duration value is passed to a seconds-to-duration converter, with null treated as 0.
		// The result is then wrapped in the "away" string.
		val distance = Utils.NamedTimeUnit.convertSecondsToDurationString(
			(item.durationInMeters ?: 0).toLong(),
			true,
			context
		)

		return context.getString(R.string.distance_away_str, distance)
	}

	/**
	 * A visible indicator means the group is collapsed, so it is hidden and EXPAND_GROUP is
	 * requested. Otherwise the collapsed look is restored and COLLAPSE_GROUP is sent.
	 */
	private fun onGroupHeaderClick(binding: SearchPoiGroupBinding, poiGroupVm: SearchItemViewModel, groupPosition: Int, view: View) {
		val indicator = binding.expandIndicator
		if (indicator.visibility == View.VISIBLE) {
			binding.expandIndicator.setViewVisible(false)
			itemEventListener.onEvent(poiGroupVm, EventType.EXPAND_GROUP, groupPosition)
		} else {
			binding.expandIndicator.setViewVisible(true)
			binding.expandIndicatorImage.setImageResource(R.drawable.ic_arrow_down)
			binding.locationsText.visibility = View.VISIBLE
			binding.expandStatusText.setText(R.string.show)
			itemEventListener.onEvent(poiGroupVm, EventType.COLLAPSE_GROUP, groupPosition)
		}
	}

	private fun onGroupItemClick(poiVm: SearchItemViewModel, view: View) {
		itemEventListener.onEvent(poiVm, EventType.POI_CLICK)
	}

	private fun onPoiItemClick(poiVm: SearchItemViewModel, view: View) {
		itemEventListener.onEvent(poiVm, EventType.POI_CLICK)
	}

	/**
	 * Marks the item as expanded and records the ids of all its childPois, including index 0.
	 * Positions past the end are ignored.
	 */
	override fun onGroupExpanded(groupPosition: Int) {
		super.onGroupExpanded(groupPosition)

		if (groupPosition >= items.count()) {
			return
		}

		items[groupPosition].expanded = true

		val poiGroupVm = items[groupPosition]
		if (poiGroupVm is SearchItemViewModel.PoiGroupViewModel) {
			// Expanding again adds the same ids again.
			poiGroupVm.childPois.forEach { feature ->
				this.expandedChildIds.add(feature.id)
			}
		}
	}

	override fun onGroupCollapsed(groupPosition: Int) {
		super.onGroupCollapsed(groupPosition)

		if (groupPosition >= items.count()) {
			return
		}

		items[groupPosition].expanded = false
		// This clears the recorded ids of every group, not only this one.
		expandedChildIds.clear()
	}

	override fun getGroup(groupPosition: Int): Any {
		if (groupPosition >= items.count()) {
			// An empty string stands in for an out-of-range position.
			return ""
		}

		return items[groupPosition]
	}

	override fun getGroupId(groupPosition: Int): Long {
		if (groupPosition >= items.count()) {
			return -1
		}

		// Ids come from the hash code of the item id, so different ids can collide.
		return items[groupPosition].id.hashCode().toLong()
	}

	override fun getGroupCount(): Int {
		return items.count()
	}

	override fun getChildId(groupPosition: Int, childPosition: Int): Long {
		if (groupPosition >= items.count()) {
			return -1
		}

		val parentItem = items[groupPosition]

		if (parentItem !is SearchItemViewModel.PoiGroupViewModel) {
			return -1
		}

		if (childPosition >= parentItem.childPois.count()) {
			return -1
		}

		val item = parentItem.childPois[childPosition]

		return item.id.hashCode().toLong()
	}

	override fun getChild(groupPosition: Int, childPosition: Int): Any {
		if (groupPosition >= items.count()) {
			return ""
		}

		val parentItem = items[groupPosition]

		if (parentItem !is SearchItemViewModel.PoiGroupViewModel) {
			return ""
		}

		if (childPosition >= parentItem.childPois.count()) {
			return ""
		}

		return parentItem.childPois[childPosition]
	}

	override fun getChildrenCount(groupPosition: Int): Int {
		if (groupPosition >= items.count()) {
			return 0
		}

		val parentItem = items[groupPosition]

		if (parentItem !is SearchItemViewModel.PoiGroupViewModel) {
			return 0
		}

		// For example, 4 childPois give 3 child rows.
		return (parentItem.childPois.count() - 1)
	}

	override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
		return true
	}

	override fun getChildView(
		groupPosition: Int,
		childPos: Int,
		isLastChild: Boolean,
		convertView: View?,
		parent: ViewGroup?
	): View {
		// Inflation happens before the checks, so invalid positions get an empty row.
		this.childBinding = SearchPoiChildBinding.inflate(LayoutInflater.from(parent?.context))

		// Row 0 shows childPois[1].
		val childPosition = (childPos + 1)

		if (groupPosition >= items.count()) {
			return this.childBinding!!.rootView
		}

		val item = items[groupPosition]

		if (item !is SearchItemViewModel.PoiGroupViewModel) {
			return this.childBinding!!.rootView
		}

		if (childPosition >= item.childPois.count()) {
			return this.childBinding!!.rootView
		}

		val childPoi = item.childPois[childPosition]
		// The child is mapped again on each draw, using the group's search results, location
		// worker and path manager.
		val childItem = PoiMapper.mapToItem(
			childPoi,
			item.searchResults,
			item.locationWorker,
			item.pathManager
		)

		val childBinding = this.childBinding!!.summary

		
		childBinding.nameText.text = childItem.name

		childBinding.descriptionText.text = childItem.locationText ?: ""

		childBinding.distanceLayout.visibility = View.GONE

		// Unlike the group rows, child rows do not check the current location before showing a
		// distance.
		if (!(childItem.durationInMeters == 0 || childItem.durationInMeters == null)) {
			childBinding.distanceText.setViewVisible(true)

			val context = childBinding.distanceText.context
			childBinding.distanceText.text = formatDistance(childItem, context)
		} else {
			childBinding.distanceText.setViewVisible(false)
		}

		// For example, with 4 childPois, childPos 2 becomes 3, which equals 4 - 1. The row then
		// shows the collapse control and records its id.
		if (item.childPois.count() - 1 == childPosition) {
			childBinding.childExpandIndicator.setViewVisible(true)
			this.expandedChildId = childItem.id

			childBinding.childExpandIndicator.setOnClickListener { onChildExpandClick(item, groupPosition, it) }
		} else {
			childBinding.childExpandIndicator.setViewVisible(false)
		}

		childBinding.rootView.setOnClickListener { onPoiViewClick(childItem, it) }

		return this.childBinding!!.rootView
	}

	private fun onPoiViewClick(item: SearchItemViewModel.PoiViewModel, view: View) {
		itemEventListener.onEvent(item, EventType.POI_CLICK)
	}

	/**
	 * Sends the group's view model rather than the child's, so the listener collapses the whole
	 * group.
	 */
	private fun onChildExpandClick(groupPoiVm: SearchItemViewModel, groupPosition: Int, view: View) {
		itemEventListener.onEvent(groupPoiVm, EventType.COLLAPSE_GROUP, groupPosition)
	}

}

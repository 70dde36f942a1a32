package com.brabevel.core.map.views

/**
 * Schedules an action on the UI thread to apply the filtered [pois].
 */
internal class ApplyFilteredPoisAction(private val fragment: PTRMapFragment, private val pois: List<String>) : () -> Unit {
  override fun invoke() {
    // The opacity update runs on the UI thread because it touches map state.
    fragment.executor.runOnUiThread { applyFilteredPois(fragment, pois) }
  }

  private fun applyFilteredPois(fragment: PTRMapFragment, pois: List<String>) {
    fragment.poiWorker?.updateFilteredOpacity(pois)
  }
}

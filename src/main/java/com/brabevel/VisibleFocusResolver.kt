package com.brabevel

import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRDetection
import com.brabevel.core.map.models.PTRDetectionStrength
import com.brabevel.core.map.models.PTRMapViewBounds

/**
 * Builds a snapshot of visible sites/buildings and which focus is most appropriate to show at the
 * current map view bounds.
 */
internal class VisibleFocusResolver(private val siteBuildingGeometryManager: SiteBuildingGeometryManager) {

    /**
     * Computes the set of sites/buildings that should be considered "visible" and the single site/building
     * best suited to be focused in the UI.
     *
     * - `onVisible` is invoked with the visible sites and their distinct visible buildings.
     * - `onFocused` is invoked with the chosen focused site + building list.
     *
     * The focus is chosen by building detection strengths:
     * - exactly 1 candidate building overall => that building is focused
     * - otherwise, excluding the outdoor building: High => Medium => Low (+ the outdoor building if detected)
     */
    fun updateFocus(
        onVisible: (List<Site>, List<Building>) -> Unit,
        onFocused: (Site?, List<Building>) -> Unit
    ) {
        // Without current view bounds no snapshot is built and neither callback fires.
        val viewBounds = siteBuildingGeometryManager.currentViewBounds() ?: return
        val detections = mutableListOf<PTRDetection>()
        val visibleSites = mutableListOf<Site>()

        // For each site that intersects the viewport, test each building's intersection coverage ratio.
        for (site in Pointr.getPointr()?.siteManager?.getSites().orEmpty()) {
            // Sites or buildings with no computable bounds are skipped, so they are never visible
            // or focused.
            val siteBounds = PTRMapViewBounds.ofSite(site) ?: continue
            if (viewBounds.intersect(siteBounds) == null) continue
            visibleSites.add(site)

            for (building in site.buildings) {
                val buildingBounds = PTRMapViewBounds.ofBuilding(building) ?: continue

                // coverage = (intersection area / view area). Tiny coverage is ignored.
                val viewAreaSize = viewBounds.latitudeSpan * viewBounds.longitudeSpan
                // A building with no intersection gets coverage 0 and is then dropped by the
                // threshold below.
                val coverageInView =
                    viewBounds.intersect(buildingBounds)
                        ?.let { (it.latitudeSpan * it.longitudeSpan / viewAreaSize).toFloat() }
                        ?: 0f

                // Buildings covering 2% or less of the view are ignored; e.g. a 0.01 x 0.01
                // overlap in a 0.1 x 0.1 view is 1%.
                if (coverageInView <= 0.02f) continue

                // shareInBuilding = (intersection area / building area)
                val buildingAreaSize = buildingBounds.latitudeSpan * buildingBounds.longitudeSpan
                // Example: a view covering a quarter of a building gives 0.25 here, whatever its
                // coverage of the view.
                val shareInBuilding =
                    buildingBounds.intersect(viewBounds)
                        ?.let { (it.latitudeSpan * it.longitudeSpan / buildingAreaSize).toFloat() }
                        ?: 0f

                detections.add(
                    PTRDetection(
                        building,
                        coverageInView,
                        shareInBuilding
                    )
                )
            }
        }

        // Publish what is visible first.
        val visibleBuildings = detections.map { it.building }.distinctBy { it.internalIdentifier }
        // Visible sites include every intersecting site, even ones whose buildings were all
        // filtered out.
        onVisible(visibleSites, visibleBuildings)

        // A single detection wins outright, even when it is the outdoor building.
        if (detections.size == 1) {
            onFocused(detections.first().site, listOf(detections.first().building))
            return
        }

        // Exclude the outdoor building from the focus ranking.
        val possibleFocusBuildingDetections =
            detections.filter { it.building != siteBuildingGeometryManager.getOutdoorBuilding() }

        // Strength tiers are tried in order High, Medium, Low; the first non-empty tier decides
        // and returns.
        possibleFocusBuildingDetections.filter { it.strength == PTRDetectionStrength.High }
            .takeIf { it.isNotEmpty() }?.let { highDetections ->
                onFocused(
                    highDetections.map { it.site }.distinctBy { it.internalIdentifier }.first(),
                    highDetections.map { it.building }.distinct()
                )
                // The focused site is the first site among this tier's detections, in site
                // iteration order.
                return
            }
        possibleFocusBuildingDetections.filter { it.strength == PTRDetectionStrength.Medium }
            .takeIf { it.isNotEmpty() }?.let { mediumDetections ->
                onFocused(
                    mediumDetections.map { it.site }.distinctBy { it.internalIdentifier }.first(),
                    mediumDetections.map { it.building }.distinct()
                )
                return
            }
        // The outdoor building is excluded from tier matching but can still be appended to the Low
        // fallback list.
        possibleFocusBuildingDetections.filter { it.strength == PTRDetectionStrength.Low }
            .let { lowDetections ->
                // Include the outdoor building if it was detected.
                val fallbackBuildings = lowDetections.map { it.building }.toMutableList()
                // It is appended only when it actually passed the coverage threshold in this pass.
                siteBuildingGeometryManager.getOutdoorBuilding()?.let { outdoorBuilding ->
                    detections.find { it.building == outdoorBuilding }?.let {
                        fallbackBuildings.add(
                            it.building
                        )
                    }
                }

                // With no Low detections the outdoor building alone does not set focus; the first
                // visible site is used with no buildings.
                if (lowDetections.isNotEmpty()) {
                    onFocused(
                        lowDetections.map { it.site }.distinctBy { it.internalIdentifier }.first(),
                        fallbackBuildings
                    )
                } else if (visibleSites.size > 0) {
                    onFocused(visibleSites.first(), listOf())
                } else {
                    // Nothing visible: focus is cleared with a null site.
                    onFocused(null, listOf())
                }
            }
    }
}

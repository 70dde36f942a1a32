/*
 * Robolectric test that inflates each listed view binding and checks that its root and every
 * instance field are set. Each binding is built by a Callable stored in a LinkedHashMap under its
 * name, so bindings run in listing order and a failure in one is recorded without stopping the
 * rest. All failures are gathered as text and reported together in a single assertion message.
 */
package com.brabevel;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.brabevel.core.R;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.WellKnownTileServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Every view binding inflates its layout (with the real views) and finds each view it binds. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, instrumentedPackages = "com.mapbox")
public class BindingInflateTest {
    @Test
    public void everyBindingFindsItsViews() throws Exception {
        // A set-up activity provides the context for the theme, the inflater and the parent
        // containers.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The AppCompat theme gives the inflated views the theme attributes they look up while
        // being created.
        a.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        // The map layouts contain map views, and the Mapbox instance must exist before those views
        // are inflated.
        Mapbox.getInstance(a, "test", WellKnownTileServer.MapLibre);
        // The inflater comes from the themed activity, so every view is created with that theme.
        LayoutInflater i = LayoutInflater.from(a);
        Map<String, Callable<ViewBinding>> all = new LinkedHashMap<>();
        // Each Callable builds a fresh binding; bindings whose inflate takes a parent get a new
        // container of the type given here.
        all.put("Banner", () -> BannerBinding.inflate(i, new FrameLayout(a)));
        all.put("CategoryItem", () -> CategoryItemBinding.inflate(i));
        // These two layouts are inflated first and then bound from their root view.
        all.put("Direction", () -> DirectionBinding.bind(i.inflate(R.layout.direction, null)));
        all.put("FacilityItem", () -> FacilityItemBinding.inflate(i));
        all.put("LevelSelector", () -> LevelSelectorBinding.inflate(i, new FrameLayout(a)));
        all.put("LevelSelectorRow", () -> LevelSelectorRowBinding.inflate(i));
        all.put("NavigationFooter", () -> NavigationFooterBinding.inflate(i, new FrameLayout(a)));
        all.put("NavigationHeader", () -> NavigationHeaderBinding.inflate(i, new ConstraintLayout(a)));
        all.put("PathFinding", () -> PathFindingBinding.inflate(i, new CoordinatorLayout(a)));
        all.put("PoiDetail", () -> PoiDetailBinding.inflate(i, new ConstraintLayout(a)));
        all.put("PoiDetailCarouselItem", () -> PoiDetailCarouselItemBinding.inflate(i, new FrameLayout(a)));
        all.put("PoiDetailTag", () -> PoiDetailTagBinding.inflate(i, new FrameLayout(a)));
        all.put("PoiDetailsCarousel", () -> PoiDetailsCarouselBinding.inflate(i, new FrameLayout(a)));
        all.put("PoiImageItem", () -> PoiImageItemBinding.inflate(i, new FrameLayout(a)));
        all.put("PoiOpeningTag", () -> PoiOpeningTagBinding.inflate(i, new FrameLayout(a)));
        all.put("PoiReview", () -> PoiReviewBinding.inflate(i, new FrameLayout(a)));
        all.put("PoiSummary", () -> PoiSummaryBinding.bind(i.inflate(R.layout.poi_summary, null)));
        all.put("PtrDialog", () -> PtrDialogBinding.inflate(i));
        all.put("RouteStepItem", () -> RouteStepItemBinding.inflate(i));
        all.put("SearchPoi", () -> SearchPoiBinding.inflate(i));
        all.put("SearchPoiChild", () -> SearchPoiChildBinding.inflate(i));
        all.put("SearchPoiGroup", () -> SearchPoiGroupBinding.inflate(i, new FrameLayout(a)));
        all.put("SearchView", () -> SearchViewBinding.inflate(i, new CoordinatorLayout(a)));
        // The true argument attaches the inflated root to the FrameLayout.
        all.put("MapWidget", () -> MapWidgetBinding.inflate(i, new FrameLayout(a), true));
        all.put("MapFragment", () -> MapFragmentBinding.inflate(i, new FrameLayout(a)));
        all.put("RouteSummary", () -> RouteSummaryBinding.inflate(i, new ConstraintLayout(a)));
        all.put("PoiActionsItem", () -> PoiActionsItemBinding.inflate(i, new FrameLayout(a)));
        all.put("PoiDetailInformation", () -> PoiDetailInformationBinding.inflate(i, new FrameLayout(a)));
        List<String> failures = new ArrayList<>();
        for (Map.Entry<String, Callable<ViewBinding>> e : all.entrySet()) {
            try {
                // The binding is built inside the try, so an inflation error is recorded under the
                // binding's name.
                ViewBinding binding = e.getValue().call();
                if (binding.getRoot() == null) failures.add(e.getKey() + ": no root");
                // Bindings keep their root and each bound view in instance fields, so a null field
                // is reported by its name.
                for (Field f : binding.getClass().getDeclaredFields()) {
                    // Static fields belong to no binding instance and are skipped.
                    if (Modifier.isStatic(f.getModifiers())) continue;
                    // Needed because the root field is private.
                    f.setAccessible(true);
                    if (f.get(binding) == null) failures.add(e.getKey() + ": " + f.getName() + " is null");
                }
            } catch (Throwable t) {
                failures.add(e.getKey() + ": " + t);
            }
        }
        // The message lists every failure, one per line, so a single run shows all the broken
        // bindings.
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }
}

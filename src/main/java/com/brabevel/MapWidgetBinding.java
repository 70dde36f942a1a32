/*
 * View binding for the map_widget layout. inflate creates the layout, optionally attaches it, and
 * hands the root to bind, which looks up thirteen required child views and keeps them in public
 * final fields. Lookups run in a fixed order, and the first view not found stops the search and
 * becomes a NullPointerException carrying its resource name. A layout lacking several views
 * therefore reports only the first of them.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;
import com.brabevel.core.map.views.level_selector.LevelSelectorView;
import com.brabevel.core.map.views.pathfinding.PathFindingView;
import com.brabevel.core.map.views.poi.PoiDetailsView;
import com.brabevel.core.map.views.route.RouteSummaryView;
import com.brabevel.core.map.views.tracking_mode.PTRMapTrackingModeButton;

public final class MapWidgetBinding implements ViewBinding {
  /**
   * The root stays private and is reached through getRoot, unlike the child views.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton arButton;

  @NonNull
  public final LinearLayout customToastContainer;

  @NonNull
  public final TextView exitButton;

  @NonNull
  public final LevelSelectorView levelSelectorView;

  @NonNull
  public final TextView loaderExitButton;

  @NonNull
  public final FrameLayout loadingOverlay;

  @NonNull
  public final FrameLayout mapFragmentHolder;

  @NonNull
  public final PTRMapTrackingModeButton mapTrackingModeButton;

  @NonNull
  public final PathFindingView pathFindingView;

  @NonNull
  public final PoiDetailsView poiDetailsView;

  @NonNull
  public final RouteSummaryView routeSummaryView;

  @NonNull
  public final CoordinatorLayout searchFragmentHolder;

  @NonNull
  public final TextView toastText;

  /**
   * Private, so instances come only from bind after every view has been found.
   */
  private MapWidgetBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageButton arButton,
      @NonNull LinearLayout customToastContainer, @NonNull TextView exitButton,
      @NonNull LevelSelectorView levelSelectorView, @NonNull TextView loaderExitButton,
      @NonNull FrameLayout loadingOverlay, @NonNull FrameLayout mapFragmentHolder,
      @NonNull PTRMapTrackingModeButton mapTrackingModeButton,
      @NonNull PathFindingView pathFindingView, @NonNull PoiDetailsView poiDetailsView,
      @NonNull RouteSummaryView routeSummaryView,
      @NonNull CoordinatorLayout searchFragmentHolder, @NonNull TextView toastText) {
    this.rootView = rootView;
    this.arButton = arButton;
    this.customToastContainer = customToastContainer;
    this.exitButton = exitButton;
    this.levelSelectorView = levelSelectorView;
    this.loaderExitButton = loaderExitButton;
    this.loadingOverlay = loadingOverlay;
    this.mapFragmentHolder = mapFragmentHolder;
    this.mapTrackingModeButton = mapTrackingModeButton;
    this.pathFindingView = pathFindingView;
    this.poiDetailsView = poiDetailsView;
    this.routeSummaryView = routeSummaryView;
    this.searchFragmentHolder = searchFragmentHolder;
    this.toastText = toastText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; attaching happens separately below, so parent can still supply
    // layout params when attachToParent is false.
    View root = inflater.inflate(R.layout.map_widget, parent, false);
    // With attachToParent true, parent must be non-null or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapWidgetBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching, so breaking out leaves id naming exactly the
    // view that failed.
    missingId: {
      id = R.id.arButton;
      // The found view is cast to the declared type on assignment, so a view with the right ID but
      // another class throws ClassCastException instead of the missing-view error.
      ImageButton arButton = ViewBindings.findChildViewById(rootView, id);
      if (arButton == null) {
        break missingId;
      }

      id = R.id.customToastContainer;
      LinearLayout customToastContainer = ViewBindings.findChildViewById(rootView, id);
      if (customToastContainer == null) {
        break missingId;
      }

      id = R.id.exitButton;
      TextView exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      id = R.id.levelSelectorView;
      LevelSelectorView levelSelectorView = ViewBindings.findChildViewById(rootView, id);
      if (levelSelectorView == null) {
        break missingId;
      }

      id = R.id.loaderExitButton;
      TextView loaderExitButton = ViewBindings.findChildViewById(rootView, id);
      if (loaderExitButton == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      FrameLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      // mapFragmentHolder must be a FrameLayout while searchFragmentHolder below must be a
      // CoordinatorLayout; the layout has to match each type.
      id = R.id.mapFragmentHolder;
      FrameLayout mapFragmentHolder = ViewBindings.findChildViewById(rootView, id);
      if (mapFragmentHolder == null) {
        break missingId;
      }

      id = R.id.mapTrackingModeButton;
      PTRMapTrackingModeButton mapTrackingModeButton = ViewBindings.findChildViewById(rootView, id);
      if (mapTrackingModeButton == null) {
        break missingId;
      }

      id = R.id.pathFindingView;
      PathFindingView pathFindingView = ViewBindings.findChildViewById(rootView, id);
      if (pathFindingView == null) {
        break missingId;
      }

      id = R.id.poiDetailsView;
      PoiDetailsView poiDetailsView = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailsView == null) {
        break missingId;
      }

      id = R.id.routeSummaryView;
      RouteSummaryView routeSummaryView = ViewBindings.findChildViewById(rootView, id);
      if (routeSummaryView == null) {
        break missingId;
      }

      id = R.id.searchFragmentHolder;
      CoordinatorLayout searchFragmentHolder = ViewBindings.findChildViewById(rootView, id);
      if (searchFragmentHolder == null) {
        break missingId;
      }

      id = R.id.toastText;
      TextView toastText = ViewBindings.findChildViewById(rootView, id);
      if (toastText == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the cast requires the root to be a
      // CoordinatorLayout.
      return new MapWidgetBinding((CoordinatorLayout) rootView, arButton, customToastContainer,
          exitButton, levelSelectorView, loaderExitButton, loadingOverlay, mapFragmentHolder,
          mapTrackingModeButton, pathFindingView, poiDetailsView, routeSummaryView,
          searchFragmentHolder, toastText);
    }
    // getResourceName yields the full package:type/entry form of the ID, so the message names the
    // failing view exactly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

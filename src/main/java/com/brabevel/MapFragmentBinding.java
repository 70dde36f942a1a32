/*
 * Inflates the map_fragment layout detached from its parent, finds the two required child views,
 * and wraps them with the root in an immutable binding. A missing view ends the search and throws
 * a NullPointerException naming the resource ID that failed.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;
import com.mapbox.mapboxsdk.maps.MapView;

public final class MapFragmentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final MapView mapView;

  private MapFragmentBinding(@NonNull CoordinatorLayout rootView, @NonNull CoordinatorLayout container,
      @NonNull MapView mapView) {
    this.rootView = rootView;
    this.container = container;
    this.mapView = mapView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToRoot is false, so parent only supplies layout params and the caller must add
    // getRoot() itself.
    View root = inflater.inflate(R.layout.map_fragment, parent, false);
    int id;
    // Each failed lookup breaks out of this block with id still holding the ID that was missing.
    missingId: {
      id = R.id.container;
      CoordinatorLayout container = ViewBindings.findChildViewById(root, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(root, id);
      if (mapView == null) {
        break missingId;
      }

      // The layout's root must be a CoordinatorLayout, or this cast throws ClassCastException.
      return new MapFragmentBinding((CoordinatorLayout) root, container, mapView);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates a search POI item without a parent and wraps the included summary view in a nested
 * PoiSummaryBinding. Building the binding therefore takes two stages: the included view must be
 * found under the root, then PoiSummaryBinding.bind checks that view's own children.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;

public final class SearchPoiBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final PoiSummaryBinding summary;

  private SearchPoiBinding(@NonNull FrameLayout rootView, @NonNull PoiSummaryBinding summary) {
    this.rootView = rootView;
    this.summary = summary;
  }

  @NonNull
  public FrameLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchPoiBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.item_search_poi, null, false);
    int id = R.id.poiSummary;
    // The include's id is the only required child of this layout.
    View poiSummary = ViewBindings.findChildViewById(root, id);
    if (poiSummary == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
    // bind may throw its own missing-id NullPointerException, naming a view inside the summary
    // rather than this layout.
    PoiSummaryBinding binding_poiSummary = PoiSummaryBinding.bind(poiSummary);

    // The root must be a FrameLayout, or the cast throws ClassCastException.
    return new SearchPoiBinding((FrameLayout) root, binding_poiSummary);
  }
}

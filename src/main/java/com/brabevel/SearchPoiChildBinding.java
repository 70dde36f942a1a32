/*
 * Inflates the child search POI item without a parent and binds the summary view it includes
 * through PoiSummaryBinding. Only the included summary id is looked up directly.
 * PoiSummaryBinding.bind then validates that view's nine children.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;

public final class SearchPoiChildBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final PoiSummaryBinding summary;

  private SearchPoiChildBinding(@NonNull FrameLayout rootView,
      @NonNull PoiSummaryBinding summary) {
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
  public static SearchPoiChildBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.item_search_poi_child, null, false);
    int id = R.id.poiSummaryChild;
    // A missing include throws with this layout's id; later failures come from
    // PoiSummaryBinding.bind.
    View poiSummaryChild = ViewBindings.findChildViewById(root, id);
    if (poiSummaryChild == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
    // The nested binding shares views with this layout's hierarchy, so its fields point into the
    // same rows.
    PoiSummaryBinding binding_poiSummaryChild = PoiSummaryBinding.bind(poiSummaryChild);

    // Root cast to FrameLayout; a different root type throws ClassCastException.
    return new SearchPoiChildBinding((FrameLayout) root, binding_poiSummaryChild);
  }
}

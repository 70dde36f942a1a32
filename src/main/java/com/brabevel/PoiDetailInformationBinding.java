/*
 * Inflates poi_detail_information, adds it to parent at once, and binds its root twice, as both
 * root and container, plus one separator child. Only the separator is looked up.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;

public final class PoiDetailInformationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final View separator;

  private PoiDetailInformationBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout container, @NonNull View separator) {
    this.rootView = rootView;
    this.container = container;
    this.separator = separator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiDetailInformationBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    View root = inflater.inflate(R.layout.poi_detail_information, parent, false);
    // Added here even though inflate was told not to attach, so every call appends a new copy to
    // parent.
    parent.addView(root);
    RelativeLayout container = (RelativeLayout) root;
    int id = R.id.separator;
    View separator = ViewBindings.findChildViewById(root, id);
    // The root is already in parent at this point, so a missing separator throws with the new view
    // left attached.
    if (separator == null) {
      String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The same RelativeLayout serves as both root and container.
    return new PoiDetailInformationBinding(container, container, separator);
  }
}

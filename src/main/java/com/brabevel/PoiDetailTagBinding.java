/*
 * Inflates poi_detail_tag_layout into the given parent, attaches it immediately, and keeps the
 * CardView root and its single text view. Each call adds one more card to parent. The returned
 * binding lets the caller set the tag text through poiDetailTagTextView.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;

public final class PoiDetailTagBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final TextView poiDetailTagTextView;

  private PoiDetailTagBinding(@NonNull CardView rootView,
      @NonNull TextView poiDetailTagTextView) {
    this.rootView = rootView;
    this.poiDetailTagTextView = poiDetailTagTextView;
  }

  @NonNull
  public final CardView getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiDetailTagBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    View root = inflater.inflate(R.layout.poi_detail_tag_layout, parent, false);
    // The card is attached before its child is looked up. If the text view is missing, the new
    // card stays in parent while inflate throws.
    parent.addView(root);
    int id;
    missingId: {
      // The cast precedes the lookup, so a root that is not a CardView throws ClassCastException
      // before the text view is searched for.
      CardView rootView = (CardView) root;
      id = R.id.poiDetailTagTextView;
      TextView poiDetailTagTextView = ViewBindings.findChildViewById(root, id);
      if (poiDetailTagTextView == null) {
        break missingId;
      }

      return new PoiDetailTagBinding(rootView, poiDetailTagTextView);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates the opening-tag layout, adds its root to the parent and binds the card root and its
 * text view. The root card serves as both rootView and tagCardView. Only one child id is required,
 * so there is no labeled block. A missing text view throws a NullPointerException with the id's
 * resource name.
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

public final class PoiOpeningTagBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView tagCardView;

  @NonNull
  public final TextView openingTagText;

  private PoiOpeningTagBinding(@NonNull CardView rootView, @NonNull CardView tagCardView,
      @NonNull TextView openingTagText) {
    this.rootView = rootView;
    this.tagCardView = tagCardView;
    this.openingTagText = openingTagText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiOpeningTagBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    View root = inflater.inflate(R.layout.poi_opening_tag_layout, parent, false);
    // attachToRoot is false so inflate returns the card itself; addView then attaches it, and the
    // returned binding's root is already in the parent.
    parent.addView(root);

    // Cast happens before the lookup, so a non-CardView root fails with ClassCastException even if
    // the text view exists.
    CardView tagCardView = (CardView) root;

    int id = R.id.poiDetailOpeningTagTextView;
    TextView openingTagText = ViewBindings.findChildViewById(root, id);
    if (openingTagText == null) {
      String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Both card parameters receive the same object.
    return new PoiOpeningTagBinding(tagCardView, tagCardView, openingTagText);
  }
}

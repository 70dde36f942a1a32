/*
 * Inflates the review layout, appends it to the parent and binds the review count, star count and
 * total count texts. Four child ids are checked in order inside a labeled block. The first one
 * missing ends the block and throws a NullPointerException naming it. The RelativeLayout root is
 * stored as both rootView and reviewRootLayout.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;

public final class PoiReviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout reviewRootLayout;

  @NonNull
  public final TextView reviewCount;

  @NonNull
  public final TextView reviewStarCount;

  @NonNull
  public final TextView reviewStarTotalCount;

  private PoiReviewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout reviewRootLayout, @NonNull TextView reviewCount,
      @NonNull TextView reviewStarCount, @NonNull TextView reviewStarTotalCount) {
    this.rootView = rootView;
    this.reviewRootLayout = reviewRootLayout;
    this.reviewCount = reviewCount;
    this.reviewStarCount = reviewStarCount;
    this.reviewStarTotalCount = reviewStarTotalCount;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiReviewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Inflated detached so the returned view is the layout root, then added to the parent by hand.
    View root = inflater.inflate(R.layout.poi_review_layout, parent, false);
    parent.addView(root);
    // Each required child view is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // Casting first means a root that is not a RelativeLayout throws ClassCastException before
      // any id is checked.
      RelativeLayout reviewRootLayout = (RelativeLayout) root;

      id = R.id.reviewCount;
      TextView reviewCount = ViewBindings.findChildViewById(root, id);
      if (reviewCount == null) {
        break missingId;
      }

      id = R.id.reviewStarCount;
      TextView reviewStarCount = ViewBindings.findChildViewById(root, id);
      if (reviewStarCount == null) {
        break missingId;
      }

      // The star image must exist for binding to succeed, though the binding holds no field for
      // it.
      id = R.id.reviewStarImage;
      ImageView reviewStarImage = ViewBindings.findChildViewById(root, id);
      if (reviewStarImage == null) {
        break missingId;
      }

      id = R.id.reviewStarTotalCount;
      TextView reviewStarTotalCount = ViewBindings.findChildViewById(root, id);
      if (reviewStarTotalCount == null) {
        break missingId;
      }

      // The same layout is passed for both root parameters, so reviewRootLayout and getRoot return
      // one view.
      return new PoiReviewBinding(reviewRootLayout, reviewRootLayout, reviewCount, reviewStarCount, reviewStarTotalCount
      );
    }
    // id is left at the lookup that failed, so the message names that view.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

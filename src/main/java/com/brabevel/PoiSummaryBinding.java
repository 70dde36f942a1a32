/*
 * Binds an already inflated POI summary view instead of inflating one. The search item bindings
 * reach it by passing in the included summary view they found. bind checks nine child ids in a
 * fixed order, keeps six of the views and casts the given root to ConstraintLayout. The first
 * missing id is reported by a NullPointerException with its resource name. The root and every kept
 * view are public fields.
 */
package com.brabevel;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;

public final class PoiSummaryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final LinearLayout distanceLayout;

  @NonNull
  public final TextView nearestText;

  @NonNull
  public final RelativeLayout childExpandIndicator;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView nameText;

  private PoiSummaryBinding(@NonNull ConstraintLayout rootView, @NonNull TextView distanceText,
      @NonNull LinearLayout distanceLayout, @NonNull TextView nearestText,
      @NonNull RelativeLayout childExpandIndicator, @NonNull TextView descriptionText,
      @NonNull TextView nameText) {
    this.rootView = rootView;
    this.distanceText = distanceText;
    this.distanceLayout = distanceLayout;
    this.nearestText = nearestText;
    this.childExpandIndicator = childExpandIndicator;
    this.descriptionText = descriptionText;
    this.nameText = nameText;
  }

  /**
   * Same object as getRoot, typed as ConstraintLayout.
   */
  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Takes the summary root itself; all lookups search beneath it, and nothing is inflated or
   * attached here.
   */
  @NonNull
  public static PoiSummaryBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.distanceToPoiTextView;
      TextView distanceText = ViewBindings.findChildViewById(rootView, id);
      if (distanceText == null) {
        break missingId;
      }

      // The arrow image, the expand indicator image and the expand status text are required to be
      // present but are not stored in the binding.
      id = R.id.imageViewRightArrow;
      ImageView imageViewRightArrow = ViewBindings.findChildViewById(rootView, id);
      if (imageViewRightArrow == null) {
        break missingId;
      }

      id = R.id.layoutPoiDistance;
      LinearLayout distanceLayout = ViewBindings.findChildViewById(rootView, id);
      if (distanceLayout == null) {
        break missingId;
      }

      id = R.id.nearestTextView;
      TextView nearestText = ViewBindings.findChildViewById(rootView, id);
      if (nearestText == null) {
        break missingId;
      }

      id = R.id.poiChildExpandIndicator;
      RelativeLayout childExpandIndicator = ViewBindings.findChildViewById(rootView, id);
      if (childExpandIndicator == null) {
        break missingId;
      }

      id = R.id.poiChildExpandIndicatorImageView;
      ImageView poiChildExpandIndicatorImageView = ViewBindings.findChildViewById(rootView, id);
      if (poiChildExpandIndicatorImageView == null) {
        break missingId;
      }

      id = R.id.poiDescriptionTextView;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.poiNameTextView;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.textViewChildExpandStatus;
      TextView textViewChildExpandStatus = ViewBindings.findChildViewById(rootView, id);
      if (textViewChildExpandStatus == null) {
        break missingId;
      }

      // The cast to ConstraintLayout comes only after all nine lookups pass, so a missing id is
      // reported before a wrong root type would cause ClassCastException.
      return new PoiSummaryBinding((ConstraintLayout) rootView, distanceText, distanceLayout,
          nearestText, childExpandIndicator, descriptionText, nameText);
    }
    // rootView supplies the resources used to turn the failed id into a name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

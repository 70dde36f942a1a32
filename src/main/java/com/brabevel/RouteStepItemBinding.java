/*
 * Inflates one route step row without a parent and binds its less-than text, direction image,
 * distance text and message text. The static inflate method requires six child ids in order and
 * keeps four of them. It then casts the root to RelativeLayout. The first missing id throws a
 * NullPointerException naming it.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;

public final class RouteStepItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView lessThanText;

  @NonNull
  public final ImageView directionImage;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final TextView messageText;

  private RouteStepItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView lessThanText,
      @NonNull ImageView directionImage, @NonNull TextView distanceText,
      @NonNull TextView messageText) {
    this.rootView = rootView;
    this.lessThanText = lessThanText;
    this.directionImage = directionImage;
    this.distanceText = distanceText;
    this.messageText = messageText;
  }

  /**
   * Same object as getRoot, typed as RelativeLayout.
   */
  @NonNull
  public RelativeLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteStepItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the row comes back detached and without parent layout params.
    View root = inflater.inflate(R.layout.item_route_step, null, false);
    // Each required child view is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.lessThanTextView;
      TextView lessThanText = ViewBindings.findChildViewById(root, id);
      if (lessThanText == null) {
        break missingId;
      }

      id = R.id.routeStepDirectionImageView;
      ImageView directionImage = ViewBindings.findChildViewById(root, id);
      if (directionImage == null) {
        break missingId;
      }

      id = R.id.routeStepDistanceTextView;
      TextView distanceText = ViewBindings.findChildViewById(root, id);
      if (distanceText == null) {
        break missingId;
      }

      // The separator view here and the text container later are required for binding, though the
      // binding keeps neither.
      id = R.id.routeStepItemSeparatorView;
      View routeStepItemSeparatorView = ViewBindings.findChildViewById(root, id);
      if (routeStepItemSeparatorView == null) {
        break missingId;
      }

      id = R.id.routeStepMessageTextView;
      TextView messageText = ViewBindings.findChildViewById(root, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.routeStepTextContainer;
      ConstraintLayout routeStepTextContainer = ViewBindings.findChildViewById(root, id);
      if (routeStepTextContainer == null) {
        break missingId;
      }

      // Cast after all lookups; a root other than RelativeLayout would throw ClassCastException
      // rather than the missing-id exception.
      return new RouteStepItemBinding((RelativeLayout) root, lessThanText, directionImage,
          distanceText, messageText);
    }
    // Names the first missing view using the id left from the failed lookup.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

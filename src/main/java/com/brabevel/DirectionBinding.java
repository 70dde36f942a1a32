/*
 * Wraps a view tree the caller has already inflated and keeps typed references to a direction
 * icon, a direction message text and a distance text under a ConstraintLayout root. bind inflates
 * and attaches nothing. It resolves the three children by id in a fixed order and builds the
 * binding only once all of them are found, otherwise it throws. Callers read the public fields and
 * reach the root through getRootLayout or getRoot.
 */
package com.brabevel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;

public final class DirectionBinding implements ViewBinding {
  /**
   * The root field is private, unlike the child fields, so callers reach it only through the two
   * getters.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView directionIconImageView;

  @NonNull
  public final TextView directionMessageTextView;

  @NonNull
  public final TextView distanceLeftToReachNextNode;

  private DirectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView directionIconImageView, @NonNull TextView directionMessageTextView,
      @NonNull TextView distanceLeftToReachNextNode) {
    this.rootView = rootView;
    this.directionIconImageView = directionIconImageView;
    this.directionMessageTextView = directionMessageTextView;
    this.distanceLeftToReachNextNode = distanceLeftToReachNextNode;
  }

  @NonNull
  public final ConstraintLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * rootView must be the root of the expected layout and not a container holding it, because
   * ViewBindings.findChildViewById searches only the descendants of the view it is given.
   */
  @NonNull
  public static DirectionBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null. For example, if the message text is absent, id holds
    // R.id.directionMessageTextView when the block exits, and the distance view is never checked.
    missingId: {
      id = R.id.directionIconImageView;
      ImageView directionIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (directionIconImageView == null) {
        break missingId;
      }

      id = R.id.directionMessageTextView;
      TextView directionMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (directionMessageTextView == null) {
        break missingId;
      }

      id = R.id.distance_left_to_reach_next_node;
      TextView distanceLeftToReachNextNode = ViewBindings.findChildViewById(rootView, id);
      if (distanceLeftToReachNextNode == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even when all
      // three children were found.
      return new DirectionBinding((ConstraintLayout) rootView, directionIconImageView,
          directionMessageTextView, distanceLeftToReachNextNode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

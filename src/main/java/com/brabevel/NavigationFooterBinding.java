/*
 * Inflates the navigation footer layout, adds it to a given parent and gathers its four required
 * child views. inflate checks each child in turn and throws a NullPointerException naming the
 * first one that is missing. The root is cast to ConstraintLayout only after all four children are
 * found.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;

public final class NavigationFooterBinding
  implements ViewBinding
{
  /**
   * getRootLayout returns this object as a ConstraintLayout and getRoot returns it as a View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cancelButton;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final TextView poiNameText;

  private NavigationFooterBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cancelButton, @NonNull TextView cancelText, @NonNull TextView distanceText, @NonNull TextView poiNameText)
  {
    this.rootView = rootView;

    this.cancelButton = cancelButton;

    this.cancelText = cancelText;

    this.distanceText = distanceText;

    this.poiNameText = poiNameText;
  }

  @NonNull
  public final ConstraintLayout getRootLayout()
  {
    return this.rootView;
  }

  @Override
  @NonNull
  public final View getRoot()
  {
    return this.rootView;
  }

  @NonNull
  public static NavigationFooterBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent)
  {
    // attachToRoot is false, and the next line adds the root to parent directly, so the footer is
    // already in parent if a later check throws.
    View root = inflater.inflate(R.layout.view_navigation_footer, parent, false);
    parent.addView(root);

    int id = R.id.navigationFooterCancelBtn;

    // The result type is inferred from the variable, so a view of another class under this id
    // fails with a ClassCastException rather than returning null.
    CardView cancelButton = ViewBindings.findChildViewById(root, id);
    if (cancelButton == null) {
      String name = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    id = R.id.navigationFooterCancelTxt;

    TextView cancelText = ViewBindings.findChildViewById(root, id);
    if (cancelText == null) {
      String name = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    id = R.id.navigationFooterDistanceTv;

    TextView distanceText = ViewBindings.findChildViewById(root, id);
    if (distanceText == null) {
      String name = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    id = R.id.navigationFooterPoiNameTv;

    TextView poiNameText = ViewBindings.findChildViewById(root, id);
    if (poiNameText == null) {
      String name = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }

    // If the layout's root is not a ConstraintLayout, this cast throws after every child lookup
    // has already succeeded.
    return new NavigationFooterBinding((ConstraintLayout)root, cancelButton, cancelText, distanceText, poiNameText);
  }
}

/*
 * Inflates route_summary straight into parent, then finds its eight views by searching parent's
 * children. The binding's root is therefore the parent passed in, not a new view. As in the other
 * bindings, the first view not found stops the search and raises a NullPointerException naming its
 * resource.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;

public final class RouteSummaryBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView arrivalText;

  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final TextView destinationText;

  @NonNull
  public final Button dismissButton;

  @NonNull
  public final TextView locationText;

  @NonNull
  public final Button navigateButton;

  @NonNull
  public final LinearLayout sheetLayout;

  @NonNull
  public final RecyclerView stepsList;

  private RouteSummaryBinding(@NonNull View rootView, @NonNull TextView arrivalText,
      @NonNull LinearLayout contentView, @NonNull TextView destinationText,
      @NonNull Button dismissButton, @NonNull TextView locationText,
      @NonNull Button navigateButton, @NonNull LinearLayout sheetLayout,
      @NonNull RecyclerView stepsList) {
    this.rootView = rootView;
    this.arrivalText = arrivalText;
    this.contentView = contentView;
    this.destinationText = destinationText;
    this.dismissButton = dismissButton;
    this.locationText = locationText;
    this.navigateButton = navigateButton;
    this.sheetLayout = sheetLayout;
    this.stepsList = stepsList;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Java callers can ignore @NonNull, so this check runs before anything is inflated and reports
    // the argument's name.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent; its return value is parent itself
    // and is not needed.
    inflater.inflate(R.layout.route_summary, parent);
    int id;
    // Every lookup searches parent's children in child order. If parent already held a view with
    // one of these IDs, that earlier view is bound instead of the new one.
    missingId: {
      id = R.id.arrivalText;
      // The result is cast on assignment; a view of another class with the same ID throws
      // ClassCastException.
      TextView arrivalText = ViewBindings.findChildViewById(parent, id);
      if (arrivalText == null) {
        break missingId;
      }

      id = R.id.contentView;
      LinearLayout contentView = ViewBindings.findChildViewById(parent, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.destinationText;
      TextView destinationText = ViewBindings.findChildViewById(parent, id);
      if (destinationText == null) {
        break missingId;
      }

      id = R.id.dismissButton;
      Button dismissButton = ViewBindings.findChildViewById(parent, id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.locationText;
      TextView locationText = ViewBindings.findChildViewById(parent, id);
      if (locationText == null) {
        break missingId;
      }

      id = R.id.navigateButton;
      Button navigateButton = ViewBindings.findChildViewById(parent, id);
      if (navigateButton == null) {
        break missingId;
      }

      id = R.id.sheetLayout;
      LinearLayout sheetLayout = ViewBindings.findChildViewById(parent, id);
      if (sheetLayout == null) {
        break missingId;
      }

      id = R.id.stepsList;
      RecyclerView stepsList = ViewBindings.findChildViewById(parent, id);
      if (stepsList == null) {
        break missingId;
      }

      // parent becomes the root, so getRoot returns the caller's own ViewGroup.
      return new RouteSummaryBinding(parent, arrivalText, contentView, destinationText,
          dismissButton, locationText, navigateButton, sheetLayout, stepsList);
    }
    // id holds the ID of the first lookup that failed.
    String missingId = parent.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

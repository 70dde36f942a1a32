/*
 * Inflates one poi_actions_item row detached from its parent and binds its icon, loader and name
 * views. It fails fast with the resource name of the first view that is missing. The field names
 * are shorter than the layout IDs they come from.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;
import com.brabevel.core.map.views.helper_views.PTRLoader;

public final class PoiActionsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final PTRLoader loaderView;

  @NonNull
  public final TextView nameView;

  private PoiActionsItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconView,
      @NonNull PTRLoader loaderView, @NonNull TextView nameView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.loaderView = loaderView;
    this.nameView = nameView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiActionsItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent only supplies layout params; the caller adds getRoot() to its container itself.
    View root = inflater.inflate(R.layout.poi_actions_item, parent, false);
    int id;
    // Lookups run icon, loader, name in that order; a break leaves id set to the one that was not
    // found.
    missingId: {
      id = R.id.poiActionIconView;
      // The generic lookup is cast on assignment, so a view of the wrong class throws
      // ClassCastException rather than the missing-ID error.
      ImageView iconView = ViewBindings.findChildViewById(root, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.poiActionLoaderView;
      PTRLoader loaderView = ViewBindings.findChildViewById(root, id);
      if (loaderView == null) {
        break missingId;
      }

      id = R.id.poiActionNameView;
      TextView nameView = ViewBindings.findChildViewById(root, id);
      if (nameView == null) {
        break missingId;
      }

      // The row's root must be a LinearLayout for this cast to succeed.
      return new PoiActionsItemBinding((LinearLayout) root, iconView, loaderView, nameView);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates item_facility detached from any parent and checks that it contains an image view and a
 * text view, but keeps only the RelativeLayout root. The two lookups act only as a check: neither
 * child is stored, so callers who need them must find them again from getRoot(). A layout missing
 * either one makes inflate throw, with the missing id's name in the message.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;

public final class FacilityItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private FacilityItemBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public final RelativeLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FacilityItemBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.item_facility, null, false);
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type throws ClassCastException even
      // when both children are present.
      RelativeLayout rootView = (RelativeLayout) root;
      id = R.id.imageViewYouAreHere;
      ImageView imageViewYouAreHere = ViewBindings.findChildViewById(root, id);
      if (imageViewYouAreHere == null) {
        break missingId;
      }

      id = R.id.textViewFacilityName;
      TextView textViewFacilityName = ViewBindings.findChildViewById(root, id);
      if (textViewFacilityName == null) {
        break missingId;
      }

      // Only the root is passed on. The two views found above exist solely to pass the checks
      // before this line.
      return new FacilityItemBinding(rootView);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

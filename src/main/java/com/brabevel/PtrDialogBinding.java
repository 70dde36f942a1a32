/*
 * Inflates the dialog layout with no parent and binds its two buttons, two texts and image. The
 * static inflate method checks five child ids in order, casts the root to LinearLayout and builds
 * the binding only if everything is found. The first missing id is reported by a
 * NullPointerException carrying its resource name. getRoot and getRootLayout return the same
 * LinearLayout.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;

public final class PtrDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final TextView bigText;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView smallText;

  @NonNull
  public final Button secondaryButton;

  private PtrDialogBinding(@NonNull LinearLayout rootView, @NonNull Button primaryButton,
      @NonNull TextView bigText, @NonNull ImageView image, @NonNull TextView smallText,
      @NonNull Button secondaryButton) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.bigText = bigText;
    this.image = image;
    this.smallText = smallText;
    this.secondaryButton = secondaryButton;
  }

  /**
   * Typed accessor for the root, identical to getRoot.
   */
  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PtrDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is returned detached and no parent layout params are applied;
    // whoever shows it must attach it.
    View root = inflater.inflate(R.layout.ptr_dialog, null, false);
    // Each required child view is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.primaryPtrDialogButton;
      Button primaryButton = ViewBindings.findChildViewById(root, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.ptrDialogBigTv;
      TextView bigText = ViewBindings.findChildViewById(root, id);
      if (bigText == null) {
        break missingId;
      }

      id = R.id.ptrDialogImg;
      ImageView image = ViewBindings.findChildViewById(root, id);
      if (image == null) {
        break missingId;
      }

      // The cast sits between lookups, so a non-LinearLayout root fails with ClassCastException
      // only if the first three views exist.
      LinearLayout dialogLayout = (LinearLayout) root;

      id = R.id.ptrDialogSmallTv;
      TextView smallText = ViewBindings.findChildViewById(root, id);
      if (smallText == null) {
        break missingId;
      }

      id = R.id.secondaryPtrDialogButton;
      Button secondaryButton = ViewBindings.findChildViewById(root, id);
      if (secondaryButton == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view, so no field is null.
      return new PtrDialogBinding(dialogLayout, primaryButton, bigText, image, smallText, secondaryButton
      );
    }
    // id holds the failed lookup's id at this point.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

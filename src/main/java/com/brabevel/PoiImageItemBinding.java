/*
 * Inflates the POI image item and binds its card root, loader and image view. Unlike the carousel
 * binding, inflate uses the parent only for layout params and does not add the root to it, leaving
 * attachment to the caller. The root card is stored twice, as rootView and as cardView, so both
 * refer to one object. A missing loader or image id throws a NullPointerException naming that id.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;
import com.brabevel.core.map.views.helper_views.PTRLoader;

public final class PoiImageItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final PTRLoader loaderView;

  @NonNull
  public final ImageView imageView;

  private PoiImageItemBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull PTRLoader loaderView, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.loaderView = loaderView;
    this.imageView = imageView;
  }

  /**
   * Returns the same CardView as getRoot and cardView, typed so no cast is needed.
   */
  @NonNull
  public CardView getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    View root = inflater.inflate(R.layout.item_poi_image, parent, false);
    // Each required child view is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // The layout root must be a CardView; any other type throws ClassCastException before any id
      // is checked.
      CardView cardView = (CardView) root;

      id = R.id.poiImageLoaderView;
      PTRLoader loaderView = ViewBindings.findChildViewById(root, id);
      if (loaderView == null) {
        break missingId;
      }

      id = R.id.poiImageView;
      ImageView imageView = ViewBindings.findChildViewById(root, id);
      if (imageView == null) {
        break missingId;
      }

      // cardView is passed as both root and card field, so changes through either affect the same
      // view.
      return new PoiImageItemBinding(cardView, cardView, loaderView, imageView);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

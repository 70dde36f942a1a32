/*
 * Inflates the POI details carousel layout, adds it to the given parent and binds its back button,
 * loader, empty-item text, recycler view and title. The static inflate method checks seven
 * required child ids in a fixed order and builds the binding only if all are present. The first
 * missing id is reported through a NullPointerException carrying its resource name. getRoot and
 * getRootLayout both return the inflated ConstraintLayout root.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;
import com.brabevel.core.map.views.helper_views.PTRLoader;
import com.brabevel.core.util.ResistanceRecyclerView;

public final class PoiDetailsCarouselBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final PTRLoader carouselLoader;

  @NonNull
  public final TextView noItemView;

  @NonNull
  public final ResistanceRecyclerView recyclerView;

  @NonNull
  public final TextView titleView;

  private PoiDetailsCarouselBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull PTRLoader carouselLoader,
      @NonNull TextView noItemView, @NonNull ResistanceRecyclerView recyclerView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.carouselLoader = carouselLoader;
    this.noItemView = noItemView;
    this.recyclerView = recyclerView;
    this.titleView = titleView;
  }

  /**
   * Same view as getRoot, but typed as ConstraintLayout so callers need no cast.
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

  @NonNull
  public static PoiDetailsCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Passing the parent with attachToRoot false lets it supply layout params for the root.
    // inflate then returns the inflated root rather than the parent, so addView attaches it
    // explicitly.
    View root = inflater.inflate(R.layout.poi_details_carousel_layout, parent, false);
    parent.addView(root);
    // Each required child view is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.poiCarouselBackBtn;
      ImageView backButton = ViewBindings.findChildViewById(root, id);
      if (backButton == null) {
        break missingId;
      }

      // The relative layout and card view found here must be present, and a missing one fails
      // inflation, but the binding does not keep them.
      id = R.id.poiCarouselCardRelativeLayout;
      RelativeLayout poiCarouselCardRelativeLayout = ViewBindings.findChildViewById(root, id);
      if (poiCarouselCardRelativeLayout == null) {
        break missingId;
      }

      id = R.id.poiCarouselCardView;
      CardView poiCarouselCardView = ViewBindings.findChildViewById(root, id);
      if (poiCarouselCardView == null) {
        break missingId;
      }

      // Assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException rather than the missing-id exception.
      ConstraintLayout carouselView = (ConstraintLayout) root;

      id = R.id.poiCarouselLoader;
      PTRLoader carouselLoader = ViewBindings.findChildViewById(root, id);
      if (carouselLoader == null) {
        break missingId;
      }

      id = R.id.poiCarouselNoItemView;
      TextView noItemView = ViewBindings.findChildViewById(root, id);
      if (noItemView == null) {
        break missingId;
      }

      id = R.id.poiCarouselRecyclerView;
      ResistanceRecyclerView recyclerView = ViewBindings.findChildViewById(root, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.poiCarouselTitle;
      TextView titleView = ViewBindings.findChildViewById(root, id);
      if (titleView == null) {
        break missingId;
      }

      // Built only once all seven lookups succeeded; the first argument is the root itself,
      // exposed via getRoot and getRootLayout.
      return new PoiDetailsCarouselBinding(carouselView, backButton, carouselLoader,
          noItemView, recyclerView, titleView);
    }
    // id still holds the lookup that failed, so the message names exactly the first missing view.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates poi_details_carousel_item_layout against a parent but does not attach it, then resolves
 * thirteen descendants by id under a CardView root. Every lookup result is stored in a public
 * typed field, so nothing is only checked. The caller decides when and where to attach getRoot().
 * The first missing id stops the lookups and throws, with that id's resource name in the message.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;
import com.brabevel.core.map.views.helper_views.PTRLoader;

public final class PoiDetailCarouselItemBinding implements ViewBinding {
  /**
   * The root is private but exposed in two forms: as a CardView by getRootLayout and as a View by
   * getRoot.
   */
  @NonNull
  private final CardView rootView;

  /**
   * This field is filled from the id index_view, whose spelling differs from the field name.
   * Renaming the id in the layout also requires changing the lookup.
   */
  @NonNull
  public final TextView indexView;

  @NonNull
  public final TextView poiCarouselDurationTxt;

  /**
   * The root and three fields are all CardView: poiCarouselImageCard, poiCarouselItemDetailBtn and
   * poiCarouselItemTakeMeThereBtn. Swapped ids in the layout would bind without any error.
   */
  @NonNull
  public final CardView poiCarouselImageCard;

  /**
   * poiCarouselImgLoader and poiCarouselItemLoader are both PTRLoader and are distinguished only
   * by id.
   */
  @NonNull
  public final PTRLoader poiCarouselImgLoader;

  @NonNull
  public final TextView poiCarouselItemDesc;

  @NonNull
  public final CardView poiCarouselItemDetailBtn;

  @NonNull
  public final ImageView poiCarouselItemImg;

  @NonNull
  public final PTRLoader poiCarouselItemLoader;

  @NonNull
  public final RelativeLayout poiCarouselItemRelativeLayout;

  @NonNull
  public final CardView poiCarouselItemTakeMeThereBtn;

  @NonNull
  public final TextView poiCarouselItemTitle;

  @NonNull
  public final TextView poiCarouselLevelTxt;

  @NonNull
  public final RecyclerView poiDetailTagRecyclerView;

  /**
   * This constructor is private, so instances exist only through inflate. Its parameters mirror
   * the field order, and same-typed neighbours make misordering easy to miss.
   */
  private PoiDetailCarouselItemBinding(@NonNull CardView rootView, @NonNull TextView indexView,
      @NonNull TextView poiCarouselDurationTxt, @NonNull CardView poiCarouselImageCard,
      @NonNull PTRLoader poiCarouselImgLoader, @NonNull TextView poiCarouselItemDesc,
      @NonNull CardView poiCarouselItemDetailBtn, @NonNull ImageView poiCarouselItemImg,
      @NonNull PTRLoader poiCarouselItemLoader,
      @NonNull RelativeLayout poiCarouselItemRelativeLayout,
      @NonNull CardView poiCarouselItemTakeMeThereBtn, @NonNull TextView poiCarouselItemTitle,
      @NonNull TextView poiCarouselLevelTxt, @NonNull RecyclerView poiDetailTagRecyclerView) {
    this.rootView = rootView;
    this.indexView = indexView;
    this.poiCarouselDurationTxt = poiCarouselDurationTxt;
    this.poiCarouselImageCard = poiCarouselImageCard;
    this.poiCarouselImgLoader = poiCarouselImgLoader;
    this.poiCarouselItemDesc = poiCarouselItemDesc;
    this.poiCarouselItemDetailBtn = poiCarouselItemDetailBtn;
    this.poiCarouselItemImg = poiCarouselItemImg;
    this.poiCarouselItemLoader = poiCarouselItemLoader;
    this.poiCarouselItemRelativeLayout = poiCarouselItemRelativeLayout;
    this.poiCarouselItemTakeMeThereBtn = poiCarouselItemTakeMeThereBtn;
    this.poiCarouselItemTitle = poiCarouselItemTitle;
    this.poiCarouselLevelTxt = poiCarouselLevelTxt;
    this.poiDetailTagRecyclerView = poiDetailTagRecyclerView;
  }

  @NonNull
  public final CardView getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiDetailCarouselItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // attachToRoot is false and, unlike the detail and tag bindings, nothing adds root to parent
    // afterward. parent only supplies the LayoutParams type for the root's layout attributes.
    View root = inflater.inflate(R.layout.poi_details_carousel_item_layout, parent, false);
    int id;
    // Worked case: if poiCarouselItemImg is missing, the first six lookups pass, id holds
    // R.id.poiCarouselItemImg at the break, and the later six views are never checked.
    missingId: {
      id = R.id.index_view;
      TextView indexView = ViewBindings.findChildViewById(root, id);
      if (indexView == null) {
        break missingId;
      }

      id = R.id.poiCarouselDurationTxt;
      TextView poiCarouselDurationTxt = ViewBindings.findChildViewById(root, id);
      if (poiCarouselDurationTxt == null) {
        break missingId;
      }

      id = R.id.poiCarouselImageCard;
      CardView poiCarouselImageCard = ViewBindings.findChildViewById(root, id);
      if (poiCarouselImageCard == null) {
        break missingId;
      }

      id = R.id.poiCarouselImgLoader;
      PTRLoader poiCarouselImgLoader = ViewBindings.findChildViewById(root, id);
      if (poiCarouselImgLoader == null) {
        break missingId;
      }

      id = R.id.poiCarouselItemDesc;
      TextView poiCarouselItemDesc = ViewBindings.findChildViewById(root, id);
      if (poiCarouselItemDesc == null) {
        break missingId;
      }

      id = R.id.poiCarouselItemDetailBtn;
      CardView poiCarouselItemDetailBtn = ViewBindings.findChildViewById(root, id);
      if (poiCarouselItemDetailBtn == null) {
        break missingId;
      }

      id = R.id.poiCarouselItemImg;
      ImageView poiCarouselItemImg = ViewBindings.findChildViewById(root, id);
      if (poiCarouselItemImg == null) {
        break missingId;
      }

      // The cast comes after seven lookups, so a non-CardView root raises ClassCastException only
      // if all seven of those views exist.
      CardView rootView = (CardView) root;

      id = R.id.poiCarouselItemLoader;
      PTRLoader poiCarouselItemLoader = ViewBindings.findChildViewById(root, id);
      if (poiCarouselItemLoader == null) {
        break missingId;
      }

      id = R.id.poiCarouselItemRelativeLayout;
      RelativeLayout poiCarouselItemRelativeLayout = ViewBindings.findChildViewById(root, id);
      if (poiCarouselItemRelativeLayout == null) {
        break missingId;
      }

      id = R.id.poiCarouselItemTakeMeThereBtn;
      CardView poiCarouselItemTakeMeThereBtn = ViewBindings.findChildViewById(root, id);
      if (poiCarouselItemTakeMeThereBtn == null) {
        break missingId;
      }

      id = R.id.poiCarouselItemTitle;
      TextView poiCarouselItemTitle = ViewBindings.findChildViewById(root, id);
      if (poiCarouselItemTitle == null) {
        break missingId;
      }

      id = R.id.poiCarouselLevelTxt;
      TextView poiCarouselLevelTxt = ViewBindings.findChildViewById(root, id);
      if (poiCarouselLevelTxt == null) {
        break missingId;
      }

      id = R.id.poiDetailTagRecyclerView;
      RecyclerView poiDetailTagRecyclerView = ViewBindings.findChildViewById(root, id);
      if (poiDetailTagRecyclerView == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned non-null, matching the non-null
      // annotations on every field.
      return new PoiDetailCarouselItemBinding(rootView, indexView, poiCarouselDurationTxt,
          poiCarouselImageCard, poiCarouselImgLoader, poiCarouselItemDesc, poiCarouselItemDetailBtn,
          poiCarouselItemImg, poiCarouselItemLoader, poiCarouselItemRelativeLayout,
          poiCarouselItemTakeMeThereBtn, poiCarouselItemTitle, poiCarouselLevelTxt,
          poiDetailTagRecyclerView);
    }
    // id is whatever was assigned just before the failed lookup, so the message names that view
    // and no other.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

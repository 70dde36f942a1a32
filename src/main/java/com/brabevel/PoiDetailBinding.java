/*
 * Inflates poi_detail_layout using the given parent, adds the result to that parent at once, and
 * then resolves thirty-four descendants by id. Thirty of them are kept as public typed fields. The
 * other four are only required to exist. Any missing id stops the lookups and throws, so a
 * constructed binding always holds non-null references. Callers use the fields to fill and wire
 * the detail view and use getRoot() for the attached root.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;
import com.brabevel.core.map.views.helper_views.PTRLoader;
import com.brabevel.core.map.views.helper_views.PoiDetailInformationView;
import com.brabevel.core.map.views.helper_views.PoiOpeningTagView;

public final class PoiDetailBinding implements ViewBinding {
  /**
   * The root is private and has no typed getter here, so getRoot() returns it only as a View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below is filled only by inflate after a successful lookup, so none is null
   * on a constructed binding.
   */
  @NonNull
  public final ImageView openingHoursCaret;

  @NonNull
  public final View openingHoursClickerView;

  @NonNull
  public final RecyclerView openingHoursRecyclerView;

  /**
   * The generic lookup is cast to the field's declared type at assignment. If the layout placed
   * another class at this id, inflate fails with ClassCastException rather than the missing-view
   * exception.
   */
  @NonNull
  public final PoiOpeningTagView openingHoursTag;

  @NonNull
  public final TextView openingHoursText;

  @NonNull
  public final View peekHeightView;

  @NonNull
  public final RecyclerView poiDetailActionsRecyclerView;

  @NonNull
  public final TextView poiDetailButtonText;

  @NonNull
  public final ImageView poiDetailCloseButton;

  @NonNull
  public final TextView poiDetailDescriptionView;

  @NonNull
  public final RecyclerView poiDetailImagesRecyclerView;

  @NonNull
  public final ConstraintLayout poiDetailInnerContentContainer;

  @NonNull
  public final TextView poiDetailReadMoreView;

  @NonNull
  public final ImageView poiDetailSingleImage;

  @NonNull
  public final CardView poiDetailSingleImageCard;

  @NonNull
  public final RecyclerView poiDetailTagsRecyclerView;

  @NonNull
  public final CardView poiDetailTakeMeThereCard;

  @NonNull
  public final TextView poiDetailsTitleText;

  /**
   * Four fields share the PoiDetailInformationView type and are told apart only by id. Swapping
   * two ids in the layout would still bind without error.
   */
  @NonNull
  public final PoiDetailInformationView poiDistanceText;

  @NonNull
  public final PoiDetailInformationView poiDurationText;

  @NonNull
  public final TextView poiLocationText;

  @NonNull
  public final CardView poiLogoContainerCard;

  @NonNull
  public final ImageView poiLogoImage;

  /**
   * poiLogoImageLoader and routeToPoiLoader are both PTRLoader and, as with the information views,
   * differ only by id.
   */
  @NonNull
  public final PTRLoader poiLogoImageLoader;

  @NonNull
  public final LinearLayout poiMultiInformationView;

  @NonNull
  public final NestedScrollView poiNestedScrollView;

  @NonNull
  public final PoiDetailInformationView poiPriceInformationText;

  @NonNull
  public final PoiDetailInformationView poiReviewText;

  @NonNull
  public final PTRLoader routeToPoiLoader;

  @NonNull
  public final View viewNotchPoiDetail;

  /**
   * This constructor is private, so inflate is the only way to build an instance. Several
   * parameters share a type, so a change in argument order would still compile but bind the wrong
   * views.
   */
  private PoiDetailBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView openingHoursCaret,
      @NonNull View openingHoursClickerView, @NonNull RecyclerView openingHoursRecyclerView,
      @NonNull PoiOpeningTagView openingHoursTag, @NonNull TextView openingHoursText,
      @NonNull View peekHeightView, @NonNull RecyclerView poiDetailActionsRecyclerView,
      @NonNull TextView poiDetailButtonText, @NonNull ImageView poiDetailCloseButton,
      @NonNull TextView poiDetailDescriptionView,
      @NonNull RecyclerView poiDetailImagesRecyclerView,
      @NonNull ConstraintLayout poiDetailInnerContentContainer,
      @NonNull TextView poiDetailReadMoreView, @NonNull ImageView poiDetailSingleImage,
      @NonNull CardView poiDetailSingleImageCard,
      @NonNull RecyclerView poiDetailTagsRecyclerView, @NonNull CardView poiDetailTakeMeThereCard,
      @NonNull TextView poiDetailsTitleText, @NonNull PoiDetailInformationView poiDistanceText,
      @NonNull PoiDetailInformationView poiDurationText, @NonNull TextView poiLocationText,
      @NonNull CardView poiLogoContainerCard, @NonNull ImageView poiLogoImage,
      @NonNull PTRLoader poiLogoImageLoader, @NonNull LinearLayout poiMultiInformationView,
      @NonNull NestedScrollView poiNestedScrollView,
      @NonNull PoiDetailInformationView poiPriceInformationText,
      @NonNull PoiDetailInformationView poiReviewText, @NonNull PTRLoader routeToPoiLoader,
      @NonNull View viewNotchPoiDetail) {
    this.rootView = rootView;
    this.openingHoursCaret = openingHoursCaret;
    this.openingHoursClickerView = openingHoursClickerView;
    this.openingHoursRecyclerView = openingHoursRecyclerView;
    this.openingHoursTag = openingHoursTag;
    this.openingHoursText = openingHoursText;
    this.peekHeightView = peekHeightView;
    this.poiDetailActionsRecyclerView = poiDetailActionsRecyclerView;
    this.poiDetailButtonText = poiDetailButtonText;
    this.poiDetailCloseButton = poiDetailCloseButton;
    this.poiDetailDescriptionView = poiDetailDescriptionView;
    this.poiDetailImagesRecyclerView = poiDetailImagesRecyclerView;
    this.poiDetailInnerContentContainer = poiDetailInnerContentContainer;
    this.poiDetailReadMoreView = poiDetailReadMoreView;
    this.poiDetailSingleImage = poiDetailSingleImage;
    this.poiDetailSingleImageCard = poiDetailSingleImageCard;
    this.poiDetailTagsRecyclerView = poiDetailTagsRecyclerView;
    this.poiDetailTakeMeThereCard = poiDetailTakeMeThereCard;
    this.poiDetailsTitleText = poiDetailsTitleText;
    this.poiDistanceText = poiDistanceText;
    this.poiDurationText = poiDurationText;
    this.poiLocationText = poiLocationText;
    this.poiLogoContainerCard = poiLogoContainerCard;
    this.poiLogoImage = poiLogoImage;
    this.poiLogoImageLoader = poiLogoImageLoader;
    this.poiMultiInformationView = poiMultiInformationView;
    this.poiNestedScrollView = poiNestedScrollView;
    this.poiPriceInformationText = poiPriceInformationText;
    this.poiReviewText = poiReviewText;
    this.routeToPoiLoader = routeToPoiLoader;
    this.viewNotchPoiDetail = viewNotchPoiDetail;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * parent serves two roles: it resolves the root's layout params, and it then receives the view.
   * Each call adds one more copy of the layout to parent.
   */
  @NonNull
  public static PoiDetailBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Passing parent with attachToRoot false means the XML root's layout attributes are read
    // against parent's LayoutParams type without attaching the view yet.
    View root = inflater.inflate(R.layout.poi_detail_layout, parent, false);
    // The view is attached before any lookup. If a required child is missing, parent already
    // contains the new view when the exception is thrown.
    parent.addView(root);
    int id;
    // Worked case: if poiDetailCloseButton is absent, the first eight lookups succeed and the
    // block exits with id equal to R.id.poiDetailCloseButton. The message then ends with that id's
    // full resource name, in the package:type/entry form that getResourceName returns.
    missingId: {
      id = R.id.openingHoursCaret;
      ImageView openingHoursCaret = ViewBindings.findChildViewById(root, id);
      if (openingHoursCaret == null) {
        break missingId;
      }

      id = R.id.openingHoursClickerView;
      View openingHoursClickerView = ViewBindings.findChildViewById(root, id);
      if (openingHoursClickerView == null) {
        break missingId;
      }

      id = R.id.openingHoursRecyclerView;
      RecyclerView openingHoursRecyclerView = ViewBindings.findChildViewById(root, id);
      if (openingHoursRecyclerView == null) {
        break missingId;
      }

      id = R.id.openingHoursTag;
      PoiOpeningTagView openingHoursTag = ViewBindings.findChildViewById(root, id);
      if (openingHoursTag == null) {
        break missingId;
      }

      id = R.id.openingHoursText;
      TextView openingHoursText = ViewBindings.findChildViewById(root, id);
      if (openingHoursText == null) {
        break missingId;
      }

      id = R.id.peekHeightView;
      View peekHeightView = ViewBindings.findChildViewById(root, id);
      if (peekHeightView == null) {
        break missingId;
      }

      id = R.id.poiDetailActionsRecyclerView;
      RecyclerView poiDetailActionsRecyclerView = ViewBindings.findChildViewById(root, id);
      if (poiDetailActionsRecyclerView == null) {
        break missingId;
      }

      id = R.id.poiDetailButtonText;
      TextView poiDetailButtonText = ViewBindings.findChildViewById(root, id);
      if (poiDetailButtonText == null) {
        break missingId;
      }

      id = R.id.poiDetailCloseButton;
      ImageView poiDetailCloseButton = ViewBindings.findChildViewById(root, id);
      if (poiDetailCloseButton == null) {
        break missingId;
      }

      id = R.id.poiDetailDescriptionView;
      TextView poiDetailDescriptionView = ViewBindings.findChildViewById(root, id);
      if (poiDetailDescriptionView == null) {
        break missingId;
      }

      id = R.id.poiDetailImagesRecyclerView;
      RecyclerView poiDetailImagesRecyclerView = ViewBindings.findChildViewById(root, id);
      if (poiDetailImagesRecyclerView == null) {
        break missingId;
      }

      id = R.id.poiDetailInnerContentContainer;
      ConstraintLayout poiDetailInnerContentContainer = ViewBindings.findChildViewById(root, id);
      if (poiDetailInnerContentContainer == null) {
        break missingId;
      }

      // The root cast sits after twelve lookups. A root that is not a ConstraintLayout raises
      // ClassCastException only if those twelve succeed; otherwise the missing-view exception is
      // thrown first.
      ConstraintLayout rootView = (ConstraintLayout) root;

      id = R.id.poiDetailReadMoreView;
      TextView poiDetailReadMoreView = ViewBindings.findChildViewById(root, id);
      if (poiDetailReadMoreView == null) {
        break missingId;
      }

      id = R.id.poiDetailSingleImage;
      ImageView poiDetailSingleImage = ViewBindings.findChildViewById(root, id);
      if (poiDetailSingleImage == null) {
        break missingId;
      }

      id = R.id.poiDetailSingleImageCard;
      CardView poiDetailSingleImageCard = ViewBindings.findChildViewById(root, id);
      if (poiDetailSingleImageCard == null) {
        break missingId;
      }

      id = R.id.poiDetailTagsRecyclerView;
      RecyclerView poiDetailTagsRecyclerView = ViewBindings.findChildViewById(root, id);
      if (poiDetailTagsRecyclerView == null) {
        break missingId;
      }

      id = R.id.poiDetailTakeMeThereCard;
      CardView poiDetailTakeMeThereCard = ViewBindings.findChildViewById(root, id);
      if (poiDetailTakeMeThereCard == null) {
        break missingId;
      }

      // This is the first of four views, together with poiDetailsViewContainer,
      // poiLocationAlertView and shadow, that must exist but are held in no field.
      id = R.id.poiDetailTitleContainer;
      RelativeLayout poiDetailTitleContainer = ViewBindings.findChildViewById(root, id);
      if (poiDetailTitleContainer == null) {
        break missingId;
      }

      id = R.id.poiDetailsTitleText;
      TextView poiDetailsTitleText = ViewBindings.findChildViewById(root, id);
      if (poiDetailsTitleText == null) {
        break missingId;
      }

      id = R.id.poiDetailsViewContainer;
      CardView poiDetailsViewContainer = ViewBindings.findChildViewById(root, id);
      if (poiDetailsViewContainer == null) {
        break missingId;
      }

      id = R.id.poiDistanceText;
      PoiDetailInformationView poiDistanceText = ViewBindings.findChildViewById(root, id);
      if (poiDistanceText == null) {
        break missingId;
      }

      id = R.id.poiDurationText;
      PoiDetailInformationView poiDurationText = ViewBindings.findChildViewById(root, id);
      if (poiDurationText == null) {
        break missingId;
      }

      id = R.id.poiLocationAlertView;
      ImageView poiLocationAlertView = ViewBindings.findChildViewById(root, id);
      if (poiLocationAlertView == null) {
        break missingId;
      }

      id = R.id.poiLocationText;
      TextView poiLocationText = ViewBindings.findChildViewById(root, id);
      if (poiLocationText == null) {
        break missingId;
      }

      id = R.id.poiLogoContainerCard;
      CardView poiLogoContainerCard = ViewBindings.findChildViewById(root, id);
      if (poiLogoContainerCard == null) {
        break missingId;
      }

      id = R.id.poiLogoImage;
      ImageView poiLogoImage = ViewBindings.findChildViewById(root, id);
      if (poiLogoImage == null) {
        break missingId;
      }

      id = R.id.poiLogoImageLoader;
      PTRLoader poiLogoImageLoader = ViewBindings.findChildViewById(root, id);
      if (poiLogoImageLoader == null) {
        break missingId;
      }

      id = R.id.poiMultiInformationView;
      LinearLayout poiMultiInformationView = ViewBindings.findChildViewById(root, id);
      if (poiMultiInformationView == null) {
        break missingId;
      }

      id = R.id.poiNestedScrollView;
      NestedScrollView poiNestedScrollView = ViewBindings.findChildViewById(root, id);
      if (poiNestedScrollView == null) {
        break missingId;
      }

      id = R.id.poiPriceInformationText;
      PoiDetailInformationView poiPriceInformationText = ViewBindings.findChildViewById(root, id);
      if (poiPriceInformationText == null) {
        break missingId;
      }

      id = R.id.poiReviewText;
      PoiDetailInformationView poiReviewText = ViewBindings.findChildViewById(root, id);
      if (poiReviewText == null) {
        break missingId;
      }

      id = R.id.routeToPoiLoader;
      PTRLoader routeToPoiLoader = ViewBindings.findChildViewById(root, id);
      if (routeToPoiLoader == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = ViewBindings.findChildViewById(root, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.viewNotchPoiDetail;
      View viewNotchPoiDetail = ViewBindings.findChildViewById(root, id);
      if (viewNotchPoiDetail == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter list exactly, one found view per
      // field.
      return new PoiDetailBinding(rootView, openingHoursCaret, openingHoursClickerView,
          openingHoursRecyclerView, openingHoursTag, openingHoursText, peekHeightView,
          poiDetailActionsRecyclerView, poiDetailButtonText, poiDetailCloseButton,
          poiDetailDescriptionView, poiDetailImagesRecyclerView, poiDetailInnerContentContainer,
          poiDetailReadMoreView, poiDetailSingleImage, poiDetailSingleImageCard,
          poiDetailTagsRecyclerView, poiDetailTakeMeThereCard, poiDetailsTitleText,
          poiDistanceText, poiDurationText, poiLocationText, poiLogoContainerCard, poiLogoImage,
          poiLogoImageLoader, poiMultiInformationView, poiNestedScrollView,
          poiPriceInformationText, poiReviewText, routeToPoiLoader, viewNotchPoiDetail);
    }
    // This line is reached only through a break, so id names the first view that was not found.
    // The failure is reported as a NullPointerException, the same type the other bindings here
    // throw.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

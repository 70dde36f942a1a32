/*
 * Inflates a grouped search POI row and binds its expand indicator, indicator image, locations
 * text, expand status text and a nested POI summary. The nested summary is built by passing the
 * included searchPoiLayout view to PoiSummaryBinding.bind. Five ids are checked in order inside a
 * labeled block, and the first missing one is reported by a NullPointerException. The root must be
 * a FrameLayout.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;

public final class SearchPoiGroupBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RelativeLayout expandIndicator;

  @NonNull
  public final ImageView expandIndicatorImage;

  @NonNull
  public final TextView locationsText;

  @NonNull
  public final PoiSummaryBinding summary;

  @NonNull
  public final TextView expandStatusText;

  private SearchPoiGroupBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout expandIndicator, @NonNull ImageView expandIndicatorImage,
      @NonNull TextView locationsText, @NonNull PoiSummaryBinding summary,
      @NonNull TextView expandStatusText) {
    this.rootView = rootView;
    this.expandIndicator = expandIndicator;
    this.expandIndicatorImage = expandIndicatorImage;
    this.locationsText = locationsText;
    this.summary = summary;
    this.expandStatusText = expandStatusText;
  }

  @NonNull
  public FrameLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchPoiGroupBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent) {
    // parent is used only for layout params and may be null, since it is not annotated; the root
    // is not added to it.
    View root = inflater.inflate(R.layout.item_search_poi_group, parent, false);
    // Each required child view is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.poiGroupExpandIndicator;
      RelativeLayout expandIndicator = ViewBindings.findChildViewById(root, id);
      if (expandIndicator == null) {
        break missingId;
      }

      id = R.id.poiGroupExpandIndicatorImageView;
      ImageView expandIndicatorImage = ViewBindings.findChildViewById(root, id);
      if (expandIndicatorImage == null) {
        break missingId;
      }

      id = R.id.poiGroupLocationsTextView;
      TextView locationsText = ViewBindings.findChildViewById(root, id);
      if (locationsText == null) {
        break missingId;
      }

      id = R.id.searchPoiLayout;
      View searchPoiLayout = ViewBindings.findChildViewById(root, id);
      if (searchPoiLayout == null) {
        break missingId;
      }
      // The summary is bound before the expand status text is checked, so a missing view inside
      // the summary throws from bind first.
      PoiSummaryBinding binding_summary = PoiSummaryBinding.bind(searchPoiLayout);

      id = R.id.textViewExpandStatus;
      TextView expandStatusText = ViewBindings.findChildViewById(root, id);
      if (expandStatusText == null) {
        break missingId;
      }

      // Cast to FrameLayout only after all lookups pass.
      return new SearchPoiGroupBinding((FrameLayout) root, expandIndicator, expandIndicatorImage, locationsText, binding_summary, expandStatusText);
    }
    // Reports the id of the lookup that broke out of the block.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

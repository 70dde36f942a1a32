/*
 * Inflates the navigation header layout straight into a given parent and gathers its required
 * child views, using the parent itself as the binding's root. inflate rejects a null parent and
 * inflates with attachment. It then searches the parent for each id in a fixed order and throws a
 * NullPointerException naming the first missing view. Two of the found views, animHelper and
 * mainView, are passed to DirectionBinding.bind and kept as those results rather than as plain
 * views.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;

public final class NavigationHeaderBinding
  implements ViewBinding
{

  /**
   * Holds the parent passed to inflate, not a view created by the layout, so getRoot returns the
   * caller's own container.
   */
  @NonNull
  private final View rootView;

  /**
   * Built from the view with id animHelper, and set only after that view is found.
   */
  @NonNull
  public final DirectionBinding animHelper;

  @NonNull
  public final DirectionBinding mainView;

  @NonNull
  public final FrameLayout routeHeaderDirectionsContainer;

  @NonNull
  public final CardView routeHeaderFlagImg;

  @NonNull
  public final ImageView routeHeaderImgAnimation;

  @NonNull
  public final ImageView routeHeaderImgAnimation2;

  @NonNull
  public final ImageView routeHeaderImgAnimation3;

  @NonNull
  public final View routeHeaderProgressBar;

  @NonNull
  public final View routeHeaderProgressBarBackground;

  @NonNull
  public final CardView routeHeaderProgressImg;

  @NonNull
  public final ImageView routeHeaderProgressImgView;

  /**
   * Private, so inflate is the only caller, and it passes a checked, non-null value for every
   * argument.
   */
  private NavigationHeaderBinding(@NonNull View rootView, @NonNull DirectionBinding animHelper, @NonNull DirectionBinding mainView, @NonNull FrameLayout routeHeaderDirectionsContainer, @NonNull CardView routeHeaderFlagImg, @NonNull ImageView routeHeaderImgAnimation, @NonNull ImageView routeHeaderImgAnimation2, @NonNull ImageView routeHeaderImgAnimation3, @NonNull View routeHeaderProgressBar, @NonNull View routeHeaderProgressBarBackground, @NonNull CardView routeHeaderProgressImg, @NonNull ImageView routeHeaderProgressImgView)
  {
    this.rootView = rootView;

    this.animHelper = animHelper;

    this.mainView = mainView;

    this.routeHeaderDirectionsContainer = routeHeaderDirectionsContainer;

    this.routeHeaderFlagImg = routeHeaderFlagImg;

    this.routeHeaderImgAnimation = routeHeaderImgAnimation;

    this.routeHeaderImgAnimation2 = routeHeaderImgAnimation2;

    this.routeHeaderImgAnimation3 = routeHeaderImgAnimation3;

    this.routeHeaderProgressBar = routeHeaderProgressBar;

    this.routeHeaderProgressBarBackground = routeHeaderProgressBarBackground;

    this.routeHeaderProgressImg = routeHeaderProgressImg;

    this.routeHeaderProgressImgView = routeHeaderProgressImgView;
  }

  @NonNull
  public static NavigationHeaderBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent)
  {
    // Checked before inflating, so a null parent throws a NullPointerException whose message is
    // just parent, and nothing is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views to parent. That is why every lookup
    // below searches parent instead of a returned root.
    inflater.inflate(R.layout.view_navigation_header, parent);
    int id = R.id.animHelper;

    // The search covers the views under parent. A view already in parent that shares one of these
    // ids may be matched instead of the newly inflated one.
    View animHelperView = ViewBindings.findChildViewById(parent, id);
    if (animHelperView == null) {
      // The resource name comes from parent's resources, because no separate inflated root is
      // held.
      String name = parent.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    // Called only after the null check, so DirectionBinding.bind always receives a found view.
    DirectionBinding animHelper = DirectionBinding.bind(animHelperView);
    id = R.id.mainView;

    View mainViewView = ViewBindings.findChildViewById(parent, id);
    if (mainViewView == null) {
      String name = parent.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    DirectionBinding mainView = DirectionBinding.bind(mainViewView);
    id = R.id.routeHeaderDirectionsContainer;

    FrameLayout routeHeaderDirectionsContainer = ViewBindings.findChildViewById(parent, id);
    if (routeHeaderDirectionsContainer == null) {
      String name = parent.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    id = R.id.routeHeaderFlagImg;

    // The flag image is kept as a CardView. The ImageView looked up next under a separate id is
    // not kept.
    CardView routeHeaderFlagImg = ViewBindings.findChildViewById(parent, id);
    if (routeHeaderFlagImg == null) {
      String name = parent.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    // The flag image view must exist but is not stored. If it is missing, inflate still throws,
    // with this id in the message.
    id = R.id.routeHeaderFlagImgView;

    ImageView routeHeaderFlagImgView = ViewBindings.findChildViewById(parent, id);
    if (routeHeaderFlagImgView == null) {
      String name = parent.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    id = R.id.routeHeaderImgAnimation;

    ImageView routeHeaderImgAnimation = ViewBindings.findChildViewById(parent, id);
    if (routeHeaderImgAnimation == null) {
      String name = parent.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    id = R.id.routeHeaderImgAnimation2;

    ImageView routeHeaderImgAnimation2 = ViewBindings.findChildViewById(parent, id);
    if (routeHeaderImgAnimation2 == null) {
      String name = parent.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    id = R.id.routeHeaderImgAnimation3;

    ImageView routeHeaderImgAnimation3 = ViewBindings.findChildViewById(parent, id);
    if (routeHeaderImgAnimation3 == null) {
      String name = parent.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    // The progress bar and its background are kept as plain View, so any view class under these
    // ids passes.
    id = R.id.routeHeaderProgressBar;

    View routeHeaderProgressBar = ViewBindings.findChildViewById(parent, id);
    if (routeHeaderProgressBar == null) {
      String name = parent.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    id = R.id.routeHeaderProgressBarBackground;

    View routeHeaderProgressBarBackground = ViewBindings.findChildViewById(parent, id);
    if (routeHeaderProgressBarBackground == null) {
      String name = parent.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    id = R.id.routeHeaderProgressImg;

    CardView routeHeaderProgressImg = ViewBindings.findChildViewById(parent, id);
    if (routeHeaderProgressImg == null) {
      String name = parent.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    id = R.id.routeHeaderProgressImgView;

    ImageView routeHeaderProgressImgView = ViewBindings.findChildViewById(parent, id);
    if (routeHeaderProgressImgView == null) {
      String name = parent.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }

    return new NavigationHeaderBinding(parent, animHelper, mainView, routeHeaderDirectionsContainer, routeHeaderFlagImg, routeHeaderImgAnimation, routeHeaderImgAnimation2, routeHeaderImgAnimation3, routeHeaderProgressBar, routeHeaderProgressBarBackground, routeHeaderProgressImg, routeHeaderProgressImgView);
  }

  @Override
  @NonNull
  public final View getRoot() {
    return this.rootView;
  }
}

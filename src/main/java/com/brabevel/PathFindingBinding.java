/*
 * Inflates the path-finding layout directly into a given parent and returns the footer and header
 * views found under it, with the parent as the binding's root. A null parent is rejected before
 * inflating. A missing view stops inflate with a NullPointerException naming its id.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;
import com.brabevel.core.map.views.pathfinding.NavigationFooterView;
import com.brabevel.core.map.views.pathfinding.NavigationHeaderView;

public final class PathFindingBinding
  implements ViewBinding
{

  @NonNull
  private final View rootView;

  @NonNull
  public final NavigationFooterView navigationFooterView;

  @NonNull
  public final NavigationHeaderView navigationHeaderView;

  private PathFindingBinding(@NonNull View rootView, @NonNull NavigationFooterView navigationFooterView, @NonNull NavigationHeaderView navigationHeaderView)
  {
    this.rootView = rootView;

    this.navigationFooterView = navigationFooterView;

    this.navigationHeaderView = navigationHeaderView;
  }

  @NonNull
  public static PathFindingBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent)
  {
    // Fails early with the message parent, before the layout is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a parent attaches the views, so both lookups search parent. A view already
    // there with the same id may be matched.
    inflater.inflate(R.layout.view_path_finding, parent);
    int id = R.id.navigationFooterView;
    NavigationFooterView navigationFooterView = ViewBindings.findChildViewById(parent, id);
    if (navigationFooterView == null) {
      String name = parent.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    id = R.id.navigationHeaderView;
    NavigationHeaderView navigationHeaderView = ViewBindings.findChildViewById(parent, id);
    if (navigationHeaderView == null) {
      String name = parent.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    // parent becomes the root that getRoot returns.
    return new PathFindingBinding(parent, navigationFooterView, navigationHeaderView);
  }

  @Override
  @NonNull
  public final View getRoot() {
    return this.rootView;
  }
}

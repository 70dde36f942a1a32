/*
 * Binds the level selector layout, whose level view and recycler view are looked up by id in the
 * parent after inflation. Instances come only from the static inflate method. It throws a
 * NullPointerException naming the first required view it cannot find.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;
import com.brabevel.core.map.views.level_selector.LevelView;

public final class LevelSelectorBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LevelView levelView;

  @NonNull
  public final RecyclerView recyclerView;

  private LevelSelectorBinding(@NonNull View rootView, @NonNull LevelView levelView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.levelView = levelView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LevelSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout goes into the parent and both lookups search it, so a null parent fails at once
    // with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // The layout is merged into the parent, so the parent is the binding's root.
    inflater.inflate(R.layout.level_selector_view, parent);
    int id;
    // Labeled block: a failed lookup breaks out while id still holds the id being searched for, so
    // the code after the block can name it.
    missingId: {
      id = R.id.levelSelectorLevelView;
      LevelView levelView = ViewBindings.findChildViewById(parent, id);
      if (levelView == null) {
        break missingId;
      }

      id = R.id.levelSelectorRecyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(parent, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new LevelSelectorBinding(parent, levelView, recyclerView);
    }
    // Reached only through a break, so id is the first missing view and its resource name goes
    // into the message.
    String missingId = parent.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;
import com.brabevel.core.map.views.level_selector.LevelView;

/**
 * The level selector row binding class.
 */
public final class LevelSelectorRowBinding implements ViewBinding {

    /**
     * The root is kept as a FrameLayout so callers can get the concrete type without a cast.
     */
    private final FrameLayout rootLayout;

    /**
     * The level selector row view.
     */
    public final LevelView levelView;

    private LevelSelectorRowBinding(FrameLayout rootLayout, LevelView levelView) {
        this.rootLayout = rootLayout;
        this.levelView = levelView;
    }

    /**
     * Gets the root layout.
     *
     * @return the root layout
     */
    public final FrameLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * Gets the root.
     *
     * @return the root
     */
    @Override
    public final View getRoot() {
        return rootLayout;
    }

    /**
     * Inflates the row layout without a parent.
     *
     * @param inflater the inflater
     * @return the row binding
     */
    public static LevelSelectorRowBinding inflate(LayoutInflater inflater) {
        // The row is inflated with no parent, so the layout params of its root are not resolved
        // against a container and the caller attaches the row.
        View root = inflater.inflate(R.layout.row_level_selector, null, false);
        int id = R.id.rowLevelView;

        LevelView levelView = (LevelView)ViewBindings.findChildViewById(root, id);
        // Fails fast with the resource name of the missing ID, so a layout that drifts from this
        // binding shows up at inflate time rather than as a later null.
        if (levelView == null) {
            String name = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        } else {
            // The cast assumes the layout's root element is a FrameLayout, otherwise this throws
            // ClassCastException.
            return new LevelSelectorRowBinding((FrameLayout)root, levelView);
        }
    }
}

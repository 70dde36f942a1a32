/*
 * Inflates the search layout and collects its root and fifteen of its child views into an
 * immutable holder, without adding the layout to any parent. inflate walks the required ids in a
 * fixed nested order and casts each found view to its declared class. It calls the private
 * constructor only when every lookup succeeds. Partway through, the layout's own root is cast to
 * LinearLayout and stored twice, as the private root and as the public rootContainer. If any
 * lookup returns null, the chain falls through to a single NullPointerException that carries the
 * missing view's resource name.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;
import com.brabevel.core.map.views.helper_views.PTRLoader;
import com.brabevel.core.map.views.poi.PoiDetailsCarouselView;

/**
 * The search view binding class.
 */
public final class SearchViewBinding implements ViewBinding {

    /**
     * The same object as rootContainer. getRootLayout returns it as a LinearLayout and getRoot
     * returns it as a View.
     */
    private final LinearLayout rootLayout;

    /**
     * The categories grid.
     */
    public final RecyclerView categoriesGrid;

    /**
     * The collapse poi group.
     */
    public final FrameLayout collapsePoiGroup;

    /**
     * The collapse search view image.
     */
    public final ImageView collapseSearchViewImg;

    /**
     * The poi details carousel view.
     */
    public final PoiDetailsCarouselView poiDetailsCarouselView;

    /**
     * The search filters horizontal scroll view.
     */
    public final HorizontalScrollView searchFiltersHorizontalScrollView;

    /**
     * The search filter layout.
     */
    public final LinearLayout searchFiltersLayout;

    /**
     * The root container.
     */
    public final LinearLayout rootContainer;

    /**
     * The search fragment handle.
     */
    public final View searchFragmentHandle;

    /**
     * The search layout container.
     */
    public final LinearLayout searchLayoutContainer;

    /**
     * The search list parent.
     */
    public final FrameLayout searchListParent;

    /**
     * The search recycler view.
     */
    public final ExpandableListView searchRecyclerView;

    /**
     * The search view bar layout.
     */
    public final ConstraintLayout searchViewBarLayout;

    /**
     * The search view edit text.
     */
    public final EditText searchViewEt;

    /**
     * The search view loader.
     */
    public final PTRLoader searchViewLoader;

    /**
     * The search view message text view.
     */
    public final TextView searchViewMessageTv;

    /**
     * The search view right image.
     */
    public final ImageView searchViewRightImg;

    /**
     * Private, so a binding only comes from inflate after all fifteen lookups succeed. The first
     * and eighth arguments receive the same LinearLayout.
     */
    private SearchViewBinding(LinearLayout rootLayout, RecyclerView categoriesGrid, FrameLayout collapsePoiGroup, ImageView collapseSearchViewImg, PoiDetailsCarouselView poiDetailsCarouselView, HorizontalScrollView searchFiltersHorizontalScrollView, LinearLayout searchFiltersLayout, LinearLayout rootContainer, View searchFragmentHandle, LinearLayout searchLayoutContainer, FrameLayout searchListParent, ExpandableListView searchRecyclerView, ConstraintLayout searchViewBarLayout, EditText searchViewEt, PTRLoader searchViewLoader, TextView searchViewMessageTv, ImageView searchViewRightImg) {
        this.rootLayout = rootLayout;
        this.categoriesGrid = categoriesGrid;
        this.collapsePoiGroup = collapsePoiGroup;
        this.collapseSearchViewImg = collapseSearchViewImg;
        this.poiDetailsCarouselView = poiDetailsCarouselView;
        this.searchFiltersHorizontalScrollView = searchFiltersHorizontalScrollView;
        this.searchFiltersLayout = searchFiltersLayout;
        this.rootContainer = rootContainer;
        this.searchFragmentHandle = searchFragmentHandle;
        this.searchLayoutContainer = searchLayoutContainer;
        this.searchListParent = searchListParent;
        this.searchRecyclerView = searchRecyclerView;
        this.searchViewBarLayout = searchViewBarLayout;
        this.searchViewEt = searchViewEt;
        this.searchViewLoader = searchViewLoader;
        this.searchViewMessageTv = searchViewMessageTv;
        this.searchViewRightImg = searchViewRightImg;
    }

    /**
     * Gets the root layout.
     *
     * @return the root layout
     */
    public final LinearLayout getRootLayout() {
        // Gives callers the root typed as LinearLayout, so they need no cast from getRoot's View.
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
     * Inflates the search view without attaching it to the parent.
     *
     * @param inflater the inflater
     * @param parent the parent
     * @return the search view binding
     */
    public static SearchViewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // With attachToRoot false, parent only supplies layout parameters. Unlike the banner and
        // footer bindings, nothing here adds the view to parent, so the caller must attach getRoot
        // itself.
        View root = inflater.inflate(R.layout.search_view, parent, false);
        // id always holds the id of the lookup in progress. The root cast below does not change
        // it, so the error path reports only child ids.
        int id = R.id.categories_grid;

        // Each cast throws a ClassCastException if the layout places a view of another class under
        // the id. That is a different failure from the NullPointerException for a missing id.
        RecyclerView categoriesGrid = (RecyclerView)ViewBindings.findChildViewById(root, id);
        if (categoriesGrid != null) {
            id = R.id.collapsePoiGroup;
            FrameLayout collapsePoiGroup = (FrameLayout)ViewBindings.findChildViewById(root, id);
            if (collapsePoiGroup != null) {
                id = R.id.collapseSearchViewImg;
                ImageView collapseSearchViewImg = (ImageView)ViewBindings.findChildViewById(root, id);
                if (collapseSearchViewImg != null) {
                    id = R.id.poiDetailsCarouselView;
                    PoiDetailsCarouselView poiDetailsCarouselView = (PoiDetailsCarouselView)ViewBindings.findChildViewById(root, id);
                    if (poiDetailsCarouselView != null) {
                        id = R.id.searchFiltersHorizontalScrollView;
                        HorizontalScrollView searchFiltersHorizontalScrollView = (HorizontalScrollView)ViewBindings.findChildViewById(root, id);
                        if (searchFiltersHorizontalScrollView != null) {
                            id = R.id.searchFiltersLayout;
                            LinearLayout searchFiltersLayout = (LinearLayout)ViewBindings.findChildViewById(root, id);
                            if (searchFiltersLayout != null) {
                                // This cast happens only after the first six children are found,
                                // so a root that is not a LinearLayout is reported as a
                                // ClassCastException after those lookups.
                                LinearLayout rootContainer = (LinearLayout)root;

                                id = R.id.searchFragmentHandle;
                                // Kept as a plain View, so any view class under this id is
                                // accepted.
                                View searchFragmentHandle = ViewBindings.findChildViewById(root, id);
                                if (searchFragmentHandle != null) {
                                    id = R.id.searchLayoutContainer;
                                    LinearLayout searchLayoutContainer = (LinearLayout)ViewBindings.findChildViewById(root, id);
                                    if (searchLayoutContainer != null) {
                                        id = R.id.search_list_parent;
                                        FrameLayout searchListParent = (FrameLayout)ViewBindings.findChildViewById(root, id);
                                        if (searchListParent != null) {
                                            id = R.id.searchRecyclerView;
                                            // The field is typed as ExpandableListView, and this
                                            // cast requires that class or a subclass under the id.
                                            ExpandableListView searchRecyclerView = (ExpandableListView)ViewBindings.findChildViewById(root, id);
                                            if (searchRecyclerView != null) {
                                                id = R.id.searchViewBarLayout;
                                                ConstraintLayout searchViewBarLayout = (ConstraintLayout)ViewBindings.findChildViewById(root, id);
                                                if (searchViewBarLayout != null) {
                                                    id = R.id.searchViewEt;
                                                    EditText searchViewEt = (EditText)ViewBindings.findChildViewById(root, id);
                                                    if (searchViewEt != null) {
                                                        id = R.id.searchViewLoader;
                                                        // The same PTRLoader class the banner binding uses.
                                                        // Only its presence and class are checked here.
                                                        PTRLoader searchViewLoader = (PTRLoader)ViewBindings.findChildViewById(root, id);
                                                        if (searchViewLoader != null) {
                                                            id = R.id.searchViewMessageTv;
                                                            TextView searchViewMessageTv = (TextView)ViewBindings.findChildViewById(root, id);
                                                            if (searchViewMessageTv != null) {
                                                                id = R.id.searchViewRightImg;
                                                                // The last lookup. Its success is the only path that
                                                                // returns a binding.
                                                                ImageView searchViewRightImg = (ImageView)ViewBindings.findChildViewById(root, id);
                                                                if (searchViewRightImg != null) {
                                                                    return new SearchViewBinding(rootContainer, categoriesGrid, collapsePoiGroup, collapseSearchViewImg, poiDetailsCarouselView, searchFiltersHorizontalScrollView, searchFiltersLayout, rootContainer, searchFragmentHandle, searchLayoutContainer, searchListParent, searchRecyclerView, searchViewBarLayout, searchViewEt, searchViewLoader, searchViewMessageTv, searchViewRightImg);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when some lookup returned null. For example, if searchViewLoader is
        // missing, the lookups from categories_grid through searchViewEt succeed, id is set to
        // R.id.searchViewLoader, and the null check fails. Every enclosing if then falls through,
        // and the message names that id.
        String name = root.getResources().getResourceName(id);
        // getResourceName gives the full package, type and entry name, so the message identifies
        // exactly which layout id was absent.
        throw new NullPointerException("Missing required view with ID: " + name);
    }
}

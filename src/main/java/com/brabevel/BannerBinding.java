/*
 * Inflates the banner layout, adds it to a given parent and gathers its child views into one
 * immutable holder. The static inflate method builds the view tree and attaches it. It then looks
 * up each required child in a fixed nested order and calls the private constructor only when every
 * lookup succeeds, so every field of a returned binding holds a found view. If a child is missing,
 * the id of the first missing one is turned into its resource name and thrown in a
 * NullPointerException.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;
import com.brabevel.core.map.views.helper_views.PTRLoader;

/**
 * The banner binding class.
 */
public final class BannerBinding implements ViewBinding {

    /**
     * Root card of the inflated layout. getRoot returns it, and inflate also passes it as
     * bannerCard, so both refer to one view.
     */
    private final CardView rootLayout;

    /**
     * The banner card.
     */
    public final CardView bannerCard;

    /**
     * The banner app name text view.
     */
    public final TextView bannerAppNameText;

    /**
     * The banner description text view.
     */
    public final TextView bannerDescriptionText;

    /**
     * The banner header text view.
     */
    public final TextView bannerHeaderText;

    /**
     * The banner icon.
     */
    public final ImageView bannerIcon;

    /**
     * The banner icon loader.
     */
    public final PTRLoader bannerIconLoader;

    /**
     * The banner install button.
     */
    public final CardView bannerInstallButton;

    /**
     * The banner install text view.
     */
    public final TextView bannerInstallText;

    /**
     * Private, so inflate is the only way to build a binding.
     */
    private BannerBinding(CardView rootLayout, CardView bannerCard, TextView bannerAppNameText, TextView bannerDescriptionText, TextView bannerHeaderText, ImageView bannerIcon, PTRLoader bannerIconLoader, CardView bannerInstallButton, TextView bannerInstallText) {
        this.rootLayout = rootLayout;
        this.bannerCard = bannerCard;
        this.bannerAppNameText = bannerAppNameText;
        this.bannerDescriptionText = bannerDescriptionText;
        this.bannerHeaderText = bannerHeaderText;
        this.bannerIcon = bannerIcon;
        this.bannerIconLoader = bannerIconLoader;
        this.bannerInstallButton = bannerInstallButton;
        this.bannerInstallText = bannerInstallText;
    }

    /**
     * Inflates the banner layout.
     *
     * @param inflater the inflater
     * @param parent the parent
     * @return the banner layout
     */
    public static BannerBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Passing false lets the parent supply layout parameters without attaching the root. The
        // next line attaches it explicitly, so the view is already in the parent even if a later
        // lookup throws.
        View root = inflater.inflate(R.layout.banner_layout, parent, false);
        parent.addView(root);
        // Throws a ClassCastException here if the layout's root is not a CardView.
        CardView rootLayout = (CardView)root;

        // id is reassigned before each lookup, so when the chain stops it still holds the id of
        // the view that was not found.
        int id = R.id.bannerAppNameText;
        TextView bannerAppNameText = (TextView)ViewBindings.findChildViewById(root, id);
        if (bannerAppNameText != null) {
            id = R.id.bannerDescriptionText;

            TextView bannerDescriptionText = (TextView)ViewBindings.findChildViewById(root, id);
            if (bannerDescriptionText != null) {
                id = R.id.bannerHeaderSeparator;
                // The separator only has to exist. It is not stored in the binding, but if it is
                // missing, inflate still throws.
                View bannerHeaderSeparator = ViewBindings.findChildViewById(root, id);
                if (bannerHeaderSeparator != null) {
                    id = R.id.bannerHeaderText;

                    TextView bannerHeaderText = (TextView)ViewBindings.findChildViewById(root, id);
                    if (bannerHeaderText != null) {
                        id = R.id.bannerIcon;

                        ImageView bannerIcon = (ImageView)ViewBindings.findChildViewById(root, id);
                        if (bannerIcon != null) {
                            id = R.id.bannerIconContainer;
                            // Like the separator, the icon container is checked and then dropped,
                            // so the layout must still contain it.
                            CardView bannerIconContainer = (CardView)ViewBindings.findChildViewById(root, id);
                            if (bannerIconContainer != null) {
                                id = R.id.bannerIconLoader;

                                PTRLoader bannerIconLoader = (PTRLoader)ViewBindings.findChildViewById(root, id);
                                if (bannerIconLoader != null) {
                                    id = R.id.bannerInstallButton;
                                    CardView bannerInstallButton = (CardView)ViewBindings.findChildViewById(root, id);
                                    if (bannerInstallButton != null) {
                                        id = R.id.bannerInstallText;
                                        TextView bannerInstallText = (TextView)ViewBindings.findChildViewById(root, id);

                                        if (bannerInstallText != null) {
                                            // rootLayout is passed twice, filling both the private
                                            // root and the public bannerCard.
                                            return new BannerBinding(rootLayout, rootLayout, bannerAppNameText, bannerDescriptionText, bannerHeaderText, bannerIcon, bannerIconLoader, bannerInstallButton, bannerInstallText);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when some lookup returned null. For example, if bannerIconLoader is
        // missing, id equals R.id.bannerIconLoader and the message carries that view's full
        // resource name.
        String name = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + name);
    }

    @Override
    public final View getRoot() {
        return rootLayout;
    }
}

/*
 * Inflates the POI detail view binding in a Robolectric activity with an AppCompat theme. It then
 * checks that the binding's inner content container field holds the view with the matching
 * resource id.
 */
package com.brabevel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brabevel.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Slips mended in com.brabevel. */
@RunWith(RobolectricTestRunner.class)
public class SlipsTest {
    @Test
    public void poiDetailBindingHoldsTheInnerContainer() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        a.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        PoiDetailBinding b = PoiDetailBinding.inflate(LayoutInflater.from(a), new ConstraintLayout(a));
        // Comparing ids checks that the field is bound to the view with this id, not merely to
        // some non-null view.
        assertEquals(R.id.poiDetailInnerContentContainer, b.poiDetailInnerContentContainer.getId());
    }
}

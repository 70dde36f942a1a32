package com.brabevel.core.map.views.search

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import com.brabevel.SearchViewBinding
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.SearchEventsListener
import com.brabevel.core.util.PTRAdvertiserImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import java.lang.ref.WeakReference

/** Slips mended in com.brabevel.core.map.views.search. */
@RunWith(RobolectricTestRunner::class)
class SlipsTest {
    @Test
    fun typedTextReachesSearchListeners() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
        val inputs = mutableListOf<String>()
        val advertiser = PTRAdvertiserImpl<PTRListener>()
        advertiser.addListener(object : SearchEventsListener {
            override fun onSearchInput(searchInput: String) { inputs += searchInput }
        })
        val fragment = SearchFragment()
        ReflectionHelpers.setField(fragment, "advertiser", WeakReference(advertiser))
        val holder = CoordinatorLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(holder)
        activity.supportFragmentManager.beginTransaction().add(holder.id, fragment).commitNow()
        ReflectionHelpers.getField<SearchViewBinding>(fragment, "searchBinding").searchViewEt.setText("cafe")
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("cafe"), inputs)
    }
}

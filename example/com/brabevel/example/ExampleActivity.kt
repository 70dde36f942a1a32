/*
 * Host activity that fills its content with a FrameLayout that has a generated id, then builds and
 * starts a Pointr instance from fixed params. Each reported state is recorded in states, and the
 * map widget fragment is added to the container.
 */
package com.brabevel.example

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.interfaces.PointrListener
import com.brabevel.core.management.models.PTRParams
import com.brabevel.core.management.models.PointrEnvironment
import com.brabevel.core.map.viewmodels.PTRMapWidgetConfiguration
import com.brabevel.core.map.views.PTRMapWidgetFragment

/** The shortest host app: creates Pointr with its params, starts it, and shows the map widget. */
class ExampleActivity : AppCompatActivity() {
    /**
     * The listener appends under this list's own lock, and ExampleLauncher.screen reads it under
     * the same lock.
     */
    val states = mutableListOf<String>()
    var pointr: Pointr? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(container)

        val params = PTRParams("example-client", "example-licence", "http://localhost:8080")
        params.environment = PointrEnvironment.PROD
        pointr = Pointr.with(applicationContext, params)
        pointr?.addListener(object : PointrListener {
            override fun onStateUpdated(state: Pointr.State?) {
                synchronized(states) { states.add(state.toString()) }
            }
        })
        pointr?.start()

        // Added only on first creation, because after recreation the fragment manager restores the
        // widget itself. commitNow attaches it before onCreate returns.
        if (savedInstanceState == null) {
            val widget = PTRMapWidgetFragment()
            widget.widgetConfig = PTRMapWidgetConfiguration()
            supportFragmentManager.beginTransaction().add(container.id, widget).commitNow()
        }
    }
}

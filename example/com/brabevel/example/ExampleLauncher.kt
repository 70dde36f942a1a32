/*
 * Robolectric test that drives ExampleActivity through setup, lets its looper and background work
 * run, prints a text snapshot of the screen, and stops the instance. screen walks the window's
 * view tree and the latest dialog, and prints only visible views that have a resource name or
 * text.
 */
package com.brabevel.example

import android.app.Dialog
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Runs the example host under Robolectric and prints what a person would see. */
@RunWith(RobolectricTestRunner::class)
class ExampleLauncher {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        // Each of the twenty rounds advances the main looper 100 ms and waits 50 ms of real time.
        // That is about two seconds of looper time, so results posted from other threads get
        // handled.
        for (i in 0 until 20) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
        println(screen(activity))
        activity.pointr?.stop()
    }

    companion object {
        /** The states Pointr reported, the visible views with their texts, and any dialog shown. */
        fun screen(activity: ExampleActivity): String {
            val out = StringBuilder("Pointr states: ").append(synchronized(activity.states) { activity.states.toList() }).append('\n')
            out.append("Screen:\n")
            describe(activity.window.decorView, 1, out)
            val dialog: Dialog? = ShadowDialog.getLatestDialog()
            if (dialog != null && dialog.isShowing) {
                out.append("Dialog:\n")
                dialog.window?.decorView?.let { describe(it, 1, out) }
            }
            return out.toString()
        }

        private fun describe(view: View, depth: Int, out: StringBuilder) {
            // not shown: hidden, transparent, or laid out off the screen (e.g. a closed bottom sheet)
            if (view.visibility != View.VISIBLE || view.alpha == 0f || !view.getGlobalVisibleRect(Rect())) return
            // getResourceEntryName throws for ids with no resource entry, such as generated ones.
            // runCatching turns that into no name.
            val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
            val text = (view as? TextView)?.text?.takeIf { it.isNotBlank() }
            if (id != null || text != null)
                out.append("  ".repeat(depth)).append(view.javaClass.simpleName).append(id?.let { " #$it" } ?: "")
                    .append(text?.let { " \"$it\"" } ?: "").append('\n')
            // The indent grows only beneath a printed view, so unnamed wrapper layouts add no
            // depth.
            if (view is ViewGroup) for (i in 0 until view.childCount) describe(view.getChildAt(i), if (id != null || text != null) depth + 1 else depth, out)
        }
    }
}

/*
 * An image button that keeps a show or hide animation state and an enabled flag, and passes
 * listener add and remove calls to a shared PTRAdvertiserImpl. hide and show only change
 * viewAnimationState. setComponentEnabled and toggleVisibility work through them. show does
 * nothing while the component is disabled.
 */
package com.brabevel.core.map.views.helper_views

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageButton

import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.map.models.MapComponentViewInterface
import com.brabevel.core.map.models.PointrViewAnimationState
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.internal.advertise

/**
 * T is the listener type that addListener, removeListener and advertise work with.
 */
open class PTRFloatingActionButton<T>: AppCompatImageButton, MapComponentViewInterface, Advertiser<T> {

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    private var viewAnimationState = PointrViewAnimationState.UNDEFINED
    private var isComponentEnabled = true

    private val advertiserImpl = PTRAdvertiserImpl<T>()
    /**
     * Subclasses call this to send op to the listeners registered through addListener.
     */
    protected fun advertise(op: (T) -> Unit) = advertiserImpl.advertise(op)

    override fun addListener(listener: T) {
        advertiserImpl.addListener(listener)
    }

    override fun removeListener(listener: T) {
        advertiserImpl.removeListener(listener)
    }



    fun hide() {
        viewAnimationState = PointrViewAnimationState.ANIM_STATE_HIDING
    }

    fun show() {
        // If the component is disabled, show does nothing, so a button turned off with
        // setComponentEnabled(false) stays in the hiding state.
        if(isComponentEnabled) {
            viewAnimationState = PointrViewAnimationState.ANIM_STATE_SHOWING
        }
    }

    override fun setComponentEnabled(isEnabled: Boolean) {
        // The method only acts when the value changes, so calling it twice with the same value
        // does not reset the animation state.
        if(isComponentEnabled != isEnabled) {
            isComponentEnabled = isEnabled
            if(isEnabled) {
                show()
            }
            else {
                hide()
            }
        }
    }

    override fun toggleVisibility() {
        // The button is treated as shown if it is VISIBLE and not hiding, or if it is already
        // showing. For example, a GONE view whose state is SHOWING is hidden here, which reverses
        // a show that is in progress.
        if((visibility == View.VISIBLE && viewAnimationState != PointrViewAnimationState.ANIM_STATE_HIDING) || viewAnimationState == PointrViewAnimationState.ANIM_STATE_SHOWING) {
            hide()
        }
        else if(isComponentEnabled) {
            // This also catches a VISIBLE view whose state is HIDING, and shows it again.
            if(visibility == View.INVISIBLE || visibility == View.GONE || viewAnimationState == PointrViewAnimationState.ANIM_STATE_HIDING) {
                show()
            }
        }
    }
}

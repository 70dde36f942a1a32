package com.brabevel.core.map.views.helper_views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.internal.advertise

abstract class PTRFrameLayout<T: Any> @JvmOverloads constructor(
        context: Context,
        layoutResId: Int,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr),
    Advertiser<T> {

    protected val advertiserImpl = PTRAdvertiserImpl<T>()

    /**
     * The layout is inflated during construction, with this view as parent and attached at once,
     * so root exists before any subclass initializer runs.
     */
    protected val root: View = LayoutInflater.from(context).inflate(layoutResId, this, true)

    /**
     * Serves to reach methods of the owner component.
     * Reading it before it is set throws [UninitializedPropertyAccessException].
     */
    lateinit var interactionHandler: T

    fun advertise(op: (T) -> Unit) = advertiserImpl.advertise(op)
    /**
     * Listener add and remove calls go to advertiserImpl, the same registry advertise() notifies.
     */
    override fun addListener(listener: T) = advertiserImpl.addListener(listener)
    override fun removeListener(listener: T) = advertiserImpl.removeListener(listener)

    /**
     * Helper method to verify the interaction handler is initialized.
     */
    fun interactionHandlerIsInitialized() = ::interactionHandler.isInitialized
}

/*
 * Small View, TextView and EditText helpers for visibility, colors, fonts, text resources, margins
 * and text-change callbacks.
 */
package com.brabevel.core.map.helpers.extensions

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.FontRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

/** Shows the view, or hides it without keeping its space. */
fun View.setViewVisible(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

/**
 * Resolves the color resource against the view's own context.
 */
@ColorInt
fun View.getColor(@ColorRes colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

fun TextView.setFont(@FontRes fontRes: Int) {
    typeface = ResourcesCompat.getFont(context, fontRes)
}

fun TextView.setTextRes(@StringRes stringRes: Int, vararg formatArgs: Any) {
    // formatArgs are spread into the format placeholders of the string resource.
    text = context.getString(stringRes, *formatArgs)
}

/** Sets the margins when the layout params support them. */
fun View.setMargins(left: Int, top: Int, right: Int, bottom: Int) {
    // Plain LayoutParams carry no margins, so the call does nothing for such views.
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.setMargins(left, top, right, bottom)
    // Reassigning the params makes the view request a new layout with the new margins.
    layoutParams = params
}

/** Calls [onTextChanged] with the new text after each change. */
fun EditText.addTextWatcher(onTextChanged: (CharSequence) -> Unit) {
    // Only afterTextChanged forwards; the before and on-change hooks are left empty.
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // A null Editable is passed on as empty text, so the callback never gets null.
            onTextChanged(s ?: "")
        }
    })
}

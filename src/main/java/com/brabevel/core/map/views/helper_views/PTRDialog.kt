/*
 * The constructor only stores the model, and onCreate builds the views from it once, so showing
 * other content means building a new dialog. Both buttons go through bindButton. It passes
 * BUTTON_POSITIVE for the primary button and BUTTON_NEGATIVE for the secondary, so one listener
 * shared by both can tell them apart.
 */
package com.brabevel.core.map.views.helper_views

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import androidx.annotation.DrawableRes
import com.brabevel.PtrDialogBinding

/**
 * The widget's message dialog: an image, a title, a message and up to two buttons. A button
 * without a listener just closes the dialog; a missing button model hides its button.
 */
class PTRDialog(context: Context, private val model: PtrDialogModel) : Dialog(context) {

    class PtrDialogModel(
        @DrawableRes val image: Int,
        val title: String,
        val message: String,
        val primary: PtrDialogButtonModel?,
        val secondary: PtrDialogButtonModel? = null
    )

    class PtrDialogButtonModel(val text: String, val listener: DialogInterface.OnClickListener? = null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /**
         * requestWindowFeature has to run before setContentView below, or the platform throws.
         * Removing the default title bar leaves the layout's own title text as the only heading.
         */
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val binding = PtrDialogBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        binding.image.setImageResource(model.image)
        binding.bigText.text = model.title
        binding.smallText.text = model.message
        bindButton(binding.primaryButton, model.primary, DialogInterface.BUTTON_POSITIVE)
        bindButton(binding.secondaryButton, model.secondary, DialogInterface.BUTTON_NEGATIVE)
    }

    private fun bindButton(button: Button, buttonModel: PtrDialogButtonModel?, which: Int) {
        if (buttonModel == null) {
            button.visibility = View.GONE
            return
        }
        button.text = buttonModel.text
        button.setOnClickListener {
            // onClick returns Unit, which is never null, so dismiss() runs only when no listener
            // is set. With a listener, the dialog stays open unless that listener dismisses it.
            buttonModel.listener?.onClick(this, which) ?: dismiss()
        }
    }
}

/*
 * A base fragment that inflates an optional layout and checks for the Pointr instance once its
 * view is created. Only when Pointr exists does it set isPointrAvailable, and that flag decides
 * whether handleOnResume and handleOnStop run. On resume, the default handleOnResume copies the
 * device's first locale into the user session's preferred language. It also offers small helpers
 * for colors, toasts and the keyboard.
 */
package com.brabevel.core.map.views.helper_views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.brabevel.core.management.Pointr
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.Utils

/**
 * If layoutResourceId is null, onCreateView returns null and the fragment has no view.
 */
abstract class PTRFragment(private val layoutResourceId: Int? = null) : Fragment() {

    private var isPointrAvailable = false

    /**
     * Returns 0 while the fragment has no context.
     */
    fun getColor(colorResId: Int) = context?.let { ContextCompat.getColor(it, colorResId) } ?: 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When Pointr is missing, the flag stays false, so handleOnActivityCreated, handleOnResume
        // and handleOnStop are all skipped.
        if (getPointr() == null) {
            Plog.w("Pointr is null. Did you call Pointr.with(Context applicationContext, LicenseKey licenseKey) before?")
            return
        }
        isPointrAvailable = true
        handleOnActivityCreated(savedInstanceState)
    }

    internal open fun handleOnActivityCreated(savedInstanceState: Bundle?) = Unit

    override fun onResume() {
        super.onResume()
        if(isPointrAvailable) {
            handleOnResume()
        }
    }

    protected open fun handleOnResume() {
        this.context?.resources?.configuration?.let {
            var defaultLanguageCode = ""
            val listLocales = it.locales
            // An empty locale list changes nothing.
            if (listLocales != null && listLocales.size() > 0) {
                val defaultLocale = listLocales[0]
                defaultLanguageCode = defaultLocale.language
                getPointr()?.userManager?.let { userManager ->
                    val currentUserSession = userManager.currentUserSession
                    // For example, if the first locale is "tr" and the session prefers "en", the
                    // preferred locale is set. A null session compares as different, so the locale
                    // is set as well. requireActivity throws if the fragment is not attached.
                    if (defaultLanguageCode != currentUserSession?.preferredLanguage) {
                        userManager.setPreferredLocale(requireActivity(), defaultLocale, true)
                    }
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        if(isPointrAvailable) {
            handleOnStop()
        }
    }

    protected open fun handleOnStop() = Unit

    protected fun isPointrAvailable() = isPointrAvailable

    /**
     * Subclasses can change the flag, which decides whether the resume and stop hooks run.
     */
    protected fun setPointrAvailable(isPointrAvailable: Boolean) {
        this.isPointrAvailable = isPointrAvailable
    }

    fun getPointr() = Pointr.getPointr()

    fun toast(text: String){
        // Nothing is shown when there is no context.
        context?.let { Toast.makeText(it, "$text", Toast.LENGTH_LONG).show() }
    }

    fun toast(stringResId: Int) {
        toast(getString(stringResId))
    }

    fun hideKeyboard() {
        Utils.hideKeyboard(view)
    }

    fun showKeyboard(et: EditText) {
        Utils.showKeyboard(et)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) : View? {
        return layoutResourceId?.let {
            inflater.inflate(it, container, false)
        }
    }

}

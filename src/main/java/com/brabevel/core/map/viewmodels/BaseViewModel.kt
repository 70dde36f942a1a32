/*
 * Base ViewModel that exposes a loading flag as LiveData, with an executor named after the runtime
 * subclass; setLoading hands each write to that executor, and postLoadingState skips values equal
 * to the current one.
 */
package com.brabevel.core.map.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brabevel.core.util.PointrExecutor

open class BaseViewModel : ViewModel() {
    internal val executor = PointrExecutor(javaClass.toString())

    val isLoading = MutableLiveData<Boolean>()

    open fun setLoading(isLoading: Boolean) {
        // The write goes through runOnUiThread because the LiveData value setter may only be
        // called on the main thread.
        executor.runOnUiThread {postLoadingState(this,isLoading)}
    }

    companion object {
        // Only publishes the value when it differs from the current one
        private fun postLoadingState(baseViewModel:BaseViewModel, isLoading: Boolean) {
            if (baseViewModel.isLoading.value != isLoading)
                baseViewModel.isLoading.value = isLoading
        }
    }

}

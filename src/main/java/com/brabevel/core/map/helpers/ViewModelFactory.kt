/*
 * Creates SearchViewModel instances and throws for every other requested class.
 */
package com.brabevel.core.map.helpers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.brabevel.core.map.viewmodels.search.SearchViewModel

/**
 * Builds the widget's view models.
 */
class ViewModelFactory : ViewModelProvider.Factory {
    /**
     * The cast cannot fail, because the check below passes only when T accepts a SearchViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(SearchViewModel::class.java)) return SearchViewModel() as T
        throw IllegalArgumentException("Unknown view model class: ${modelClass.name}")
    }
}

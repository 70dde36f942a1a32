/*
 * Handles each search text change. Text under two characters, such as "a", refreshes the right
 * image, and any text is then advertised if an advertiser is present.
 */
package com.brabevel.core.map.views.search

import com.brabevel.core.util.internal.advertise

internal class SearchTextAction(private val fragment: SearchFragment) :
    (String) -> Unit {
    override fun invoke(text: String) {
        if (text.length < 2) {
            fragment.updateSearchViewRightImg()
        }

        fragment.advertiser?.get()?.advertise(SearchInputListener(text))
    }
}

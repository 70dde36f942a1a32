/*
 * Search layout screens: base, search, categories, and the POIs of one category.
 */
package com.brabevel.core.map.models

enum class PTRSearchLayoutState {
    Base,
    Search,
    Categories,
    CategoryPois
}

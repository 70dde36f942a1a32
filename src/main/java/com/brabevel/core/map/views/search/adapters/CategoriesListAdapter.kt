/*
 * Shows each PoiCategory as a row with its title and an icon loaded by Glide. The icon is scaled
 * to a square whose side comes from a dimension resource, and a fallback drawable is shown while
 * it loads and if it fails. Tapping a row hands its category to the listener given to the
 * constructor.
 */
package com.brabevel.core.map.views.search.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.brabevel.CategoryItemBinding
import com.brabevel.core.R
import com.brabevel.core.poi.models.PoiCategory

class CategoriesListAdapter(
    categoriesList: List<PoiCategory>,
    val listener: (category: PoiCategory) -> Unit
) : RecyclerView.Adapter<CategoriesListAdapter.CategoriesListViewHolder>() {

    /**
     * The list is held as passed in, so changes to it show up only after the caller notifies the
     * adapter.
     */
    private val categories = categoriesList

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onBindViewHolder(categoriesListViewHolder: CategoriesListViewHolder, position: Int) {
        val category = categories[position]
        categoriesListViewHolder.itemCategoryBinding.categoryLabel.text = category.title
        // Glide is tied to the row's context, so the load is dropped if that context ends first.
        Glide.with(categoriesListViewHolder.itemCategoryBinding.rootView.context)
            .load(category.iconUrl)
            .apply(
                RequestOptions()
                    .override(
                        categoriesListViewHolder.itemCategoryBinding.rootView.resources.getDimensionPixelSize(R.dimen.cateory_image_dimen),
                        categoriesListViewHolder.itemCategoryBinding.rootView.resources.getDimensionPixelSize(R.dimen.cateory_image_dimen)
                    )
            )
            .centerInside()
            .placeholder(R.drawable.category_fallback)
            .error(R.drawable.category_fallback)
            .into(categoriesListViewHolder.itemCategoryBinding.categoryImage)
        // The click listener is set again on every bind because recycled holders would otherwise
        // keep a previous category.
        categoriesListViewHolder.itemCategoryBinding.rootView.setOnClickListener { onCategoryClick(category, it) }
    }

    private fun onCategoryClick(category: PoiCategory, view: View) {
        listener(category)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CategoriesListViewHolder {
        // The binding is inflated without a parent, so the root's XML layout parameters are not
        // applied against the RecyclerView.
        return CategoriesListViewHolder(CategoryItemBinding.inflate(LayoutInflater.from(viewGroup.context)))
    }


    class CategoriesListViewHolder(val itemCategoryBinding: CategoryItemBinding) : RecyclerView.ViewHolder(itemCategoryBinding.rootView)

}

package com.symeza.eom.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.symeza.eom.R
import com.symeza.eom.data.model.ModelGallery

/**
 * Shows a title and a value for each item in the list.
 */
class ShowFixedFeesAdapter(
    val activity: Activity,
    objectsModelList: List<ModelGallery>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val galleries: List<ModelGallery>

    init {
        galleries = objectsModelList
    }

    inner class FixedFeesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title = itemView.findViewById<TextView>(com.symeza.manahilalghad.R.id.tvClassName)
        val price = itemView.findViewById<TextView>(R.id.tvPrice)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val fixedFeesViewHolder = viewHolder as FixedFeesViewHolder
        val modelGallery = galleries[position]
        // Only the Arabic title field is shown.
        fixedFeesViewHolder.title.text = modelGallery.title_ar
        // The price column shows frontend_gallery_id as given.
        fixedFeesViewHolder.price.text = modelGallery.frontend_gallery_id
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return FixedFeesViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_fixed_fees_item, viewGroup, false))
    }

    override fun getItemCount(): Int {
        return galleries.size
    }

}

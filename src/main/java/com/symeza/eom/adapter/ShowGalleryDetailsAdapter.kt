/*
 * Shows the images of one gallery as image-only rows. Glide loads each image from the same fixed
 * gallery-images base URL that ShowGalleryAdapter uses, joined to the item's image name. Each bind
 * sets a fresh click listener that passes that row's ModelGalleryDetails to OnClickGalleryDetails.
 * Because of this, a recycled row never reports the item it showed before.
 */
package com.symeza.eom.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.RequestManager
import com.symeza.eom.R
import com.symeza.eom.data.model.ModelGalleryDetails

class ShowGalleryDetailsAdapter(
    private val onClickGalleryDetails: OnClickGalleryDetails,
    private val activity: Activity,
    private val objectsModelList: List<ModelGalleryDetails>,
    private val initGlide: RequestManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    interface OnClickGalleryDetails {
        fun onGalleryClick(modelGalleryDetails: ModelGalleryDetails)
    }


    override fun getItemCount(): Int {
        return objectsModelList.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder returns only GalleryDetailsViewHolder.
        val holder: GalleryDetailsViewHolder = viewHolder as GalleryDetailsViewHolder
        val modelGalleryDetails = objectsModelList[position]


        // Glide's into replaces any earlier request on this ImageView, so fast scrolling does not
        // leave a stale image in a recycled row.
        initGlide.load("https://school.example/uploads/frontend/gallery_images/" + modelGalleryDetails.image).into(holder.image)

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onClickGalleryDetails.onGalleryClick(modelGalleryDetails)
            }
        })
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Inflating with attachToRoot false gives the row the parent's layout params and leaves
        // attaching it to RecyclerView.
        val v = LayoutInflater.from(activity).inflate(R.layout.row_gallery_details_item, parent, false)
        return GalleryDetailsViewHolder(v)
    }

    inner class GalleryDetailsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image: ImageView = itemView.findViewById(com.symeza.manahilalghad.R.id.ivItem)

    }
}

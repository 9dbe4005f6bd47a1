/*
 * Shows image-only rows for ModelMyGallery items and passes a tapped item to OnClickMyGallery.
 * Glide loads each image from the fixed gallery-images base URL joined to student_img_image. The
 * adapter matches ShowGalleryDetailsAdapter apart from the model type, the image field and the
 * row_my_gallery_item layout.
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
import com.symeza.eom.data.model.ModelMyGallery

class ShowMyGalleryAdapter(
    private val onClickMyGallery: OnClickMyGallery,
    private val activity: Activity,
    private val objectsModelList: List<ModelMyGallery>,
    private val initGlide: RequestManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    interface OnClickMyGallery {
        fun onGalleryClick(modelMyGallery: ModelMyGallery)
    }


    override fun getItemCount(): Int {
        return objectsModelList.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder returns only MyGalleryViewHolder; a new view
        // type would need its own holder check here.
        val holder: MyGalleryViewHolder = viewHolder as MyGalleryViewHolder
        val modelMyGallery = objectsModelList[position]

        // Glide's into cancels any earlier load on this ImageView, so a recycled row does not end
        // up with the previous item's image.
        initGlide.load("https://school.example/uploads/frontend/gallery_images/" + modelMyGallery.student_img_image).into(holder.image)

        // Set on every bind, so a recycled row reports its current item rather than the one it
        // showed before.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onClickMyGallery.onGalleryClick(modelMyGallery)
            }
        })
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(activity).inflate(R.layout.row_my_gallery_item, parent, false)
        return MyGalleryViewHolder(v)
    }

    inner class MyGalleryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var image: ImageView = itemView.findViewById(com.symeza.manahilalghad.R.id.ivItem)

    }
}

/*
 * Shows a list of galleries, each row holding a title, an image count in parentheses and a cover
 * image. Glide loads the cover from a fixed gallery-images base URL joined to the item's image
 * name. The adapter only reads the list it was given. getItemCount and onBindViewHolder therefore
 * stay in step only while that list keeps its size. A tap hands the row's ModelGallery to
 * OnClickGallery.
 */
package com.symeza.eom.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.RequestManager
import com.symeza.eom.R
import com.symeza.eom.data.model.ModelGallery

class ShowGalleryAdapter(
    private val onClickGallery: OnClickGallery,
    private val activity: Activity,
    private val objectsModelList: List<ModelGallery>,
    private val initGlide: RequestManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Receives the tapped row's model; the adapter itself does nothing else on a tap.
     */
    interface OnClickGallery {
        fun onGalleryClick(modelGallery: ModelGallery)
    }


    override fun getItemCount(): Int {
        return objectsModelList.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder returns only GalleryViewHolder; adding a
        // second view type would need its own check here.
        val holder: GalleryViewHolder = viewHolder as GalleryViewHolder
        val modelGallery = objectsModelList[position]

        holder.tvTitle.text = modelGallery.title_ar
        // A count_img of 12 shows as "(12)".
        holder.number.text = "(" + modelGallery.count_img + ")"

        initGlide.load("https://school.example/uploads/frontend/gallery_images/" + modelGallery.image).into(holder.image)

        // Set again on every bind, so a recycled row reports the item it shows now rather than the
        // one it showed before.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onClickGallery.onGalleryClick(modelGallery)
            }
        })
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(activity).inflate(R.layout.row_gallery_item, parent, false)
        return GalleryViewHolder(v)
    }

    inner class GalleryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Two of these ids come from the com.symeza.manahilalghad R class, not com.symeza.eom.R; both
         * must resolve in row_gallery_item.
         */
        var tvTitle: TextView = itemView.findViewById(com.symeza.manahilalghad.R.id.tvTitle)
        var number: TextView = itemView.findViewById(R.id.tvNumber)
        var image: ImageView = itemView.findViewById(com.symeza.manahilalghad.R.id.ivItem)

    }
}

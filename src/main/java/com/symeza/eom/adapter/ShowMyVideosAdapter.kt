/*
 * Lists MaterialDetailsModel items as rows with a title, a date line and an image, and reports
 * taps through OnClickMyGallery. Unlike the other adapters, the binding work lives in
 * MyVideoViewHolder.bind. That method receives the context, the Glide manager and the callback as
 * arguments because the holder is a nested class with no access to the adapter's fields. The image
 * is loaded from model.image as given, with no base URL added in front.
 */
package com.symeza.eom.adapter

import android.app.Activity
import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.RequestManager
import com.symeza.eom.R
import com.symeza.eom.data.model.MaterialDetailsModel

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ShowMyVideosAdapter(
    private val onClickMyGallery: OnClickMyGallery,
    private val activity: Activity,
    private val objectsModelList: List<MaterialDetailsModel>,
    private val initGlide: RequestManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    interface OnClickMyGallery {
        fun onGalleryClick(model: MaterialDetailsModel)
    }


    override fun getItemCount(): Int {
        return objectsModelList.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder returns only MyVideoViewHolder.
        val holder: MyVideoViewHolder = viewHolder as MyVideoViewHolder
        holder.bind(objectsModelList[position], activity, initGlide, onClickMyGallery)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val v =
            LayoutInflater.from(activity).inflate(R.layout.row_my_video_item, parent, false)
        return MyVideoViewHolder(v)
    }

    class MyVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image: ImageView = itemView.findViewById(com.symeza.manahilalghad.R.id.ivItem)
        var title: TextView = itemView.findViewById(com.symeza.manahilalghad.R.id.tvTitle)
        var date: TextView = itemView.findViewById(com.symeza.manahilalghad.R.id.tvDate)

        /**
         * Seconds times 1000 gives Calendar its milliseconds, so a Timestamp of "1700000000"
         * becomes 1700000000000 ms. That instant is read in the device's default time zone and
         * printed as dd/MM/yyyy.
         */
        fun formatDate(timeStamp: Long): String? {
            val cal = Calendar.getInstance(Locale.ENGLISH)
            cal.timeInMillis = timeStamp * 1000L
            return DateFormat.format("dd/MM/yyyy", cal).toString()
        }

        /**
         * Gives the full weekday name in the Arabic locale for the same instant as formatDate.
         */
        fun formatDay(timeStamp: Long): String? {
            val cal = Calendar.getInstance()
            cal.timeInMillis = timeStamp * 1000L
            return SimpleDateFormat("EEEE", Locale("ar")).format(cal.time).toString()
        }

        fun bind(
            model: MaterialDetailsModel,
            context: Context,
            initGlide: RequestManager,
            onClickMyGallery: OnClickMyGallery
        ) {
            title.text = model.name
            // A non-numeric timestamp makes toLong throw; it is caught so the row still binds, with
            // no date rather than a recycled row's.
            try {
                val day = formatDate(model.Timestamp.toLong()) + " , " + formatDay(model.Timestamp.toLong())
                date.text = day
            } catch (e: Exception) {
                date.text = ""
                e.printStackTrace()
            }
            // Glide's into replaces any earlier request on this ImageView, so the recycled row
            // does not keep the previous item's image.
            initGlide.load(model.image).into(image)
            // Replaced on each bind, so the tap always reports this row's current model.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    onClickMyGallery.onGalleryClick(model)
                }
            })
        }
    }

}

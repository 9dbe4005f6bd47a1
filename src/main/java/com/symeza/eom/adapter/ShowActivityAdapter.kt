/*
 * Lists ModelActivity items, each with a title, a date line and an image loaded through the
 * supplied Glide RequestManager. Each row reports taps to the OnClickActivity listener with its
 * own item, and the caller decides what happens next.
 */
package com.symeza.eom.adapter

import android.app.Activity
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symeza.eom.R
import com.symeza.eom.data.model.ModelActivity
import com.bumptech.glide.RequestManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ShowActivityAdapter(
    private val listener: OnClickActivity,
    private val activity: Activity,
    private val modelList: List<ModelActivity>,
    private val glide: RequestManager)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnClickActivity {
        fun onItemActivityClick(modelActivity: ModelActivity)
    }

    inner class ActivityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivItem: ImageView = itemView.findViewById(com.symeza.manahilalghad.R.id.ivItem)
        val tvTitleLess: TextView = itemView.findViewById(R.id.tvTitleLess)
        val tvDateLess: TextView = itemView.findViewById(R.id.tvDateLess)
        val llCardLess: LinearLayout = itemView.findViewById(R.id.llCardLess)
    }

    /**
     * Treats timeStamp as seconds and multiplies by 1000 for the calendar's milliseconds, so 90
     * becomes 90000; the result is in day/month/four-digit-year order.
     */
    fun formatDate(timeStamp: Long): String {
        val cal = Calendar.getInstance(Locale.ENGLISH)
        cal.setTimeInMillis(timeStamp * 1000)
        return DateFormat.format("dd/MM/yyyy", cal).toString()
    }

    /**
     * Uses the same seconds-to-milliseconds step, but returns the full weekday name in the Arabic
     * locale.
     */
    fun formatDayName(timeStamp: Long): String {
        val cal = Calendar.getInstance()
        cal.timeInMillis = timeStamp * 1000
        return SimpleDateFormat("EEEE", Locale("ar")).format(cal.time).toString()
    }

    override fun getItemCount(): Int {
        return modelList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ActivityViewHolder
        val modelActivity = modelList[position]
        viewHolder.tvTitleLess.text = modelActivity.notice_title
        // Joins the numeric date and the weekday name with " , " into one line.
        val date = "${formatDate(modelActivity.create_timestamp.toLong())} , ${formatDayName(modelActivity.create_timestamp.toLong())}"
        viewHolder.tvDateLess.text = date
        // The image name from the model is appended to a fixed upload path, and Glide loads the
        // result into the row's image view.
        glide.load("https://school.example/uploads/frontend/noticeboard/${modelActivity.image}")
            .into(viewHolder.ivItem)


        // The listener captures this position's model, so a recycled holder gets a fresh listener
        // on every bind.
        viewHolder.itemView.setOnClickListener {
            listener.onItemActivityClick(modelActivity)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewItem = LayoutInflater.from(activity)
            .inflate(R.layout.row_activity_item, viewGroup, false)
        return ActivityViewHolder(viewItem)
    }
}

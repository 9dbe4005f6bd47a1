/*
 * Shows notifications in a RecyclerView, binding each item's title, timestamp text and HTML
 * description, and offering an open-link button when the item carries a link. Tapping that button
 * passes the link to openLink, which starts a view intent from the hosting activity.
 */
package com.symeza.eom.adapter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symeza.eom.R
import com.symeza.eom.data.model.notification.NotificationsList

class NotificationsAdapter(private val listItems: List<NotificationsList>, private val context: Activity) :
    RecyclerView.Adapter<NotificationsAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return listItems.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = listItems[position]
        viewHolder.tvTitle.text = item.title
        viewHolder.tvDate.text = item.TimeStamp

        viewHolder.tvDetails.isClickable = true
        val desc         = item.desc
        // LinkMovementMethod makes the links in the HTML rendered by Html.fromHtml respond to
        // taps.
        viewHolder.tvDetails.movementMethod = LinkMovementMethod.getInstance()
        viewHolder.tvDetails.text = Html.fromHtml(desc)
        // The button is visible only for a non-null, non-empty link_zoom, so the non-null
        // assertion in the click handler is only reached for items that have a link.
        if(item.link_zoom==null||item.link_zoom==""){
            viewHolder.tvOpenLink.visibility=View.GONE
        } else {
            viewHolder.tvOpenLink.visibility=View.VISIBLE
        }
        viewHolder.tvOpenLink.setOnClickListener {
            openLink(item.link_zoom!!)
        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_notification, viewGroup, false)
        return ViewHolder(view)
    }

    /**
     * Removes every space before parsing, so "a b" becomes "ab"; an empty link starts nothing.
     */
    fun openLink(link:String){
        if(link.isNotEmpty()){
            val browserIntent = Intent(
                Intent.ACTION_VIEW, Uri.parse(link.replace(" ",""))
            )
            context.startActivity(browserIntent)
        }
    }
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tvTitle: TextView = itemView.findViewById(com.symeza.manahilalghad.R.id.tvTitle)
        var tvDate: TextView = itemView.findViewById(com.symeza.manahilalghad.R.id.tvDate)
        var tvDetails: TextView = itemView.findViewById(com.symeza.manahilalghad.R.id.tvDetails)
        var tvOpenLink: TextView = itemView.findViewById(R.id.tvOpenLink)
    }
}

/*
 * Lists ModelChats conversations, showing who sent each one, its title, a date line and a read or
 * unread marker. onBindViewHolder picks a fixed sender label from substrings of the sender field.
 * It formats the seconds timestamp with the two date helpers and styles the row by read_status.
 * Taps go to the OnClickChats listener with the tapped chat.
 */
package com.symeza.eom.adapter

import android.app.Activity
import android.graphics.Typeface
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.symeza.eom.R
import com.symeza.eom.data.model.ModelChats
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ShowChatsAdapter(
    private val listener: OnClickChats,
    private val activity: Activity,
    private val chatList: List<ModelChats>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnClickChats {
        fun onChatClick(modelChats: ModelChats)
    }

    inner class ChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvFrom: TextView = itemView.findViewById(R.id.tvFrom)
        val tvTitle: TextView = itemView.findViewById(com.symeza.manahilalghad.R.id.tvTitle)
        val tvDate: TextView = itemView.findViewById(com.symeza.manahilalghad.R.id.tvDate)
        val ivItem: ImageView = itemView.findViewById(com.symeza.manahilalghad.R.id.ivItem)
    }

    /**
     * Converts a seconds timestamp to milliseconds, so 90 becomes 90000, and formats it as
     * day/month/year with an English-locale calendar.
     */
    fun formatDate(timeStamp: Long): String {
        val cal = Calendar.getInstance(Locale.ENGLISH)
        cal.setTimeInMillis(timeStamp * 1000)
        return DateFormat.format("dd/MM/yyyy", cal).toString()
    }

    /**
     * Returns the full weekday name in the Arabic locale for the same seconds timestamp.
     */
    fun formatDayName(timeStamp: Long): String {
        val cal = Calendar.getInstance()
        cal.timeInMillis = timeStamp * 1000
        return SimpleDateFormat("EEEE", Locale("ar")).format(cal.time).toString()
    }

    override fun getItemCount(): Int {
        return chatList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ChatViewHolder
        val modelChats = chatList[position]
        // The checks run in order, so a sender containing both "parent" and "teacher" gets the
        // parent label. Any sender matching neither gets the third label.
        if (modelChats.sender.contains("parent"))
            viewHolder.tvFrom.text = "ولي الأمر"
        else if(modelChats.sender.contains("teacher")){
            viewHolder.tvFrom.text = "المدرس"
        }else{
            viewHolder.tvFrom.text = "الإدارة"
        }
        viewHolder.tvTitle.text = modelChats.title
        val date = "${formatDate(modelChats.timestamp.toLong())} , ${formatDayName(modelChats.timestamp.toLong())}"
        viewHolder.tvDate.text = date
        // A null read_status marks the chat unread: unread icon, bold font and black sender text.
        // Any non-null value gives the read icon, the regular font and gray text.
        if (modelChats.read_status==null) {
            viewHolder.ivItem.setImageDrawable(activity.resources.getDrawable(R.drawable.ic_messages_unread))
            val font: Typeface =
                ResourcesCompat.getFont(activity, R.font.a_jannat_lt_bold)!!
            viewHolder.tvFrom.setTypeface(font)
            viewHolder.tvFrom.setTextColor(activity.resources.getColor(R.color.black))
        }
        else {
            // Both branches set the icon, font and colour, so a recycled row never keeps the other
            // state's styling.
            viewHolder.ivItem.setImageDrawable(activity.resources.getDrawable(R.drawable.ic_messages))
            val font: Typeface =
                ResourcesCompat.getFont(activity, R.font.a_jannat_lt)!!
            viewHolder.tvFrom.setTypeface(font)
            viewHolder.tvFrom.setTextColor(activity.resources.getColor(R.color.gray))

        }

        // Each bind replaces the listener, so it reports the chat at this position.
        viewHolder.itemView.setOnClickListener {
            listener.onChatClick(modelChats)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewItem = LayoutInflater.from(activity).inflate(R.layout.row_chats_item, viewGroup, false)
        return ChatViewHolder(viewItem)
    }
}

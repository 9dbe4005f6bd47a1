/*
 * Binds chat messages to RecyclerView rows, each showing the sender's image and name, the message
 * rendered from HTML, the send date with its weekday, and an attachment strip when the message has
 * a file. onCreateViewHolder inflates a row into a ChatViewHolder, and onBindViewHolder fills it
 * from the message at that position, using formatDate and formatDayName for the timestamp. Tapping
 * the attachment strip passes a download URL built from the file name to FileOpen.downloadFile.
 */
package com.symeza.eom.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.text.Html
import android.text.format.DateFormat
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.symeza.eom.R
import com.symeza.eom.data.model.chat_details.ModelChatDetails
import com.symeza.eom.utils.FileOpen

import com.bumptech.glide.RequestManager

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ShowChatsDetailsAdapter(
    val activity: Activity,
    objectsModelList: List<ModelChatDetails>,
    val glide: RequestManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The caller's list is kept as given, not copied; getItemCount and onBindViewHolder both read
     * it, so its size bounds every position.
     */
    private val messages: List<ModelChatDetails>

    init {
        messages = objectsModelList
    }

    inner class ChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name = itemView.findViewById<TextView>(R.id.tvName)
        val fileName = itemView.findViewById<TextView>(com.symeza.manahilalghad.R.id.tvNameFile)
        val tvDate = itemView.findViewById<TextView>(com.symeza.manahilalghad.R.id.tvDate)
        val comment = itemView.findViewById<TextView>(com.symeza.manahilalghad.R.id.tvComment)
        val userImage = itemView.findViewById<ImageView>(com.symeza.manahilalghad.R.id.ivUser)
        val fileLayout = itemView.findViewById<LinearLayout>(com.symeza.manahilalghad.R.id.llFile)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val chatViewHolder = viewHolder as ChatViewHolder
        val modelChatDetails = messages[position]
        // The sender's image is loaded through the injected Glide RequestManager straight into the
        // recycled ImageView on every bind.
        glide.load(modelChatDetails.users.img).into(chatViewHolder.userImage)
        chatViewHolder.name.text = modelChatDetails.users.name
        chatViewHolder.comment.isClickable = true
        chatViewHolder.comment.movementMethod = LinkMovementMethod.getInstance()
        // The message is treated as HTML, so markup in it is rendered and links become tappable
        // through the movement method set above.
        chatViewHolder.comment.text = Html.fromHtml(modelChatDetails.message)
        chatViewHolder.fileName.text = modelChatDetails.attached_file_name

        // A null or empty file name hides the attachment strip. Both branches set visibility, so a
        // recycled row never keeps the previous message's state.
        if (modelChatDetails.attached_file_name == null || modelChatDetails.attached_file_name == "") {
            chatViewHolder.fileLayout.visibility = View.GONE
        } else {
            chatViewHolder.fileLayout.visibility = View.VISIBLE
        }


        // The timestamp is read as seconds. For example, 86400 gives "02/01/1970" plus the Arabic
        // weekday on a device set to UTC, joined by " , ".
        val dateAndDayName = formatDate(java.lang.Long.valueOf(modelChatDetails.timestamp)) + " , " + formatDayName(java.lang.Long.valueOf(modelChatDetails.timestamp))
        chatViewHolder.tvDate.text = dateAndDayName

        // The URL is a fixed uploads base with the attached file name appended unchanged. The
        // listener is set on every bind, even when the strip is hidden.
        chatViewHolder.fileLayout.setOnClickListener { FileOpen.downloadFile(activity, "https://school.example/uploads/private_messaging_attached_file/" + modelChatDetails.attached_file_name) }
    }

    // timestamps are in seconds
    fun formatDate(timeStamp: Long): String {
        val cal = Calendar.getInstance(Locale.ENGLISH)
        // Seconds become milliseconds here, and the date is printed as day/month/year in the
        // device's default time zone.
        cal.timeInMillis = timeStamp * 1000
        return DateFormat.format("dd/MM/yyyy", cal).toString()
    }

    @SuppressLint("SimpleDateFormat")
    fun formatDayName(timeStamp: Long): String {
        val cal = Calendar.getInstance()
        cal.timeInMillis = timeStamp * 1000
        // The weekday is always named in Arabic, whatever the device locale.
        return SimpleDateFormat("EEEE", Locale("ar")).format(cal.time)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ChatViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_comment_work_paper_item, viewGroup, false))
    }

    override fun getItemCount(): Int {
        return messages.size
    }
}

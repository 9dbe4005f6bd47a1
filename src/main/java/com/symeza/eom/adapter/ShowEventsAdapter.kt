/*
 * Lists upcoming events in a RecyclerView, each row with a title, a formatted creation date and
 * one of three rounded backgrounds chosen by row position. onBindViewHolder picks the background,
 * records it on the event model, fills the texts and sets a click listener that passes that model
 * to the OnClickEvents given to the constructor. formatDate turns the seconds timestamp into a
 * line with weekday, day, month and year.
 */
package com.symeza.eom.adapter

import android.app.Activity
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.symeza.eom.R
import com.symeza.eom.data.model.ModelEvents

import java.util.Calendar
import java.util.Locale

class ShowEventsAdapter(
    onClickEvents: OnClickEvents,
    val activity: Activity,
    objectsModelList: List<ModelEvents>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val events: List<ModelEvents>
    private val listener: OnClickEvents

    interface OnClickEvents {
        fun onEventClick(modelEvents: ModelEvents)
    }

    inner class EventsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle = itemView.findViewById<TextView>(com.symeza.manahilalghad.R.id.tvTitle)
        val tvDate = itemView.findViewById<TextView>(com.symeza.manahilalghad.R.id.tvDate)
        val parentLayout = itemView.findViewById<LinearLayout>(com.symeza.manahilalghad.R.id.llParent)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val eventsViewHolder = viewHolder as EventsViewHolder
        val modelEvents = events[position]

        // cycle through the three event backgrounds by position
        when (position % 3) {
            0 -> {
                eventsViewHolder.parentLayout.background = activity.resources.getDrawable(R.drawable.round_corner_event_1_fill_5)
                // The chosen drawable is stored on the model so the listener receives the row's
                // colour.
                modelEvents.backgroundColor = R.drawable.round_corner_event_1_fill_5
            }
            1 -> {
                eventsViewHolder.parentLayout.background = activity.resources.getDrawable(R.drawable.round_corner_event_2_fill_5)
                modelEvents.backgroundColor = R.drawable.round_corner_event_2_fill_5
            }
            2 -> {
                eventsViewHolder.parentLayout.background = activity.resources.getDrawable(R.drawable.round_corner_event_3_fill_5)
                modelEvents.backgroundColor = R.drawable.round_corner_event_3_fill_5
            }
        }


        eventsViewHolder.tvTitle.text = modelEvents.notice_title
        eventsViewHolder.tvDate.text = formatDate(modelEvents.create_timestamp.toLong())
        // The value written to backgroundColor lives on the list item itself, so any other reader
        // of that list sees the drawable from the last bind.
        eventsViewHolder.itemView.setOnClickListener { listener.onEventClick(modelEvents) }
    }

    // timestamps are in seconds
    fun formatDate(timeStamp: Long): String {
        val cal = Calendar.getInstance(Locale.ENGLISH)
        cal.timeInMillis = timeStamp * 1000
        // Multiplying seconds by 1000 gives milliseconds. The pattern spells out the weekday and
        // abbreviated month; for example, 0 formats as "Thursday, 01 Jan 1970" in UTC with English
        // names.
        return DateFormat.format("EEEE, dd MMM yyyy", cal).toString()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return EventsViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_upcoming_events_item, viewGroup, false))
    }

    override fun getItemCount(): Int {
        return events.size
    }

    init {
        listener = onClickEvents
        events = objectsModelList
    }

}

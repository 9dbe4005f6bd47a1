/*
 * Binds each schedule Subject to a row with a period title, a time line and the subject text.
 * onBindViewHolder destructures the Subject by component order. It therefore relies on the sixth
 * through tenth components being subject, day, period, time1 and time2. If the Subject's
 * constructor properties were reordered and the types still matched, these rows would show other
 * values with no compile error.
 */
package com.symeza.eom.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.symeza.eom.R
import com.symeza.eom.data.model.schoolu640schedule.Subject

/**
 * Lists schedule periods; each row's period title comes from the item's position.
 */
class ShowSchoolScheduleAdapter(
    private val activity: Activity,
    private val objectsModelList: List<Subject>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return objectsModelList.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder: SchoolScheduleViewHolder = viewHolder as SchoolScheduleViewHolder
        val s: Subject = objectsModelList[position]

        // The underscores skip the first five components; Subject needs at least ten components
        // for this line to compile.
        val (_, _, _, _, _, subject, day, period, time1, time2) = s

        // The title follows the row's position. Past 10 it falls back to the first-period title.
        val title = when (position + 1) {
            1 -> {
                "الحصة الأولي"
            }
            2 -> {
                "الحصة الثانية"
            }
            3 -> {
                "الحصة الثالثة"
            }
            4 -> {
                "الحصة الرابعة"
            }
            5 -> {
                "الحصة الخامسة"
            }
            6 -> {
                "الحصة السادسة"
            }
            7 -> {
                "الحصة السابعة"
            }
            8 -> {
                "الحصة الثامنة"
            }
            9 -> {
                "الحصة التاسعة"
            }
            10 -> {
                "الحصة العاشرة"
            }
            else -> {
                "الحصة الأولي"
            }
        }

        holder.tvTitle.text = title
        // With time1 "08", time2 "30", day "2" and period "1", the line reads "08:30 - 2:1".
        var timeTxt = "$time1:$time2"
        timeTxt += " - $day:$period"
        holder.time.text = timeTxt

        holder.tvDetails.text = subject
    }

    /**
     * Inflated without attaching; RecyclerView adds the row to parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v: View =
            LayoutInflater.from(activity).inflate(R.layout.row_school_schedule_item, parent, false)
        return SchoolScheduleViewHolder(v)
    }

    inner class SchoolScheduleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These two ids come from com.symeza.manahilalghad.R, while tvTime comes from
         * com.symeza.eom.R.
         */
        var tvTitle: TextView = itemView.findViewById(com.symeza.manahilalghad.R.id.tvTitle)
        var tvDetails: TextView = itemView.findViewById(com.symeza.manahilalghad.R.id.tvDetails)
        var time: TextView = itemView.findViewById(R.id.tvTime)

    }
}

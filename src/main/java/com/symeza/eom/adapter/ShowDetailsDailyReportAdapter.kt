/*
 * Shows the items of one daily report in a RecyclerView, each row holding a title, a grade and a
 * face string picked from a numeric code. onBindViewHolder unpacks each DetailsDailyReport by
 * destructuring, then maps the code to a face string and a colour shared by the face and the
 * grade. onCreateViewHolder only inflates the row layout.
 */
package com.symeza.eom.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.symeza.eom.R
import com.symeza.eom.data.model.daily_report.DetailsDailyReport

class ShowDetailsDailyReportAdapter(
    val activity: Activity,
    objectsModelList: List<DetailsDailyReport>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigned from the constructor's list, without copying, in the init block at the bottom.
     */
    private val details: List<DetailsDailyReport>

    inner class DetailsDailyReportViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle = itemView.findViewById<TextView>(com.symeza.manahilalghad.R.id.tvTitle)
        val grade = itemView.findViewById<TextView>(R.id.tvGrade)
        val smile = itemView.findViewById<TextView>(R.id.tvSmile)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val detailsDailyReportViewHolder = viewHolder as DetailsDailyReportViewHolder
        val detailsDailyReport = details[position]
        // Destructuring takes component1, component2 and component3 in the order the data class
        // declares its properties, so reordering those properties would silently swap grade, title
        // and code here.
        val (grade, title, smileCode) = detailsDailyReport

        detailsDailyReportViewHolder.tvTitle.text = title
        detailsDailyReportViewHolder.grade.text = grade

        // Codes other than 1, 2 or 3 show no face, so a recycled row drops the previous row's.
        when (smileCode) {
            // Code 1 shows the smile string in green, and the grade takes the same colour.
            1 -> {
                detailsDailyReportViewHolder.smile.text = activity.resources.getString(R.string.fa_smile)
                detailsDailyReportViewHolder.smile.setTextColor(activity.resources.getColor(R.color.green))
                detailsDailyReportViewHolder.grade.setTextColor(activity.resources.getColor(R.color.green))
            }
            2 -> {
                detailsDailyReportViewHolder.smile.text = activity.resources.getString(R.string.fa_meh)
                detailsDailyReportViewHolder.smile.setTextColor(activity.resources.getColor(R.color.red))
                detailsDailyReportViewHolder.grade.setTextColor(activity.resources.getColor(R.color.red))
            }
            3 -> {
                detailsDailyReportViewHolder.smile.text = activity.resources.getString(R.string.fa_surprise)
                detailsDailyReportViewHolder.smile.setTextColor(activity.resources.getColor(R.color.black1))
                detailsDailyReportViewHolder.grade.setTextColor(activity.resources.getColor(R.color.black1))
            }
            else -> {
                detailsDailyReportViewHolder.smile.text = ""
                // Every branch sets the grade colour, so a recycled row never keeps the previous
                // row's colour.
                detailsDailyReportViewHolder.grade.setTextColor(activity.resources.getColor(R.color.black1))
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DetailsDailyReportViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_details_daily_report_item, viewGroup, false))
    }

    override fun getItemCount(): Int {
        return details.size
    }

    init {
        details = objectsModelList
    }

}

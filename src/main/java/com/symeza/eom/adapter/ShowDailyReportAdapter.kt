/*
 * Lists daily reports in a RecyclerView, one row per report with its date, Arabic weekday,
 * evaluation id and an attendance label. Rows are built in onCreateViewHolder and filled in
 * onBindViewHolder, which formats the seconds timestamp through formatDate and formatDayName. The
 * OnClickDailyReport passed to the constructor receives the report behind a tapped row. The init
 * block at the end assigns both the listener and the list.
 */
package com.symeza.eom.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.symeza.eom.R
import com.symeza.eom.data.model.ModelDailyReport

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ShowDailyReportAdapter(
    onClickDailyReport: OnClickDailyReport,
    val activity: Activity,
    objectsModelList: List<ModelDailyReport>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val listener: OnClickDailyReport
    private val reports: List<ModelDailyReport>

    /**
     * Callback for row taps; it receives the same model object held in the list.
     */
    interface OnClickDailyReport {
        fun onDailyReportClick(modelDailyReport: ModelDailyReport)
    }

    inner class DailyReportViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDate = itemView.findViewById<TextView>(com.symeza.manahilalghad.R.id.tvDate)
        val day = itemView.findViewById<TextView>(com.symeza.manahilalghad.R.id.tvDay)
        val reportNumber = itemView.findViewById<TextView>(R.id.tvReportNumber)
        val attendance = itemView.findViewById<TextView>(R.id.tvAttendance)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val dailyReportViewHolder = viewHolder as DailyReportViewHolder
        val modelDailyReport = reports[position]
        // The listener is set again on every bind, so a recycled row reports the report it now
        // shows, not the one it showed before.
        dailyReportViewHolder.itemView.setOnClickListener { listener.onDailyReportClick(modelDailyReport) }
        val formatDate = formatDate(modelDailyReport.timestamp.toLong())
        val formatDayName = formatDayName(modelDailyReport.timestamp.toLong())
        dailyReportViewHolder.tvDate.text = formatDate
        dailyReportViewHolder.day.text = formatDayName
        dailyReportViewHolder.reportNumber.text = modelDailyReport.evaluation_id
        // Only status "1" picks the first label and gray text. Any other value, null included,
        // picks the second label and red.
        dailyReportViewHolder.attendance.text = if (modelDailyReport.status == "1") "حضور" else "غياب"
        dailyReportViewHolder.attendance.setTextColor(if (modelDailyReport.status == "1") activity.resources.getColor(R.color.gray) else activity.resources.getColor(R.color.red))
    }

    // timestamps are in seconds
    fun formatDate(timeStamp: Long): String {
        val cal = Calendar.getInstance(Locale.ENGLISH)
        // Multiplying seconds by 1000 gives the epoch milliseconds Calendar expects; for example,
        // 1,000,000 seconds formats as 12/01/1970 in UTC.
        cal.timeInMillis = timeStamp * 1000
        return DateFormat.format("dd/MM/yyyy", cal).toString()
    }

    @SuppressLint("SimpleDateFormat")
    fun formatDayName(timeStamp: Long): String {
        val cal = Calendar.getInstance()
        cal.timeInMillis = timeStamp * 1000
        // The weekday is always named in Arabic, whatever the device locale, and is read in the
        // default time zone.
        return SimpleDateFormat("EEEE", Locale("ar")).format(cal.time)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DailyReportViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_daily_report_item, viewGroup, false))
    }

    override fun getItemCount(): Int {
        return reports.size
    }

    init {
        listener = onClickDailyReport
        reports = objectsModelList
    }

}

/*
 * Lists work papers with subject name, title and a dd/MM/yyyy date, and passes a tapped paper to
 * the OnClickWorkPaper supplied by the owner. Binding reads one ModelWorkPapersSubject, turns its
 * timestamp from seconds into a date string through formatDate, and sets a click listener that
 * captures that paper, so a recycled row reports the item it now shows.
 */
package com.symeza.eom.adapter

import android.app.Activity
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symeza.eom.R
import com.symeza.eom.data.model.work_paper.ModelWorkPapersSubject
import java.util.Calendar
import java.util.Locale

class ShowWorkPaperAdapter(
    private val onClickWorkPaper: OnClickWorkPaper,
    private val activity: Activity,
    private val objectsModelList: List<ModelWorkPapersSubject>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    // Timestamp is given in seconds
    fun formatDate(seconds: Long): String {
        // The Calendar uses the device's default time zone, so the date shown depends on it.
        // Seconds are scaled to milliseconds: for example, 86400 becomes 86400000, which formats
        // as 02/01/1970 when the zone is UTC.
        val cal = Calendar.getInstance(Locale.ENGLISH)
        cal.timeInMillis = seconds * 1000
        return DateFormat.format("dd/MM/yyyy", cal).toString()
    }

    override fun getItemCount(): Int {
        return objectsModelList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val paperViewHolder = holder as WorkPaperViewHolder

        val paper = objectsModelList[position]
        paperViewHolder.tvMaterial.text = paper.subject_name
        paperViewHolder.tvTitle.text = paper.title
        paperViewHolder.itemView.setOnClickListener {
            onClickWorkPaper.onWorkPaperClick(paper)
        }

        // timestamp goes through toLong() because formatDate takes its seconds as a Long.
        paperViewHolder.tvDate.text = formatDate(paper.timestamp.toLong())
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activity)
                .inflate(R.layout.row_work_paper_item, viewGroup, false)
        return WorkPaperViewHolder(view)
    }

    interface OnClickWorkPaper {

        fun onWorkPaperClick(modelWorkPapersSubject: ModelWorkPapersSubject)
    }

    inner class WorkPaperViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvMaterial: TextView = itemView.findViewById(R.id.tvMaterial)
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val tvDate: TextView = itemView.findViewById(R.id.tvDate)
    }

}

/*
 * Shows the subjects of a weekly plan as RecyclerView rows, one for each ModelWeeklyPlanSubject in
 * the list given at construction. Each holder caches its three TextViews once, and each bind
 * copies subject, lesson and routine into them. The adapter only reads the list, so if the owner
 * changes it, the owner must notify the adapter before the rows update.
 */
package com.symeza.eom.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symeza.eom.R
import com.symeza.eom.data.model.weekly_plan.ModelWeeklyPlanSubject

class ShowWeeklyPlansAdapter(
    private val activity: Activity,
    private val objectsModelList: List<ModelWeeklyPlanSubject>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return objectsModelList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only ever returns a WeeklyPlanViewHolder.
        val weeklyPlanViewHolder = holder as WeeklyPlanViewHolder

        val subject = objectsModelList[position]
        weeklyPlanViewHolder.tvMaterial.text = subject.subject
        weeklyPlanViewHolder.tvTitle.text = subject.lesson
        weeklyPlanViewHolder.tvHomeWork.text = subject.routine
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activity)
                .inflate(R.layout.row_weekly_plans_item, viewGroup, false)
        return WeeklyPlanViewHolder(view)
    }

    inner class WeeklyPlanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvMaterial: TextView = itemView.findViewById(R.id.tvMaterial)
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val tvHomeWork: TextView = itemView.findViewById(R.id.tvHomeWork)
    }

}

/*
 * Lists archived weekly plans, each row showing the plan's period and id, and reports a tapped row
 * to the OnClickPlan given by the owner. The holder caches both TextViews. Binding fills them and
 * installs a click listener that captures the ModelWeeklyPlan for that position.
 */
package com.symeza.eom.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symeza.eom.R
import com.symeza.eom.data.model.weekly_plan.ModelWeeklyPlan

class ShowWeeklyPlansArchiveAdapter(
    private val onClickPlan: OnClickPlan,
    private val activity: Activity,
    private val objectsModelList: List<ModelWeeklyPlan>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return objectsModelList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val archiveViewHolder = holder as ArchiveViewHolder

        val plan = objectsModelList[position]
        archiveViewHolder.tvWeeklyPeriod.text = plan.period
        archiveViewHolder.tvPlanNumber.text = plan.plan_id

        // The listener is replaced on every bind, so a recycled row reports the plan it currently
        // shows rather than the one it was first bound to.
        archiveViewHolder.itemView.setOnClickListener {
            onClickPlan.onPlanClick(plan)
        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activity)
                .inflate(R.layout.row_weekly_plans_archive_item, viewGroup, false)
        return ArchiveViewHolder(view)
    }

    /**
     * The hosting screen implements this, and onPlanClick receives the same model object that is
     * held in the list.
     */
    interface OnClickPlan {

        fun onPlanClick(modelWeeklyPlan: ModelWeeklyPlan)
    }

    inner class ArchiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvWeeklyPeriod: TextView = itemView.findViewById(R.id.tvWeeklyPeriod)
        val tvPlanNumber: TextView = itemView.findViewById(R.id.tvPlanNumber)
    }

}

/*
 * Shows fixed fees in a RecyclerView, each row putting a Pair's first string in the title view and
 * its second in the price view.
 */
package com.symeza.eom.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.symeza.eom.R

/**
 * Shows each fixed fee as (text, fee).
 */
class ShowFixedFeesAdapter(
    val activity: Activity,
    objectsModelList: List<Pair<String, String>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The caller's list is kept as given, not copied; getItemCount returns its size and
     * onBindViewHolder indexes it.
     */
    private val fees: List<Pair<String, String>>

    init {
        fees = objectsModelList
    }

    inner class FixedFeesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title = itemView.findViewById<TextView>(com.symeza.manahilalghad.R.id.tvClassName)
        val price = itemView.findViewById<TextView>(R.id.tvPrice)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val fixedFeesViewHolder = viewHolder as FixedFeesViewHolder
        val fee = fees[position]
        // Both strings are shown exactly as given, so the caller decides the wording and the price
        // format.
        fixedFeesViewHolder.title.text = fee.first
        fixedFeesViewHolder.price.text = fee.second
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FixedFeesViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_fixed_fees_item, viewGroup, false))
    }

    override fun getItemCount(): Int {
        return fees.size
    }

}

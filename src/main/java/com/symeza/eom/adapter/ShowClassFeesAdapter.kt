/*
 * Shows class fees in a RecyclerView: onCreateViewHolder inflates a fee row, and onBindViewHolder
 * fills its number, class name and fee from the FeesClas at that position.
 */
package com.symeza.eom.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.symeza.eom.R
import com.symeza.eom.data.model.fees.FeesClas

class ShowClassFeesAdapter(
    val activity: Activity,
    objectsModelList: List<FeesClas>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The caller's list is kept as given, not copied; getItemCount reports its size.
     */
    private val fees: List<FeesClas>

    init {
        fees = objectsModelList
    }

    inner class ClassFeesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var number: TextView = itemView.findViewById(R.id.tvNo)
        var className: TextView = itemView.findViewById(com.symeza.manahilalghad.R.id.tvClassName)
        var price: TextView = itemView.findViewById(R.id.tvPrice)

    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val newViewHolder = viewHolder as ClassFeesViewHolder
        val feesClas = fees[position]
        // The row number comes from the position, not the model, so the first row shows 1 and
        // numbering stays contiguous whatever the data holds.
        newViewHolder.number.text = (position + 1).toString()
        newViewHolder.className.text = feesClas.name
        // The fee text is shown exactly as the model gives it, with no formatting.
        newViewHolder.price.text = feesClas.class_fees
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ClassFeesViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_class_fees_item, viewGroup, false))
    }

    override fun getItemCount(): Int {
        return fees.size
    }

}

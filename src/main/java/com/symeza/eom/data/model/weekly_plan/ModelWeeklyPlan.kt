/*
 * A week's plan of days plus period, week number and id, made Parcelable so it can cross a Parcel
 * along with its nested ModelWeeklyPlanDay list.
 */
package com.symeza.eom.data.model.weekly_plan

import android.os.Parcel
import android.os.Parcelable

data class ModelWeeklyPlan(
    val days  : List<ModelWeeklyPlanDay>,
    val period : String,
    val week_no : String,
    val plan_id : String
) : Parcelable{
    /**
     * Reads the fields in exactly the order writeToParcel wrote them; each !! throws if a value
     * came back null.
     */
    constructor(source: Parcel) : this(
        source.createTypedArrayList(ModelWeeklyPlanDay.CREATOR)!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeTypedList(days)
        writeString(period)
        writeString(week_no)
        writeString(plan_id)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ModelWeeklyPlan> = object : Parcelable.Creator<ModelWeeklyPlan> {
            override fun createFromParcel(source: Parcel): ModelWeeklyPlan {
                return ModelWeeklyPlan(source)
            }

            override fun newArray(size: Int): Array<ModelWeeklyPlan?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * One day of a weekly plan, with its date, day and day_ar labels and a subject list, made
 * Parcelable so ModelWeeklyPlan can nest it.
 */
package com.symeza.eom.data.model.weekly_plan

import android.os.Parcel
import android.os.Parcelable

data class ModelWeeklyPlanDay(
    val date : String,
    val day: String,
    val day_ar: String,
    val subject : List<ModelWeeklyPlanSubject>
): Parcelable {
    /**
     * The read order (date, day, day_ar, then subjects) must mirror writeToParcel; changing one
     * side alone shifts every later field.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.createTypedArrayList(ModelWeeklyPlanSubject.CREATOR)!!
    )

    override fun describeContents() = 0

    /**
     * Subjects are written last through writeTypedList, so ModelWeeklyPlanSubject.CREATOR must
     * rebuild each item on read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(date)
        writeString(day)
        writeString(day_ar)
        writeTypedList(subject)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ModelWeeklyPlanDay> = object : Parcelable.Creator<ModelWeeklyPlanDay> {
            override fun createFromParcel(source: Parcel): ModelWeeklyPlanDay {
                return ModelWeeklyPlanDay(source)
            }

            override fun newArray(size: Int): Array<ModelWeeklyPlanDay?> {
                return arrayOfNulls(size)
            }
        }
    }
}

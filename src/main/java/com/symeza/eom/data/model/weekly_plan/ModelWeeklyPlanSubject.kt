/*
 * Holds one weekly-plan entry as three strings and makes it Parcelable, so Android can flatten it
 * into a Parcel and rebuild it, for example to pass it between components.
 */
package com.symeza.eom.data.model.weekly_plan

import android.os.Parcel
import android.os.Parcelable

data class ModelWeeklyPlanSubject(val lesson: String, val routine: String, val subject: String) : Parcelable {
    /**
     * Reads the strings in the same order writeToParcel writes them; a null string read here
     * throws because of the !!.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(lesson)
        writeString(routine)
        writeString(subject)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ModelWeeklyPlanSubject> = object : Parcelable.Creator<ModelWeeklyPlanSubject> {
            override fun createFromParcel(source: Parcel): ModelWeeklyPlanSubject = ModelWeeklyPlanSubject(source)
            override fun newArray(size: Int): Array<ModelWeeklyPlanSubject?> = arrayOfNulls(size)
        }
    }
}

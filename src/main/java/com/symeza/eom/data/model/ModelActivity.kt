/*
 * Carries one record of seven strings between Android components by writing them to a Parcel and
 * rebuilding an instance from it through CREATOR.
 */
package com.symeza.eom.data.model

import android.os.Parcel
import android.os.Parcelable

data class ModelActivity(
    val create_timestamp: String,
    val image: String,
    val notice: String,
    val notice_id: String,
    val notice_title: String,
    val show_on_website: String,
    val status: String
) : Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them; a null string makes !! throw a
     * NullPointerException.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!
    )

    /**
     * The order here must match the secondary constructor, or values shift into the wrong
     * properties.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(create_timestamp)
        writeString(image)
        writeString(notice)
        writeString(notice_id)
        writeString(notice_title)
        writeString(show_on_website)
        writeString(status)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ModelActivity> = object : Parcelable.Creator<ModelActivity> {
            override fun createFromParcel(source: Parcel): ModelActivity = ModelActivity(source)
            override fun newArray(size: Int): Array<ModelActivity?> = arrayOfNulls(size)
        }
    }
}

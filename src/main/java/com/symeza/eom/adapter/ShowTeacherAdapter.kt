/*
 * Renders a fixed list of Teacher records as RecyclerView rows, each showing a photo loaded
 * through the supplied Glide RequestManager and the teacher's name. onCreateViewHolder inflates a
 * row and wraps it in TeacherViewHolder, which looks up its views once, and onBindViewHolder fills
 * that holder for a given position.
 */
package com.symeza.eom.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.symeza.eom.R
import com.symeza.eom.data.model.teacher.Teacher

class ShowTeacherAdapter(
    private val activity: Activity,
    private val objectsModelList: List<Teacher>,
    var initGlide: RequestManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return objectsModelList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast always succeeds because onCreateViewHolder is the only source of holders here
        // and it returns a TeacherViewHolder.
        val teacherViewHolder = holder as TeacherViewHolder

        val teacher = objectsModelList[position]

        // The image address is built from teacher_id. Glide's into() replaces any earlier request
        // on a recycled ImageView, and the placeholder shows until the load finishes.
        initGlide.load("https://school.example/uploads/teacher_image/${teacher.teacher_id}.jpg")
            .placeholder(R.drawable.ic_placeholder_user)
            .into(teacherViewHolder.ivItem)

        teacherViewHolder.tvName.text = teacher.name
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.row_teacher_item, viewGroup, false)
        return TeacherViewHolder(view)
    }

    inner class TeacherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val ivItem: ImageView = itemView.findViewById(R.id.ivItem)
    }
}

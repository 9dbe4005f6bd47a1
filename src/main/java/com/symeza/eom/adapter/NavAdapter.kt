/*
 * Backs a navigation drawer list, turning each NavModel into a row with a title, an icon and a
 * card background. getView inflates a new row and caches its three child views in a ViewHolderItem
 * stored as the row's tag. A reused row reads that holder back instead of finding the views again.
 * The highlighted row is the one whose index equals Constants.GlobalVar.Position, shared state
 * read on every bind, so the caller must change it and redraw the list to move the highlight.
 */
package com.symeza.eom.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.symeza.eom.R
import com.symeza.eom.data.model.NavModel
import com.symeza.eom.utils.Constants

class NavAdapter(
    private val activity: Activity,
    private val navModels: ArrayList<NavModel>
) : ArrayAdapter<NavModel>(
    activity, R.layout.row_drawer_item,
    navModels
) {
    /**
     * Holds the row being built by the latest getView call; getView overwrites it on entry and
     * returns it, so its value only matters within one call.
     */
    var rowView: View? = null
     var cart_postion = 0
    var notificationCounter: TextView?=null
    /**
     * Both branches bind the same way: a new row is inflated and its holder filled, while a
     * recycled row takes the holder from its tag.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        rowView = convertView
        val holder = ViewHolderItem()
        if(convertView == null) {
            val inflater =
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            rowView = inflater.inflate(R.layout.row_drawer_item, parent, false)
           holder.itemTitle = rowView!!.findViewById(R.id.item_title)
            holder.itemIcon = rowView!!.findViewById(R.id.item_icon)
            holder.llCard = rowView!!.findViewById(R.id.llCard)

            if (null != navModels[position]) {

               holder.itemTitle.text = navModels[position].title
                holder.itemIcon.setImageDrawable(activity.resources.getDrawable(navModels[position].unSelectIcon))
                holder.llCard.setBackground(activity.resources.getDrawable(R.drawable.round_corner_light_white_fill))
                // With Position 2, only the third row gets the selected icon, the accent text
                // colour and the nav background, and every other row gets the plain look.
                if (Constants.GlobalVar.Position == position) {
                    holder.itemTitle.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimaryNav))
                    holder.itemIcon.setImageDrawable(activity.resources.getDrawable(navModels[position].selectIcon))
                    holder.llCard.setBackground(activity.resources.getDrawable(R.drawable.round_corner_background_nav))
                }else {
                    holder.itemTitle.setTextColor(ContextCompat.getColor(activity, R.color.black))
                    holder.itemIcon.setImageDrawable(activity.resources.getDrawable(navModels[position].unSelectIcon))
                    holder.llCard.setBackground(activity.resources.getDrawable(R.drawable.round_corner_light_white_fill))
                }

            }else {
                rowView!!.setClickable(true)
            }
            // Storing the holder as the tag is what lets the reuse branch below cast
            // convertView.tag back to ViewHolderItem.
            rowView!!.setTag(holder)
        } else {
            val holder = convertView!!.tag as ViewHolderItem

            if (null != navModels[position]) {

                holder.itemTitle.text = navModels[position].title
                holder.itemIcon.setImageDrawable(activity.resources.getDrawable(navModels[position].unSelectIcon))
                holder.llCard.setBackground(activity.resources.getDrawable(R.drawable.round_corner_light_white_fill))
                // Every style is set in both cases, so a recycled row that was highlighted before
                // loses its highlight.
                if (Constants.GlobalVar.Position == position) {
                    holder.itemTitle.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimaryNav))
                    holder.itemIcon.setImageDrawable(activity.resources.getDrawable(navModels[position].selectIcon))
                    holder.llCard.setBackground(activity.resources.getDrawable(R.drawable.round_corner_background_nav))
                }else {
                    holder.itemTitle.setTextColor(ContextCompat.getColor(activity, R.color.black))
                    holder.itemIcon.setImageDrawable(activity.resources.getDrawable(navModels[position].unSelectIcon))
                    holder.llCard.setBackground(activity.resources.getDrawable(R.drawable.round_corner_light_white_fill))
                }


            } else {
                convertView!!.setClickable(true)
            }
        }
        return rowView!!

    }
    /**
     * Caches the title, icon and card views of one row; its lateinit fields are filled only when
     * the row is inflated.
     */
    class ViewHolderItem {
        lateinit var itemTitle: TextView
        lateinit var itemIcon: ImageView
        lateinit var llCard: LinearLayout
    }


}

/*
 * Shows users as cards, each with a rounded, center-cropped photo, a nickname and a count, and
 * reports taps to the listener by row position. The count does not come from the user data. A new
 * random number is drawn on every bind, so a user's count can change whenever its row is rebound
 * or scrolled back into view.
 */
package com.selrono.ochentayocho.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.selrono.ochentayocho.R
import com.selrono.ochentayocho.http.entity.UserResultEntity
import com.selrono.ochentayocho.utils.ScreenUtil
import java.util.ArrayList
import java.util.Random

class LectureAdapter(var context: Context, var data: ArrayList<UserResultEntity>, var listener: OnClickListener) : RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
    interface OnClickListener {
        fun onClick(position: Int)
    }

    /**
     * One Random instance serves the whole adapter and is reused by every bind.
     */
    var random: Random = Random()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.inflater_lecture, parent, false)
        return ItemHolder(inflate)
    }

    override fun getItemCount(): Int {
        return data.size
    }


    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val itemholder = holder as ItemHolder
        // The corner radius is 5dp passed through ScreenUtil.dip2px. If that scales by screen
        // density, it is 15px on a density-3 screen.
        Glide.with(context).load(data.get(position).face).transform(MultiTransformation(RoundedCorners(ScreenUtil.dip2px(context, 5f)), CenterCrop())).into(itemholder.img_content)
        itemholder.tv_name.text = data.get(position).nick
        // nextInt(50) returns 0 to 49 inclusive, so the shown count is never 50 or more.
        itemholder.tv_num.text=  random.nextInt(50).toString()
        itemholder.itemView.setOnClickListener {
            // The tap reports the position captured at bind time, so the rows must be bound again
            // after the list changes for the reported index to match data.
            listener.onClick(position)
        }

    }

    class ItemHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        var img_content: ImageView = itemView.findViewById(com.aiwan.cn.R.id.img_content)
        var ll_communicate: LinearLayout = itemView.findViewById(R.id.ll_communicate)
        var tv_name: TextView = itemView.findViewById(com.aiwan.cn.R.id.tv_name)
        var tv_num: TextView = itemView.findViewById(R.id.tv_num)
    }
}

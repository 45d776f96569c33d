/*
 * Shows a list of UserResultEntity records in a RecyclerView, one row per entry, and reports taps
 * by index. onCreateViewHolder inflates the row layout into an ItemHolder, which looks up its
 * views once. onBindViewHolder fills the avatar, name and age-city line from data at that index.
 * It also sets a click handler that passes the index to the supplied listener. The adapter reads
 * data directly, so callers that change the list must notify the adapter.
 */
package com.selrono.ochentayocho.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.selrono.ochentayocho.R
import com.selrono.ochentayocho.http.entity.UserResultEntity

class MatchAdapter(var context: Context, var data: ArrayList<UserResultEntity>, var listener: OnClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnClickListener{
        fun onClick(position: Int)
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var img_head: ImageView = itemView.findViewById(com.aiwan.cn.R.id.img_head)
        var tv_name: TextView = itemView.findViewById(com.aiwan.cn.R.id.tv_name)
        var img_sex: ImageView = itemView.findViewById(com.aiwan.cn.R.id.img_sex)
        var tv_age_city: TextView = itemView.findViewById(R.id.tv_age_city)
        var tv_driver: TextView = itemView.findViewById(R.id.tv_driver)
        var tv_dobe: TextView = itemView.findViewById(R.id.tv_dobe)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.inflater_match, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever returns ItemHolder, so this cast holds for every row.
        val holder = holder as ItemHolder
        Glide.with(context).load(data[position].face).apply(RequestOptions.bitmapTransform(CenterCrop())).into(holder.img_head)
        holder.tv_name.setText(data[position].nick)
        // Joins age and city with a middle dot, so age 25 and city Lima show as "25·Lima".
        holder.tv_age_city.setText(data[position].age.toString() + "·" + data[position].city)
        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                listener.onClick(position)
            }
        })

    }
}

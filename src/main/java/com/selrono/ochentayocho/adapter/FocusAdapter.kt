/*
 * Binds followed users into rows that show the nickname and a circle-cropped avatar. Each row's
 * status view reports the row position to the listener as a request to cancel the follow. The
 * adapter works on the caller's list and never removes entries itself, so changing the list and
 * refreshing the rows are left to whoever implements the listener.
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
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.selrono.ochentayocho.R
import com.selrono.ochentayocho.data.FocusUserDao
import java.util.ArrayList

class FocusAdapter(var context: Context, var data: ArrayList<FocusUserDao>, var listener: OnCancelListern) : RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    interface OnCancelListern {
        fun cancelFocus(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.inflater_focus, parent, false)
        return ItemHolder(inflate)
    }

    override fun getItemCount(): Int {

        return data.size
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as ItemHolder
        itemHolder.tv_name.text = data[position].nick
        Glide.with(context).load(data[position].face).apply(RequestOptions.bitmapTransform(CircleCrop())).into(itemHolder.img_head)
        itemHolder.tv_status.setOnClickListener {
            // The position is captured when the row is bound. After the list changes, rows must be
            // bound again, for example through notifyDataSetChanged, or a tap can report an index
            // that now belongs to another entry.
            listener.cancelFocus(position)
        }

    }

    class ItemHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        var img_head: ImageView = itemView.findViewById(com.aiwan.cn.R.id.img_head)
        var tv_name: TextView = itemView.findViewById(com.aiwan.cn.R.id.tv_name)
        /**
         * This field is found by id in the item layout, like the other two, and is the only view
         * given a click listener.
         */
        var tv_status: TextView = itemView.findViewById(R.id.tv_status)

    }
}

/*
 * Lists chat messages in which every row shows the current user's avatar and name, read from
 * AppUtil on each bind, followed by that entry's content. Only the content comes from the list, so
 * all rows show the same sender.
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
import com.selrono.ochentayocho.entity.LectureChatEntity
import com.selrono.ochentayocho.utils.AppUtil
import java.util.ArrayList

class LectureChatAdapter(var context: Context, var data: ArrayList<LectureChatEntity>) : RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.inflater_lecture_chat, parent, false)
        return ItemHolder(inflate)
    }

    override fun getItemCount(): Int {
        return data.size
    }


    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val holder = holder as ItemHolder
        // The avatar is loaded from the stored user head on every bind and circle-cropped, so a
        // changed head shows in each row the next time it is bound.
        Glide.with(context).load(AppUtil.getUserHead()).apply(RequestOptions.bitmapTransform(CircleCrop())).into(holder.img_head)
        // The row text is the name, a colon, then the content with no space between them; for
        // example, name "Sam" and content "hi" give "Sam:hi".
        holder.tv_content.text=AppUtil.getUserName()+":"+data.get(position).content
    }

    class ItemHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        var img_head: ImageView = itemView.findViewById(com.aiwan.cn.R.id.img_head)
        var tv_content: TextView = itemView.findViewById(com.aiwan.cn.R.id.tv_content)

    }
}

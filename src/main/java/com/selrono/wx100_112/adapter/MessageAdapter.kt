/*
 * Each MessageEntity in data becomes one inflated row showing a circle-cropped avatar loaded by
 * Glide, the name, the last message and the time through the shared format. The row count is read
 * from data.size on each call, so the list must change before the notify call. Taps go to the
 * listener with the bound position, and the adapter does nothing else with them.
 */
package com.selrono.wx100_112.adapter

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
import com.selrono.wx100_112.entity.MessageEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The adapter keeps the caller's list reference, so the caller refills it and then calls a
 * notify method.
 */
class MessageAdapter(var context: Context, var data: ArrayList<MessageEntity>, var listener: OnClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnClickListener {
        fun onClick(position: Int)
    }

    /**
     * The pattern gives zero-padded month and day, then 24-hour hour and minute. The time field is
     * read as epoch milliseconds through Date(Long).
     */
    var format = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())

    /**
     * The four row views are looked up once per inflated row, so binds reuse them. A missing id in
     * inflater_message throws when the holder is built, because the fields are non-null.
     */
    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var img_head: ImageView = itemView.findViewById(R.id.img_head)
        var tv_name: TextView = itemView.findViewById(R.id.tv_name)
        var tv_message: TextView = itemView.findViewById(R.id.tv_message)
        var tv_time: TextView = itemView.findViewById(R.id.tv_time)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.inflater_message, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder builds only ItemHolder, so this cast holds for every row.
        val holder = holder as ItemHolder
        Glide.with(context).load(data[position].userFace).apply(RequestOptions.bitmapTransform(CircleCrop())).into(holder.img_head)
        holder.tv_name.text = data[position].name
        holder.tv_message.text = data[position].lastMessage
        holder.tv_time.text = format.format(Date(data[position].time))
        // The listener is set again on every bind because rows are recycled. The lambda keeps the
        // position of this bind.
        holder.itemView.setOnClickListener {
            listener.onClick(position)
        }
    }
}

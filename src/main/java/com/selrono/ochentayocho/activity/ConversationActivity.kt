/*
 * Runs a one-sided chat. Sent texts go into an in-memory list shared with ConversationAdapter, so
 * the screen starts empty each time it opens; only the latest text is kept, in the summary row.
 * Each send also goes through the greenDAO session held by BaseApplication. The row's key travels
 * in messageId, so repeated sends update one row instead of adding new ones.
 */
package com.selrono.ochentayocho.activity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.selrono.ochentayocho.R
import com.selrono.ochentayocho.base.BaseApplication
import com.selrono.ochentayocho.data.MessageListDao
import com.selrono.ochentayocho.http.entity.UserResultEntity
import kotlinx.android.synthetic.main.activity_conversation.*

/**
 * Chat with the user passed as "entity". Each message sent is saved as this conversation's row in
 * MessageListDao, which the message list shows.
 */
class ConversationActivity : BaseActivity() {
    var entity: UserResultEntity = UserResultEntity()
    /**
     * Key of this conversation's stored row: given as "id" by the message list, otherwise set by
     * the first message sent.
     */
    var messageId: Long? = null
    var adapter: ConversationAdapter? = null
    var data: ArrayList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversation)
        // Callers must pass a UserResultEntity as "entity"; without it the non-null cast throws
        // and the screen does not open.
        entity = intent.getSerializableExtra("entity") as UserResultEntity
        if (intent.hasExtra("id")) {
            // hasExtra is checked first so that a missing "id" leaves messageId null rather than
            // 0, which saveMessage would otherwise look up as a key.
            messageId = intent.getLongExtra("id", 0)
        }
        initView()
    }

    fun initView() {
        img_back.setOnClickListener {
            finish()
        }
        tv_title.text = entity.nick
        Glide.with(this).load(entity.face).apply(RequestOptions.bitmapTransform(CircleCrop())).into(img_head)

        // The adapter holds the same data list, so a send only needs to add to data and call
        // notifyDataSetChanged.
        adapter = ConversationAdapter(this, data)
        rlv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rlv.adapter = adapter

        tv_send.setOnClickListener {
            val content = edt_content.text.toString()
            // Blank or whitespace-only input is ignored; other text is sent with its spaces kept.
            if (content.isBlank()) {
                return@setOnClickListener
            }
            data.add(content)
            adapter!!.notifyDataSetChanged()
            edt_content.setText("")
            rlv.scrollToPosition(data.size - 1)
            saveMessage(content)
        }
    }

    /**
     * Updates this conversation's row, or adds it when there is none yet and keeps its new key.
     */
    fun saveMessage(content: String) {
        val messageListDaoDao = BaseApplication.getInstance().daoSession.messageListDaoDao
        val time = System.currentTimeMillis()
        // If the stored key no longer exists, load returns null and a fresh row is inserted,
        // replacing messageId.
        val item = messageId?.let { messageListDaoDao.load(it) }
        if (item == null) {
            // A null id lets the database assign the key; insert returns it, e.g. 5, and every
            // later send updates row 5.
            messageId = messageListDaoDao.insert(MessageListDao(null, entity.userId, entity.nick, entity.face, content, time))
        } else {
            // The user fields are rewritten as well, so the row follows the latest nick and face.
            item.toUserId = entity.userId
            item.toUserName = entity.nick
            item.toUserFace = entity.face
            item.lastMessage = content
            item.time = time
            messageListDaoDao.update(item)
        }
    }

    // Shows each string of data in one inflater_conversation row, reading the list it was given
    // directly.
    class ConversationAdapter(var context: Context, var data: ArrayList<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.inflater_conversation, parent, false))
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val holder = holder as ItemHolder
            holder.tv_content.text = data[position]
        }

        class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tv_content: TextView = itemView.findViewById(R.id.tv_content)
        }
    }
}

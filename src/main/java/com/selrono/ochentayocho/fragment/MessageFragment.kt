/*
 * Lists the conversations stored in the local messageListDaoDao table, shown in the reverse of the
 * query's order. A tap opens the conversation screen with the row's id and a UserResultEntity
 * built from the row. The view and adapter must be set up before initData runs, and the createView
 * flag enforces that order when the page becomes visible. Every reload refills the shared data
 * list in place.
 */
package com.selrono.ochentayocho.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.selrono.ochentayocho.R
import com.selrono.ochentayocho.base.BaseApplication
import com.selrono.ochentayocho.http.entity.UserResultEntity
import com.selrono.wx100_112.adapter.MessageAdapter
import com.selrono.wx100_112.entity.MessageEntity
import kotlinx.android.synthetic.main.fragment_message.*
import me.yokeyword.fragmentation.SupportFragment

class MessageFragment : SupportFragment() {
    var adapter: MessageAdapter? = null
    /**
     * initData clears and refills this list in place, so the adapter's reference to it stays
     * valid.
     */
    var data:ArrayList<MessageEntity> = ArrayList()
    /**
     * This stays false until the first setup finishes, which stops onSupportVisible from reaching
     * adapter!! before the adapter exists.
     */
    var createView = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_message, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initData()
        // This is set after initData, so the first load runs only once here, and later reloads
        // come from onSupportVisible.
        createView = true
    }

    fun initView() {
        adapter = MessageAdapter(context!!, data, object :MessageAdapter.OnClickListener{
            override fun onClick(position: Int) {
                // Only userId, face and nick are filled in from the row. The conversation screen
                // gets this partial entity along with the stored row id.
                val entity = UserResultEntity()
                entity.userId = data[position].userId
                entity.face = data[position].userFace
                entity.nick = data[position].name
                ARouter.getInstance()
                        .build("/app/conversation")
                        .withLong("id",data[position].id)
                        .withSerializable("entity",entity)
                        .navigation(context)
            }
        })
        rlv.layoutManager = LinearLayoutManager(context!!,RecyclerView.VERTICAL,false)
        rlv.adapter = adapter
        img_focus.setOnClickListener {
            ARouter.getInstance().build("/app/focus").navigation(activity)
        }
    }

    fun initData() {
        // Clearing first means repeated calls replace the rows rather than adding duplicates.
        data.clear()
        val messageListDaoList = (BaseApplication.getInstance().daoSession).messageListDaoDao.queryBuilder().list()
        for (i in messageListDaoList.indices) {
            data.add(MessageEntity(
                messageListDaoList[i].id,
                messageListDaoList[i].toUserId,
                messageListDaoList[i].toUserName,
                messageListDaoList[i].toUserFace,
                messageListDaoList[i].lastMessage,
                messageListDaoList[i].time
            ))
        }
        // If the query returns rows A, B, C, the list shows C, B, A.
        data.reverse()
        // The !! needs initView to have run first.
        adapter!!.notifyDataSetChanged()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Reload the conversation list each time the page becomes visible again
        if(createView){
            initData()
        }
    }
}

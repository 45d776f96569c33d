/*
 * Shows a two-column grid of users fetched page by page from the server, and a tap on a user opens
 * a dialog that can start a conversation or save that user locally as followed. onActivityCreated
 * builds the adapter and listeners before the first request, so rows fetched by request can be
 * added to the same list the adapter holds. Load-more raises page and calls request again. page
 * and data only grow across calls and are never reset here. The dialog callbacks read
 * data[position] from that shared list and write followed users through the application's
 * daoSession.
 */
package com.selrono.ochentayocho.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.selrono.fbt.dialog.MatchDlg
import com.selrono.ochentayocho.R
import com.selrono.ochentayocho.activity.BaseActivity
import com.selrono.ochentayocho.adapter.MatchAdapter
import com.selrono.ochentayocho.base.BaseApplication
import com.selrono.ochentayocho.data.FocusUserDao
import com.selrono.ochentayocho.http.NetWordResult
import com.selrono.ochentayocho.http.NetWorkCallBack
import com.selrono.ochentayocho.http.entity.UserResultEntity
import com.selrono.ochentayocho.http.request.NetWorkRequest
import com.selrono.ochentayocho.utils.GsonUtil
import kotlinx.android.synthetic.main.fragment_match.*
import me.yokeyword.fragmentation.SupportFragment

class MatchFragment : SupportFragment() {
    /**
     * The adapter holds this same list, so rows that request appends show up in the grid once the
     * list is notified.
     */
    var data: ArrayList<UserResultEntity> = ArrayList()
    /**
     * The first request sends 1, and each load-more raises it before asking again, so the second
     * fetch sends 2.
     */
    var page = 1
    var adapter: MatchAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_match, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        request()
    }

    fun initView() {
        adapter = MatchAdapter(context!!, data, object : MatchAdapter.OnClickListener {
            override fun onClick(position: Int) {
                // data[position] is read at tap time, so the dialog gets whichever user sits at
                // that index in the combined pages.
                val dlg = MatchDlg(context!!, R.style.DialogStyle, true, data[position], object : MatchDlg.ClickListener {
                    override fun onMessage() {
                        ARouter.getInstance().build("/app/conversation")
                                .withSerializable("entity", data[position])
                                .navigation(activity)
                    }

                    override fun onFocus() {
                        // Skip users that are already stored as followed
                        val focusUserDaoDaoList = BaseApplication.getInstance().daoSession.focusUserDaoDao.queryBuilder().list()
                        // Every stored followed row is loaded and compared by userId, so the cost
                        // grows with the number of followed users. A match shows a toast and
                        // returns before any insert.
                        for (i in focusUserDaoDaoList.indices) {
                            if (focusUserDaoDaoList[i].userId == data[position].userId) {
                                (activity as BaseActivity).showCustomToast("已经关注此人")
                                return
                            }
                        }
                        val focusUserDao = FocusUserDao(null,
                                data[position].userId,
                                data[position].nick,
                                data[position].face,
                                data[position].sign,
                                data[position].sex,
                                data[position].age,
                                data[position].constellation,
                                data[position].city
                        )
                        // A new row is stored with no message to the user, unlike the duplicate
                        // case above.
                        BaseApplication.getInstance().daoSession.focusUserDaoDao.insert(focusUserDao)
                    }
                })
                dlg.show()
            }
        })
        rlv.layoutManager = GridLayoutManager(context, 2)
        rlv.adapter = adapter
        // This fires when the grid asks for more rows.
        rlv.setLoadMoreListener {
            page++
            request()
        }
        img_video.setOnClickListener {
            ARouter.getInstance().build("/app/match").navigation(activity)
        }
        img_voice.setOnClickListener {
            ARouter.getInstance().build("/app/matchvoice").navigation(activity)
        }
    }

    fun request() {
        NetWorkRequest.getUserList(page, 20, 0, NetWorkCallBack(object : NetWorkCallBack.BaseCallBack {
            override fun onSuccess(result: NetWordResult?) {
                // The JSON in result.data is parsed into user entities and appended, not swapped
                // in, so earlier pages stay in the grid.
                val list = GsonUtil.GsonToList(result!!.data, UserResultEntity::class.java)
                data.addAll(list)
                // The safe call skips this step when the fragment's view is no longer there by the
                // time the response comes back.
                rlv?.notifyLoadMoreSuccessful(true)
            }

            // The as? cast skips the toast when the fragment has no BaseActivity host.
            override fun onFail(result: NetWordResult?, msg: String?) {
                (activity as? BaseActivity)?.showCustomToast(msg!!)
            }

            override fun onBegin() {
            }

            override fun onEnd() {
            }
        }))
    }
}

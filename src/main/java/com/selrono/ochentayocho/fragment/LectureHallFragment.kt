/*
 * Shows a two-column grid of users fetched from the network and opens the "/app/lecture" route
 * when one is tapped. onActivityCreated calls initView before request, so the adapter exists
 * before onSuccess calls notifyDataSetChanged on it. The adapter reads the shared data list, the
 * success callback appends to it, and the click handler passes the tapped entry in it as a
 * serializable extra named "entity".
 */
package com.selrono.ochentayocho.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.selrono.ochentayocho.R
import com.selrono.ochentayocho.activity.BaseActivity
import com.selrono.ochentayocho.adapter.LectureAdapter
import com.selrono.ochentayocho.http.NetWordResult
import com.selrono.ochentayocho.http.NetWorkCallBack
import com.selrono.ochentayocho.http.entity.UserResultEntity
import com.selrono.ochentayocho.http.request.NetWorkRequest
import com.selrono.ochentayocho.utils.GsonUtil

import java.util.Random

import me.yokeyword.fragmentation.SupportFragment

class LectureHallFragment : SupportFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lecture_hall, container, false);
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        request()
    }

    var adapter: LectureAdapter? = null
    fun initView() {
        adapter = LectureAdapter(context!!, data, object : LectureAdapter.OnClickListener {
            override fun onClick(position: Int) {
                ARouter.getInstance().build("/app/lecture").withSerializable("entity", data[position]).navigation(activity)
            }

        })
        requireView().findViewById<RecyclerView>(R.id.rlv).layoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.rlv).adapter = adapter
    }

    var data = ArrayList<UserResultEntity>()
    fun request() {
        // The second argument is random from 3 to 12: nextInt(10) yields 0 to 9, plus 3.
        NetWorkRequest.getUserList(1, Random().nextInt(10) + 3, 2, NetWorkCallBack(object : NetWorkCallBack.BaseCallBack {
            override fun onSuccess(result: NetWordResult?) {
                val list = GsonUtil.GsonToList(result!!.data, UserResultEntity::class.java)
                // Appends rather than replacing, so a repeated request adds to the rows already
                // shown.
                data.addAll(list)
                adapter!!.notifyDataSetChanged()
            }

            // The message appears as a toast only when the host activity is a BaseActivity;
            // otherwise the failure is not shown.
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
